#!/usr/bin/env bash
# The staged build: copies src/main/java and stubs/sdk into $2, leaving out the sources listed in
# build/not-built.txt (one path a line, relative to src/main/java), which don't build yet.
set -euo pipefail
BASEDIR=$1
OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASEDIR/src/main/java/." "$OUT/"
if [ -d "$BASEDIR/stubs/sdk" ]; then cp -r "$BASEDIR/stubs/sdk/." "$OUT/"; fi
while IFS= read -r f; do
  [ -n "$f" ] && rm -f "$OUT/$f"
done < "$BASEDIR/build/not-built.txt"
echo "stage-sources: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) sources"
