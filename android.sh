#!/bin/bash
# Unpacks the AARs Maven copied to target/aar, then builds R.java and the resource APK with aapt.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aarx; mkdir -p $T/aarx $T/classes $T/generated-sources/r $T/native src/main/assets
res=(-S src/main/res -S stubs/res); pkgs=(com.cybenix.duty.baseutils com.xiaoneng.xnchatui)
for f in $T/aar/*.aar; do
  d=$T/aarx/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cybenix.duty.gulldutyfreeshop
EOP
