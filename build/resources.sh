#!/bin/sh
# Makes com.quatetor.appstore.R and the binary resource table with aapt, unpacks the AARs' classes,
# and writes Robolectric's test_config.properties.  Args: <build dir> <framework-res.apk>
set -e
T=$1
FW=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/test-libs"
RES="-S $BASE/src/main/res"
PKGS=""
for a in "$T"/aar/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar)
  d="$T/aar-x/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    case "$n" in
      *.monitor-*|*.espresso-*) cp "$d/classes.jar" "$T/test-libs/${n%%-[0-9]*}.jar" ;;
      *) [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
         for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$T/classes"; done ;;
    esac
    touch "$d/.done"
  fi
  case "$n" in *.monitor-*|*.espresso-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS${PKGS:+:}$p"
  fi
done
rm -rf "$T/classes/META-INF"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$BASE/src/main/AndroidManifest.xml" \
  $RES -I "$FW" -F "$T/resources.ap_" ${PKGS:+--extra-packages $PKGS}
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.quatetor.appstore
P
