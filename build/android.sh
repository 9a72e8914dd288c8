#!/usr/bin/env bash
# The Android resource step of the Maven build (generate-sources): unpacks the AARs that
# maven-dependency-plugin copied into target/aar, puts their classes into target/classes,
# runs Debian's aapt over the manifest, src/main/res and each AAR's res, and writes the
# resource apk and the test_config.properties that Robolectric reads.
# Usage: bash build/android.sh <app label> [build folder, default target]
set -euo pipefail
label="${1:-趣哒哒}"
root="$(pwd)"
t="${2:-$root/target}"
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "missing $fw: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/exploded" "$t/generated-res/values"

res_args=(); pkgs=(com.seldeno.commonlib com.seldeno.playerLib com.seldeno.baseapplib com.seldeno.zhiboapplib)
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"; dir="$t/exploded/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$t/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF); fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$p" ] && pkgs+=("$p")
done

# The app label is a build setting: BaseAppCons picks the flavour by it.
cat > "$t/generated-res/values/app_name.xml" <<XML
<?xml version="1.0" encoding="utf-8"?>
<resources>
    <string name="app_name">$label</string>
</resources>
XML

extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$t/generated-res" -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.seldeno.live
PROPS
