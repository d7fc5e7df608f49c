#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) in the app module's folder.
# Copies ../src/main/java and ../stubs/java into target/main-src.
set -euo pipefail
T=$PWD/target/main-src
rm -rf "$T" && mkdir -p "$T"
cp -r ../src/main/java/. "$T"
if [ -d ../stubs/java ]; then cp -r ../stubs/java/. "$T"; fi
