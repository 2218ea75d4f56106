#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied out (their classes go straight into the class
# folders javac and surefire read) and makes R.java and the resources apk with Debian's aapt.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unpack() { # $1 = folder of .aar files, $2 = class folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aars/unpacked/$(basename "$aar" .aar)"
        if [ ! -e "$dir/.done" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && { unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
            done
            touch "$dir/.done"
        fi
        echo "$dir"
    done
}

main_dirs=$(unpack "$target/aars/main" "$target/classes")
unpack "$target/aars/test" "$target/test-classes" >/dev/null

res_args=(-S "$base/src/main/res")
packages=()
for dir in $main_dirs; do
    name=$(basename "$dir")
    if [ -d "$dir/res" ] && [[ $name != androidx.* ]]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
