#!/usr/bin/env bash
# Run by Maven before compiling: unzips each AAR that it copied into target/aar, puts the
# classes on the class path (target/classes) and links the app's and the libraries' resources
# with aapt into target/resources.ap_ and their R classes into target/r.
set -eu
t=target; res=(-S src/main/res); packages=()
mkdir -p $t/classes $t/r
for aar in $t/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $t/classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r \
  --custom-package com.taltenor.pixasearch --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F $t/resources.ap_
