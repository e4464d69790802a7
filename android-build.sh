#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so this unzips each AAR's
# classes into target/classes (compile scope) or target/test-classes (runtime and test scope),
# then links the example app's manifest, res and assets with every AAR's res using Debian's aapt:
# R.java for the app and each AAR package, and the resources apk that Robolectric loads.
set -eu
cd "$(dirname "$0")"
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  out=$t/test-classes; [ "$scope" = compile ] && out=$t/classes
  x=$t/aar/$(basename "$aar" .aar)
  rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d $out -x 'META-INF/*'
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # Debian's aapt (framework at API 29) reads neither <id name=".."/> nor android:lStar.
    find "$x/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M example/AndroidManifest.xml -S example/res "${res[@]}" \
  -A example/assets -I $fw -J $t/generated-sources/r --extra-packages "$extra" -F $t/example.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/example/AndroidManifest.xml" "$PWD/$t/example.apk" > $t/test-classes/com/android/tools/test_config.properties
