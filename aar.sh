#!/usr/bin/env bash
# Run by the pom (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar onto the class paths, makes R for the app and each library with Debian's aapt, and
# writes the resources.ap_ and test_config.properties that Robolectric reads.
set -e
base=$1; target=$2; framework=$3
cd "$target/aar"
res=''; pkgs=''
for scope in main test; do
  out="$target/classes"; [ $scope = test ] && out="$target/test-classes"
  mkdir -p "$out"
  for a in $scope/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$out" || [ $? = 11 ]; fi
    done
    if [ $scope = main ] && [ -d "$d/res" ]; then
      res="$res -S $d/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "${pkgs#:}" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.tencent.clean\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
