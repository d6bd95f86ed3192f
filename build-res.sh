#!/bin/sh
# Runs in generate-sources (exec-maven-plugin). $1 = build dir.
# 1. puts AAR classes on the class path (main AARs -> classes, test-only AARs -> test-classes)
# 2. runs Debian's aapt: R.java (app + every AAR with resources) and resources.ap_
# 3. writes com/android/tools/test_config.properties so Robolectric loads that apk + manifest
set -eu
mkdir -p "${1:-target}"; T=$(cd "${1:-target}" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
GEN="$T/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

extract() { # $1 = dir of .aar files (copy-dependencies), $2 = class dir
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
extract "$T/aars" "$T/classes"
extract "$T/test-aars" "$T/test-classes"

RES="" PKGS=""
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS${PKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  ${PKGS:+--extra-packages "$PKGS"} \
  -I "$FW" -J "$GEN" -F "$T/resources.ap_"

# aapt writes Manifest.java for <permission>s; the project keeps its own hand-written one
find "$GEN" -name Manifest.java -delete

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.renreren.aeps
PROPS
