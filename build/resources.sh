#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes onto the class path) and runs Debian's aapt
# over the app's resources and every AAR's resources: R.java for the app and each library package, and the
# packaged resources (target/app.ap_) that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # $1: aar file, $2: classes folder
  local name dir; name=$(basename "$1" .aar); dir="$T/aar/$name"
  mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" 
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" ; done
  true
}
for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aars/test/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done

# What aapt 1 refuses in the library resources, rewritten in the unpacked copies (see build-notes).
res_args=(); packages=()
for dir in "$T"/aar/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  case "$dir" in */aar/monitor-*|*/aar/espresso-*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
extra=$(IFS=:; echo "${packages[*]}:jp.dradetro.designkit.app:jp.veltevo.nengacore:unnamed")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
