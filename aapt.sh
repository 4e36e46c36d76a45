#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes into
# target/classes, or target/test-classes for test-scoped ones), then runs Debian's aapt once over
# the app's resources and the AARs': R.java into target/generated-sources/r and the resource apk
# that Robolectric reads into target/resources.ap_.
set -e
cd "$(dirname "$0")"
res="-S src/main/res"
packages=""
for aar in target/aar/*/*.aar; do
  dir=target/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  case "$aar" in
    target/aar/test/*) classes=target/test-classes ;;
    *) classes=target/classes ;;
  esac
  mkdir -p "$classes"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$classes"
  fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
  -J target/generated-sources/r -F target/resources.ap_
