#!/usr/bin/env bash
# Finds the largest set of the given candidate files (default: those with no error in the last
# scratch run) that compiles on its own: the compile list. Prints it as pom <include> lines.
set -uo pipefail
cd "$(dirname "$0")/.."
t=${BUILD:-target}
s=${1:-/tmp/scratch}
cp=$(tr ':' '\n' < $t/classpath.txt | grep -v '\.aar$' | paste -sd:)
cp="$cp:$(ls $t/aars/x/*/classes.jar $t/aars/x/*/libs/*.jar 2>/dev/null | paste -sd:)"
if [ -n "${CANDIDATES:-}" ]; then cat "$CANDIDATES" > $s/cand; else
  grep -vxFf <(awk '{print $2}' $s/per-file.txt) $s/files > $s/cand; fi
while :; do
  rm -rf $s/c && mkdir -p $s/c
  for f in $(cat $s/cand); do [ -e "$f" ] && echo "$f"; done > $s/cand2; mv $s/cand2 $s/cand
  javac -d $s/c -cp "$cp" -sourcepath stubs:$t/generated-sources/r -proc:none -encoding UTF-8 --release 17 \
    -nowarn -Xlint:none -Xmaxerrs 100000 -implicit:none @$s/cand > $s/c.txt 2>&1
  rc=$?
  grep -oE '^[^ ]+\.java:[0-9]+: error' $s/c.txt | cut -d: -f1 | sort -u > $s/bad
  if [ ! -s $s/bad ]; then [ $rc = 0 ] && break; head $s/c.txt; exit 1; fi
  n=$(wc -l < $s/cand); grep -vxFf $s/bad $s/cand > $s/cand2; mv $s/cand2 $s/cand
  [ "$(wc -l < $s/cand)" -lt "$n" ] || { head $s/c.txt; exit 1; }
done
wc -l < $s/cand
