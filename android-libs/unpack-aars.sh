#!/usr/bin/env bash
# Run by exec-maven-plugin in this module's folder: every AAR's classes.jar and libs/*.jar go into
# target/classes, or into target/test-classes for AARs that only the tests use.
set -euo pipefail
shopt -s nullglob
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes"
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aars/x/$name; dest=$T/test-classes
  if [ -f "$T/aars/main/$name.aar" ]; then dest=$T/classes; fi
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
done
