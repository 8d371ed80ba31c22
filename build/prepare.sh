#!/usr/bin/env bash
# Unpacks the AAR dependencies, compiles the Android resources into R classes and a resource APK,
# and builds the C stand-ins under stubs/ into target/native (on the tests' java.library.path).
set -euo pipefail
cd target/aar
for a in *.aar; do n=${a%.aar}; unzip -oq "$a" classes.jar 'res/*' -d "$n" 2>/dev/null || unzip -oq "$a" classes.jar -d "$n"; done
for n in core-ktx constraintlayout; do unzip -oq "$n/classes.jar" -d ../classes; done
sed -i -E 's/<attr format="[a-z|]+" name="android:/<attr name="android:/' constraintlayout/res/values/values.xml
cd ../..
mkdir -p target/generated-sources/r target/test-classes/com/android/tools target/native
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S target/aar/constraintlayout/res \
  --extra-packages com.netease.yunxin.nertc.ui:com.netease.yunxin.kit.common.ui:androidx.constraintlayout.widget \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.netease.yunxin.kit.call\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
jhome=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in $(find stubs -name '*.c'); do
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "target/native/lib$(basename "${c%.c}").so" "$c"
done
