#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/,
# puts their classes on the class path, makes R and target/resources.ap_ with Debian's aapt, and
# writes the config through which Robolectric finds the manifest and resources.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=(); declare -A seen
for f in $t/aar-main/*appcompat*.aar $t/aar-main/*.aar $t/aar-test/*.aar; do
  n=$(basename "$f" .aar); d=$t/aar/$n
  [ -n "${seen[$n]}" ] && continue  # the test scope lists the runtime AARs again
  seen[$n]=1
  unzip -qo "$f" -d "$d"
  out=$t/classes; [[ $f == */aar-test/* ]] && out=$t/test-classes
  unzip -qo "$d/classes.jar" -d $out || [ $? = 11 ]
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=stellar.glittercameraeffect.photoglitterlighteffect
EOF
