#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and
# runs aapt once: R for the manifest's package, every R package the sources import
# and every library that reads its own R, all with the same ids.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}")
own=com.yixia.huangka:com.yixia.xiaokaxiu.publishlivelibrary:com.yixia.xkxlibrary:com.yixia.xlibrary:com.yixia.camera:com.yixia.libs.android:com.yixia.zprogresshud:tv.garvoza.play:tv.garvoza.publish:tv.garvoza.library:com.kevin.crop
unpack() { # $1 aar folder, $2 classes folder
  mkdir -p "$2"
  for aar in "$t/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$t/aars/x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$2" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
    done
    echo "$d"
  done
}
main=$(unpack main "$t/classes")
unpack test "$t/test-classes" > /dev/null
res=(-S src/main/res)
pkgs=$own
for d in $main; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$t/generated-sources/r" "$t/android"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/android/resources.ap_"
