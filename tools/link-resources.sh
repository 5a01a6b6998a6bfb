#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AndroidX and Material AARs that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path, and links
# their resources with the app's through Debian's aapt2, writing R.java for the app and for each
# library package, and the resource apk that Robolectric loads.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aapt" "$t/generated-sources/r"
mkdir -p "$t/aapt/zips" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
links=()
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aapt/aars/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # Robolectric's own AARs are for the tests only.
  case "$name" in monitor-*|espresso-idling-resource-*) classes="$t/test-classes" ;; *) classes="$t/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o "$t/aapt/zips/$name.zip"
    links+=(-R "$t/aapt/zips/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir src/main/res -o "$t/aapt/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$t/aapt/resources.ap_" -I "$fw" --manifest src/main/AndroidManifest.xml \
  --java "$t/generated-sources/r" --auto-add-overlay "${links[@]}" -R "$t/aapt/app.zip" \
  --extra-packages "$extra"
