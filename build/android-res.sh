#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the (transitive) AARs into target/aar-files/ (compile scope) and target/aar-files-test/ (test only).
#  1. unzips each AAR into target/aars/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes (compile AARs) or target/test-classes (test-only AARs)
#  2. runs Debian's aapt over the app res + every compile AAR's res:
#     -> target/generated-sources/r/**/R.java (app package + every library package)
#     -> target/app-resources.ap_ (resources.arsc + compiled xml + manifest; Robolectric loads it)
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "$t missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1 = dir of .aar files, $2 = classes destination; prints unpacked dirs
  local a n d j
  mkdir -p "$2" "$TARGET/aars"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); d="$TARGET/aars/$n"
    if [ ! -d "$d" ]; then
      unzip -qo "$a" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
      done
    fi
    echo "$d"
  done
}

mapfile -t main_aars < <(unpack "$TARGET/aar-files" "$TARGET/classes")
unpack "$TARGET/aar-files-test" "$TARGET/test-classes" >/dev/null

res_args=(); pkgs=()
for d in "${main_aars[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# the libraries' R classes and the app-id R that the code imports
pkgs+=(com.xinye.lib com.saicmobility.user com.obnonex.download)
extra=$(IFS=:; echo "${pkgs[*]}")

mkdir -p "$TARGET/generated-sources/r"
rm -f "$TARGET/app-resources.ap_"
# First -S wins: app res first, then libraries; --auto-add-overlay adds what the app lacks.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -A "$BASEDIR/src/main/assets" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/app-resources.ap_"
echo "android-res: ${#main_aars[@]} AARs; R classes for ${#pkgs[@]} library packages"
