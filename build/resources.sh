#!/usr/bin/env bash
# Unpacks the AARs (classes and res), jetifies the android.support ones, and compiles and links
# the resources with aapt2 so that each resource keeps the id that R.java gives it.
# Usage: resources.sh BUILD_DIR JETIFIER_CLASSPATH
set -euo pipefail
out=$1
cp=$2
framework=/usr/share/android-framework-res/framework-res.apk
aars=$out/aars
work=$out/aar
mkdir -p "$work" "$out/classes" "$out/generated-sources/r" "$out/flat"

support=()
# The libraries built on android.support get their references rewritten to androidx.
for aar in "$aars"/com.astuetz.* "$aars"/com.sothree.* "$aars"/fr.avianey.*; do
  if [ -e "$aar" ]; then support+=("$aar" "$aar.jetified"); fi
done
if [ ${#support[@]} -gt 0 ] && [ ! -e "$work/jetified" ]; then
  java -cp "$cp" build/Jetify.java "${support[@]}"
  for ((i = 0; i < ${#support[@]}; i += 2)); do mv "${support[i+1]}" "${support[i]}"; done
  touch "$work/jetified"
fi

flats=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -e "$out/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
    flats+=(-R "$out/flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# AARs that only the tests use (Robolectric's androidx.test) go to the test classes.
mkdir -p "$out/test-classes"
for aar in "$out"/test-aars/*.aar; do
  if [ ! -e "$aars/$(basename "$aar")" ]; then
    unzip -qo "$aar" classes.jar -d "$work/test"
    unzip -qo "$work/test/classes.jar" -d "$out/test-classes" -x 'META-INF/*'
  fi
done

# The app's resources, and ids as R.java gives them (R.java's style Widget_ActionBar is Widget.ActionBar).
rm -f "$out/flat/app.zip"
aapt2 compile --dir src/main/res -o "$out/flat/app.zip"
awk '/public static final class/ { type = $5 }
     /public static int/ { split($4, kv, /[=;]/); name = kv[1]
       if (type == "style") gsub(/_/, ".", name)
       printf "com.drasatia.app:%s/%s = 0x%08x\n", type, name, kv[2] }' \
  src/main/java/com/drasatia/app/R.java > "$out/stable-ids.txt"

rm -rf "$out/r"
aapt2 link -o "$out/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --stable-ids "$out/stable-ids.txt" --java "$out/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${flats[@]}" -R "$out/flat/app.zip"
# R.java stays the app's R; the libraries' R classes come from aapt.
rm -rf "$out/generated-sources/r"
mv "$out/r" "$out/generated-sources/r"
rm -rf "$out/generated-sources/r/com/drasatia/app/R.java"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.drasatia.app
PROPS
