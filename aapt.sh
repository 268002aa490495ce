#!/usr/bin/env bash
# Run by the build from target/: unpacks the AARs that Maven copied there, puts their classes on
# the class paths, runs aapt for R and the resources APK, and writes Robolectric's test config.
set -e
app=$(cd .. && pwd)
rm -rf aar-x && mkdir -p aar-x assets classes test-classes/com/android/tools generated-sources/r
res=() pkgs=
for a in aar/*.aar; do
    d=aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
for a in test-aar/*.aar; do
    unzip -qo "$a" classes.jar -d aar-x/test && unzip -qo aar-x/test/classes.jar -d test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$app/src/main/AndroidManifest.xml" \
    -S "$app/src/main/res" "${res[@]}" -A assets --extra-packages "${pkgs#:}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$PWD/resources.ap_"
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_merged_assets=$PWD/assets
android_custom_package=jalvetor.batterycapacity
END
