#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) in the app module's folder.
# Copies ../src/main/java and ../stubs/java into target/main-src, leaving out the files that
# ../not-compiled.txt (or $NOT_COMPILED) names: one path under src/main/java per line, '#' starts a comment.
set -euo pipefail
T=$PWD/target/main-src
rm -rf "$T" && mkdir -p "$T"
cp -r ../src/main/java/. "$T"
if [ -d ../stubs/java ]; then cp -r ../stubs/java/. "$T"; fi
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "${NOT_COMPILED:-../not-compiled.txt}" | while read -r f; do
  if [ -n "$f" ]; then rm -f "$T/$f"; fi
done
