#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs, makes R and target/resources.ap_ with aapt,
# and writes Robolectric's test_config.properties.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-x
RES=""
PKGS=""
for aar in $T/aars/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && unzip -qo "../../../$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../aar-x/$(basename "$aar" .aar)/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$p" != "androidx.cardview" ] && PKGS="$PKGS:$p"
  fi
done
# The test-only AARs (androidx.test, used by Robolectric): their classes go on the test classpath
for aar in $T/test-aars/*.aar; do
  [ -f "$aar" ] && unzip -qo -d $T/test-classes "$aar" classes.jar && (cd $T/test-classes && unzip -qo classes.jar -x 'META-INF/*' && rm classes.jar)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I "$FRAMEWORK_RES" -J $T/generated-sources/r \
  --extra-packages "${PKGS#:}" -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/target/resources.ap_
android_custom_package=norlenor.com.myapplication
P
