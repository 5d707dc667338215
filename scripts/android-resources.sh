#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aars on the class path (their classes.jar unpacked into
# target/classes, or target/test-classes for test-only ones) and makes R for the library and every
# AAR package with Debian's aapt, plus the resource APK that Robolectric reads.
# "clean" as the first argument only clears the copied AARs, so no stale version piles up.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
if [ "${1:-}" = clean ]; then rm -rf "$t/aars"; exit 0; fi
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  out=$t/test-classes
  [ -f "$t/aars/main/$name.aar" ] && out=$t/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ "$out" = "$t/classes" ] && [ -d "$dir/res" ]; then
    # aapt 1 reads no <id name="x"/>; the same id as an item it reads.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=io.fullview.fullview_sdk
PROPS
