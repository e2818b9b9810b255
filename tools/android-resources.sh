#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks every AAR's classes onto the class path (test-only AARs into
# target/test-classes) and links src/main/res with the AARs' res/ through Debian's aapt into target/res.apk and R
# (app package plus each library package), then tells Robolectric where they are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
unpack() { # $1: AAR, $2: classes folder
  local d=$T/aar/$(basename "$1" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$1" -d "$d"; }
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ "$2" = "$T/classes" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
  return 0
}
IFS=: read -ra main <<< "$(cat "$T/aars.txt")"
IFS=: read -ra all <<< "$(cat "$T/test-aars.txt")"
for a in "${main[@]}"; do [ -n "$a" ] && unpack "$a" "$T/classes"; done
for a in "${all[@]}"; do [[ -n "$a" && ":$(cat "$T/aars.txt"):" != *":$a:"* ]] && unpack "$a" "$T/test-classes"; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/res.apk" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/res.apk
android_custom_package=com.dortania.findphonelost
PROPS
