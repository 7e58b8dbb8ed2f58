#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources, after the AARs are copied into target/aar and
# target/aar-test: unpacks them, puts their classes where javac and the tests find them, and makes
# R.java for the app and every library, with the resource APK that Robolectric loads, by Debian's
# aapt.
set -euo pipefail
target=${1:-target}
res=(); packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # AAR file, folder for its classes
    local dir=${1%.aar}
    rm -rf "$dir" && unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
}
for aar in "$target"/aar/*.aar; do
    unpack "$aar" "$target/classes"
    dir=${aar%.aar}
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar-test/*.aar; do
    unpack "$aar" "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$extra"
