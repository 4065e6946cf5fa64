#!/bin/bash
# Unpacks the support-library AARs into target/ and links the app's resources with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
