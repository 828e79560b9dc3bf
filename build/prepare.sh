#!/bin/bash
# Runs in generate-sources: unpacks each AAR that Maven copied to target/aars, puts its classes on the class path (target/classes),
# and has aapt make R.java (for the app and each AAR with resources) and the resource APK that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
res_args=()
packages=()
for file in $T/aars/*.aar; do
  aar=${file%.aar}/
  [ -d "$aar" ] && [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then (cd $T/classes && unzip -qo "../../$jar" -x 'META-INF/*' || [ $? = 11 ]); fi
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt does not take <id name="x"/> in values, nor a format on an android: attribute
    grep -rl 'format="[a-z|]*" name="android:' "$aar/res" 2>/dev/null | xargs -r sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' || true
    grep -rl '<id name=' "$aar/res" 2>/dev/null | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
    res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
# -A: the test assets (a placeholder video that VideoProvider serves) go into the resource APK.
aapt package -f -m --auto-add-overlay -A src/test/assets \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" \
  -F $T/resources.ap_
