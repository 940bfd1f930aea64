#!/bin/bash
# Run by the build in target/: unpacks the AARs' classes (androidx.test's for tests), then makes
# R.java and the resource APK.
set -e
for a in aars/*.aar; do
    unzip -qo $a -d ${a%.aar}
    unzip -qo ${a%.aar}/classes.jar -d $([[ $a == aars/androidx.test* ]] && echo test-classes || echo classes)
done
mkdir -p r
manifests=$(ls aars/*/AndroidManifest.xml | grep -v androidx.test)
res=$(ls -d aars/*/res | grep -v androidx.test)
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -J r -F resources.ap_ -S ../src/main/res \
    --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $manifests | paste -sd:) $(printf -- '-S %s ' $res)
