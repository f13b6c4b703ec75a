#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support aars copied to target/aars/,
# puts their classes on the class path (test-only aars: on the test class path) and has
# Debian's aapt make R.java and the resource apk that Robolectric reads (see robolectric's
# src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=()
unpack() {
  out=target/aars/unpacked/$(basename "$1" .aar)
  rm -rf "$out" && mkdir -p "$out" "$2"
  unzip -qo "$1" -d "$out"
  if [ -f "$out/classes.jar" ]; then unzip -qo "$out/classes.jar" -d "$2"; fi
}
for aar in target/aars/main/*.aar; do
  unpack "$aar" target/classes
  if [ -d "$out/res" ]; then res+=(-S "$out/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
done
for aar in target/aars/test/*.aar; do
  if [ ! -e "target/aars/main/$(basename "$aar")" ]; then unpack "$aar" target/test-classes; fi
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
