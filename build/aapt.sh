#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class paths,
# links the app's resources with theirs through Debian's aapt (R classes for the app and each
# library package) and tells Robolectric where the resource apk is.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=()

unpack() { # folder of AARs, folder their classes go to, whether their resources are linked
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        # the test folder also holds the main AARs
        if [ "$3" = no ] && [ -e "$target/aars/main/$(basename "$aar")" ]; then continue; fi
        dir="$target/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ "$3" = yes ] && [ -d "$dir/res" ]; then
            # Two forms this aapt refuses: <id name="x"/> and a format on an android: attr
            find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
                's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
}

unpack "$target/aars/main" "$target/classes" yes
unpack "$target/aars/test" "$target/test-classes" no

app_args=()
[ -d "$base/src/main/res" ] && app_args+=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && app_args+=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${app_args[@]}" "${res_args[@]}" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
