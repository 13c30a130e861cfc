#!/usr/bin/env bash
# Makes R and the resource apk with Debian's aapt, unpacks the classes of the two aars,
# and writes the file through which Robolectric finds the app's resources.
set -e
target="$1"
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes"
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
unpack() { # aar, class folder
  rm -rf "$target/aar/$1"; mkdir -p "$target/aar/$1"
  unzip -o -q -d "$target/aar/$1" "$target/aar/$1.aar" classes.jar
  unzip -o -q -d "$2" "$target/aar/$1/classes.jar" -x 'META-INF/*'
}
unpack hellocharts-library "$target/classes"
unpack monitor "$target/test-classes"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
