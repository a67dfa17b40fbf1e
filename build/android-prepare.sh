#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars/{main,test}) onto the class paths and runs
# Debian's aapt over the app's resources and theirs: R.java for com.welnedor and each library
# package, and target/resources.ap_, the resource table that Robolectric loads.
set -euo pipefail
base="$1"; target="$2"
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
aars="$target/aars-unpacked"
stamp="$target/aars-unpacked.stamp"
list=$(ls "$target/aars/main" "$target/aars/test" 2>/dev/null)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$list" ]; then
  # a changed AAR list: the classes unpacked from the old one go, with what was compiled against it
  rm -rf "$aars" "$target/classes" "$target/test-classes"; mkdir -p "$aars" "$target/classes" "$target/test-classes"
  for kind in main test; do
    dest="$target/classes"; [ "$kind" = test ] && dest="$target/test-classes"
    for aar in "$target/aars/$kind"/*.aar; do
      [ -f "$aar" ] || continue
      case "$(basename "$aar")" in
        com.afollestad.material-dialogs.core-*|com.soundcloud.android.android-crop-*)
          # still name android.support: rewritten to androidx
          java -cp "$target/jetifier/*" "$base/build/Jetify.java" "$aar" "$aar.jetified" && mv "$aar.jetified" "$aar";;
      esac
      d="$aars/$kind/$(basename "$aar" .aar)"; mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1
      done
      # aapt 1 reads no aapt2-only <id name="x"/>
      if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      fi
    done
  done
  printf '%s' "$list" > "$stamp"
fi
res_args=(-S "$base/src/main/res"); pkgs=()
for d in "$aars"/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  case "$(basename "$d")" in com.google.android.libraries.places.*) continue;; esac
  res_args+=(-S "$d/res")
  p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.welnedor$' | paste -sd: -)
mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$fw" \
  --custom-package com.welnedor --extra-packages "$extra" \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
