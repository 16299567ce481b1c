#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes) and makes R with Debian's aapt
# from the app's res/ and every AAR's res/. Called by the Maven build (generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
target="${1:-target}"
mkdir -p "$target/classes" "$target/generated-sources/r"
for file in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$file" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
done
res_args=()
asset_args=()
packages=()
for aar in "$target"/aar/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for jar in "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  [ -d "$aar/assets" ] && asset_args+=(-A "$aar/assets")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" --auto-add-overlay --extra-packages "$extra" \
  -A src/main/assets "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# The app holds its own Manifest classes (src/main/java); aapt's copies must not reach the compiler.
find "$target/generated-sources/r" -name Manifest.java -delete
# Robolectric finds the resources through this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_custom_package=com.app.gangup\n' "$(cd "$target" && pwd)/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
