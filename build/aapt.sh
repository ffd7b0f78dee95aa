#!/usr/bin/env bash
# Build step run by pom.xml (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied into target/aar-files, puts their classes into target/classes,
# then runs Debian's aapt over the app's and the libraries' resources to make R for each
# package and the resource package (.ap_) that Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OUT=${1:-$T}
mkdir -p "$T/classes" "$OUT/generated-sources/r" "$OUT/test-config/com/android/tools"
res=(-S src/main/res)
pkgs=()
for f in "$T"/aar-files/*.aar; do
    d="$T/aars/$(basename "$f" .aar)"
    [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && jar xf "../../../$f"); }
done
for aar in "$T"/aars/*/; do
    if [ "$OUT" = "$T" ]; then
        [ -f "$aar/classes.jar" ] && (cd "$T/classes" && jar xf "../../$aar/classes.jar")
        for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && (cd "$T/classes" && jar xf "../../$lib"); done
    fi
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
rm -rf "$T/classes/META-INF"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$OUT/generated-sources/r" -M src/main/AndroidManifest.xml \
    "${res[@]}" "${assets[@]}" --extra-packages "$extra" -I "$FRAMEWORK" -F "$OUT/resources.ap_"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$OUT/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.garranex.manis.mobile.payment
PROPS
