#!/bin/bash
# Puts each AAR's classes on the class path (CLASSES) and links the resources with Debian's aapt:
# R for the SDK and every AndroidX package into R_DIR, and the resource table Robolectric loads.
# Usage: prepare-android.sh AAR_DIR CLASSES R_DIR FRAMEWORK_RES RESOURCES_AP
set -euo pipefail
aar_dir=$1 classes=$2 r_dir=$3 framework_res=$4 resources_ap=$5
mkdir -p "$classes" "$r_dir"
res=() pkgs=()
for aar in "$aar_dir"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
    fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt takes ids only in the <item type="id"> form.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$r_dir" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --auto-add-overlay --extra-packages "$extra" -I "$framework_res" -F "$resources_ap"
