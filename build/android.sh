#!/usr/bin/env bash
# Android build steps Maven has no plugin for: puts each AAR's classes on the classpath, builds R and the
# resource APK with Debian's aapt, compiles the libvpnprofile stand-in, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd); t=$top/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/native" "$t/assets" "$t/test-classes/com/android/tools"
res=(); pkgs=com.github.shadowsocks.core
for f in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  if [ -d "$d/res" ]; then
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' || true
    res+=(-S "$d/res")
  fi
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(tr : '\n' <<< "$pkgs" | grep . | sort -u | paste -sd:)" -J "$t/generated-sources/r" -F "$t/resources.ap_"
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/jni/vpnprofile.c -o "$t/native/libvpnprofile.so"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=com.obvazo.fastvpn
CONF
