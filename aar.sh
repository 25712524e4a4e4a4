#!/bin/sh
# Puts the AARs' classes in target/classes and builds the resource apk that Robolectric reads.
set -e
T="$(pwd)/target"
mkdir -p "$T/classes" "$T/gen" "$T/test-classes/com/android/tools"
RES=""
PKGS=""
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f --auto-add-overlay -m -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -F "$T/res.apk" -J "$T/gen" \
  --extra-packages "${PKGS#:}"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java ! -path '*/dortanex/tech/dsp/*')
echo "android_resource_apk=$T/res.apk" > "$T/test-classes/com/android/tools/test_config.properties"
