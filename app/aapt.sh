#!/usr/bin/env bash
# aapt: generates com.evmevex.ready.R and the R of each AAR package from src/main/res plus the
# AARs' res, and the resources .ap_ that Robolectric reads.
# Usage: aapt.sh <repository root> <app target dir> <framework-res.apk>
set -euo pipefail
root=$1 target=$2 framework=$3
res=() pkgs=()
for dir in "$root"/aars/target/unpacked/*/; do
    [ -d "$dir/res" ] || continue
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    "${assets[@]}" \
    -I "$framework" \
    -F "$target/resources.ap_"
# BuildConfig as an Android build makes it, for the debug build type
cat > "$target/generated-sources/r/com/evmevex/ready/BuildConfig.java" <<EOF
package com.evmevex.ready;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.evmevex.ready";
    public static final String BUILD_TYPE = "debug";
}
EOF
