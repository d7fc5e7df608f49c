#!/bin/bash
# usage: /work/tools/errors.sh [egrep-pattern]   (run from the root of your worktree)
# Compiles ALL of src/main/java + stubs/java (ignoring not-compiled.txt), leaving out only the .kt
# files that kotlinc rejects (javac never runs while kotlinc fails), and prints the compile errors
# of the files whose path matches the pattern (default: all). Full log: /tmp/errors-<worktree>.log
set -u
root=$(git rev-parse --show-toplevel) || exit 1
cd "$root"; name=$(basename "$root")
ex=/tmp/errors-ex-$name.txt; log=/tmp/errors-$name.log; touch "$ex"   # starts from the .kt files left out last time (faster); rm the file to re-check them
for i in 1 2 3 4 5 6 7 8 9 10; do
  NOT_COMPILED=$ex mvn -B -o test-compile > "$log" 2>&1
  kt=$(grep -E '^\[ERROR\]' "$log" | grep -oE 'target/main-src/[^:]+\.kt' | sed 's#target/main-src/##' | sort -u)
  [ -z "$kt" ] && break
  echo "$kt" >> "$ex"
done
if [ -s "$ex" ]; then echo "== .kt files left out (kotlinc errors; see their errors in earlier runs or below):"; cat "$ex"; fi
grep -E '^\[ERROR\] .*target/main-src/' "$log" | sed 's#^\[ERROR\] .*target/main-src/##' | grep -E "${1:-.}" | sort -u
echo "== $(grep -cE '^\[ERROR\] .*target/main-src/' "$log") error lines in all"
