#!/usr/bin/env bash
# Unpacks the libraries' AARs (classes onto the class path, res/ for aapt) and makes R.java and the
# resource APK with Debian's aapt. Called by Maven at generate-sources: $1 = project dir, $2 = target dir.
set -euo pipefail
base=$1; target=$2
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"
unpack() { # aar, classes dir
  local aar=$1 classes=$2 name tmp
  name=$(basename "$aar" .aar); tmp=$(mktemp -d)
  unzip -qo "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$tmp/res" ]; then rm -rf "$target/aar-res/$name"; mv "$tmp/res" "$target/aar-res/$name"; fi
  rm -rf "$tmp"
}
while IFS= read -r aar; do unpack "$aar" "$target/classes"; done < <(find "$target/aars/main" -name '*.aar' | sort)
if [ -d "$target/aars/test" ]; then
  while IFS= read -r aar; do unpack "$aar" "$target/test-classes"; done < <(find "$target/aars/test" -name '*.aar' | sort)
fi
args=()
for res in "$target"/aar-res/*; do args+=(-S "$res"); done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.constraint:com.bumptech.glide:android.support.fragment:android.support.coreui:android.support.coreutils:android.support.graphics.drawable
