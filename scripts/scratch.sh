#!/usr/bin/env bash
# Compiles the whole tree (or the files given) to a scratch folder with the build's class path and
# counts javac's errors per file: where the tree stands. Run after `mvn generate-sources`.
# Usage: scripts/scratch.sh [out-dir] [files...]
set -uo pipefail
cd "$(dirname "$0")/.."
t=${BUILD:-target}
out=${1:-/tmp/scratch}; shift || true
[ -s $t/classpath.txt ] || mvn -B -q dependency:build-classpath -Dbuild.dir="$(realpath -m $t)" -Dmdep.outputFile="$(realpath -m $t)/classpath.txt" -Dmdep.includeScope=compile > /dev/null
cp=$(tr ':' '\n' < $t/classpath.txt | grep -v '\.aar$' | paste -sd:)
cp="$cp:$(ls $t/aars/x/*/classes.jar $t/aars/x/*/libs/*.jar 2>/dev/null | grep -v /test/ | paste -sd:)"
rm -rf "$out" && mkdir -p "$out/classes"
if [ $# -gt 0 ]; then printf '%s\n' "$@" > "$out/files"; else find src/main/java -name '*.java' ! -name '*.2.java' > "$out/files"; fi
javac -d "$out/classes" -cp "$cp" -sourcepath src/main/java:stubs:$t/generated-sources/r -proc:none \
  -encoding UTF-8 --release 17 -nowarn -Xlint:none -Xmaxerrs 100000 -implicit:class @"$out/files" > "$out/errors.txt" 2>&1
grep -oE '^[^ ]+\.java:[0-9]+: error' "$out/errors.txt" | cut -d: -f1 | sort | uniq -c | sort -rn > "$out/per-file.txt"
echo "errors: $(grep -c ': error' "$out/errors.txt"), files with errors: $(wc -l < "$out/per-file.txt")"
