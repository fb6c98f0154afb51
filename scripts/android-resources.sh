#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the unpacked AARs beside ours,
# and has aapt make com.lorrimex.R, the libraries' R classes and the resource apk Robolectric reads.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
while IFS= read -r file; do
  dir="$target/aars-unpacked/${file#$target/aars/}"
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; fi
done < <(find "$target/aars" -name '*.aar')
while IFS= read -r aar; do
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done < <(find "$target/aars-unpacked" -name AndroidManifest.xml -printf '%h\n' | sort)

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$framework" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.lorrimex
PROPS
