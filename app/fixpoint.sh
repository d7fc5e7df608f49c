#!/bin/bash
# usage: /work/tools/fixpoint.sh   (run from the root of your worktree)
# Recomputes not-compiled.txt from scratch: builds everything, leaves out each file with a compile
# error, and repeats until main and test sources compile. Prints what is still left out.
# On failure it restores the previous not-compiled.txt and exits 1: then DO NOT land; fix the cause.
set -u
root=$(git rev-parse --show-toplevel) || exit 1
cd "$root"; name=$(basename "$root"); log=/tmp/fixpoint-$name.log
if grep -rlE '^(<<<<<<<|>>>>>>>) ' src stubs app/*.sh app/pom.xml pom.xml android-libs/pom.xml README.md 2>/dev/null | grep -v /target/; then
  echo "fixpoint: conflict markers in the files above: resolve them first"; exit 1; fi
cp not-compiled.txt /tmp/nc-prev-$name
head='# Files of src/main/java not compiled yet (one per line); recomputed by the fixpoint. The README says why each stays out.'
echo "$head" > not-compiled.txt
for i in $(seq 1 40); do
  rm -rf app/target/classes app/target/test-classes app/target/kotlin-ic   # no stale classes from earlier rounds
  if mvn -B -o test-compile > "$log" 2>&1; then
    echo "fixpoint: compiles after $i rounds; $(grep -vc '^#' not-compiled.txt) files left out"; exit 0
  fi
  bad=$(grep -E '^\[ERROR\]' "$log" | grep -oE 'target/main-src/[^:]+\.(java|kt)' | sed 's#.*target/main-src/##' | sort -u)
  if [ -z "$bad" ]; then
    cp /tmp/nc-prev-$name not-compiled.txt
    echo "fixpoint: FAILED — the build fails outside src/main/java (tests? resources? stubs?); not-compiled.txt restored; DO NOT LAND. See $log"
    grep -E '^\[ERROR\]|error:' "$log" | head -30; exit 1; fi
  { grep -v '^#' not-compiled.txt; echo "$bad"; } | sort -u > /tmp/nc-$name && { echo "$head"; cat /tmp/nc-$name; } > not-compiled.txt
done
cp /tmp/nc-prev-$name not-compiled.txt; echo "fixpoint: FAILED (no convergence); restored"; exit 1
