#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R.java and the resources apk with Debian's aapt.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
    # aapt 1 reads <id name=".."/> only as <item type="id" .../>
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# test-only AARs that Robolectric brings
for aar in "$T"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  mkdir -p "$T/test-classes"; unzip -qo "$aar" classes.jar -d "$T/aar-test/x" && unzip -qo "$T/aar-test/x/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
