#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, puts their classes on the class path
# (target/classes, or target/test-classes for test-only AARs), compiles all
# resources with Debian's aapt into R.java + resources.ap_, and writes the
# test_config.properties Robolectric reads.
# Usage: android-res.sh <basedir> <target-dir> <framework-res.apk>
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN < <(read_list "$TARGET/aars-main.txt")
mapfile -t ALL < <(read_list "$TARGET/aars-all.txt")

res_args=(-S "$APP_RES")
pkgs=()
for aar in "${ALL[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$AARS/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  dest=$TARGET/test-classes
  for m in "${MAIN[@]}"; do [ "$m" = "$aar" ] && dest=$TARGET/classes; done
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$dest" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
  done
  if [ "$dest" = "$TARGET/classes" ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$TARGET/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=coders.hub.fm.radio
PROPS
echo "android-res: ${#ALL[@]} AARs, ${#pkgs[@]} R packages, $(find "$GEN" -name R.java | wc -l) R.java files"
