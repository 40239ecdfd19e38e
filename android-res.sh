#!/bin/bash
# Run by exec-maven-plugin at generate-sources, after maven-dependency-plugin has
# copied every AAR of the build (all scopes, transitive) to target/aar/.
# Arguments: more resource folders (the tests' and the example's), whose R is the app package's.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/generated-sources/r
libres=(); extra=""
for res in "$@"; do libres+=(-S "$res"); done
if [ $# -gt 0 ]; then extra=":com.seldetor.popblockpuzzle"; fi
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  # 1. AAR code: Maven puts no AAR on a class path, so its classes go to target/classes,
  #    which is on both the compile and the test class path.
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  # 2. its resources, as an overlay below ours, plus an R class for its package;
  #    aapt (v1) knows <item type="id"> but not aapt2's <id> tag.
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
    libres+=(-S "$d/res")
    extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" -A src/main/assets \
  -I "$FW" --custom-package com.transsion.gamead ${extra:+--extra-packages "${extra#:}"} \
  -J target/generated-sources/r -F target/resources.ap_
