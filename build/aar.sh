#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that copy-dependencies left in
# target/aars (target/test-aars for test scope), puts their classes on the class path and links
# src/main/res with their resources through aapt, giving R.java for every package, the resource
# table (target/resources.ap_) and the test config from which Robolectric loads them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=com.lordavia.pickerview
for dir in aars test-aars; do
    out=$t/classes
    [ $dir = test-aars ] && out=$t/test-classes
    for aar in $t/$dir/*.aar; do
        [ -f "$aar" ] || continue
        x=$t/aar-x/$dir/$(basename "$aar" .aar)
        mkdir -p "$x" && unzip -qo "$aar" -d "$x"
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        if [ $dir = aars ]; then
            [ -n "$(ls -A "$x"/res 2>/dev/null)" ] && res+=(-S "$x"/res)
            pkgs+=:$(grep -o 'package="[^"]*"' "$x"/AndroidManifest.xml | cut -d'"' -f2)
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $framework \
    -J $t/generated-sources/r --extra-packages "$pkgs" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.lordavia.timerhelper
PROPS
