#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, and runs Debian's aapt over
# the app's resources and the support libraries' ones. It writes R for the app and for each AAR
# package, and the resources apk that Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

# The classes of each AAR go where javac and the tests find them.
unpack_classes() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        unzip -p "$aar" classes.jar > "$target/classes.jar.tmp"
        unzip -qo "$target/classes.jar.tmp" -d "$2"
    done
    rm -f "$target/classes.jar.tmp"
}
unpack_classes "$target/aar/main" "$target/classes"
unpack_classes "$target/aar/test" "$target/test-classes"

# The resources of the support libraries; Firebase's and Play services' are left out.
res_args=()
packages=()
for aar in "$target"/aar/main/*.aar; do
    name=$(basename "$aar" .aar)
    case "$name" in *firebase*|*play-services*) continue ;; esac
    if [ "$(unzip -Z1 "$aar" 'res/*' 2>/dev/null | grep -c '[^/]$')" -gt 0 ]; then
        rm -rf "$target/aar-res/$name" && mkdir -p "$target/aar-res/$name"
        unzip -qo "$aar" 'res/*' -d "$target/aar-res/$name"
        res_args+=(-S "$target/aar-res/$name/res")
        packages+=("$(unzip -p "$aar" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
    fi
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=animal.language.translator.animallanguagetranslator
EOF
