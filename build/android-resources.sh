#!/usr/bin/env bash
# Puts the classes of the AAR libraries on the class paths and makes R and the resource apk with
# Debian's aapt. Called by Maven (antrun) with the build directory as its argument.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)

# unzip_aars <folder of .aar files> <classes folder>
unzip_aars() {
    local dir=$1 classes=$2
    mkdir -p "$classes"
    for aar in "$dir"/*.aar; do
        [ -e "$aar" ] || continue
        local out=${aar%.aar}
        [ -f "$out/.unpacked" ] && continue
        rm -rf "$out" && mkdir -p "$out"
        unzip -qo "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        rm -rf "$classes/META-INF"
        touch "$out/.unpacked"
    done
}
unzip_aars "$target/aar" "$target/classes"
unzip_aars "$target/test-aar" "$target/test-classes"

# R for the app and for every library package whose classes use their own R class.
res_args=() extra=()
for dir in "$target"/aar/*/; do
    case "$(basename "$dir")" in androidx.*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -f "$dir/classes.jar" ] && grep -qa "${pkg//.//}/R\\$" <(unzip -p "$dir/classes.jar"); then
        extra+=("$pkg")
    fi
done
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra_args=()
[ ${#extra[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    "${extra_args[@]}" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}"
