#!/usr/bin/env bash
# Unpacks each copied AAR: classes into target/classes (the test monitor's into
# target/test-aar-classes), res/ and AndroidManifest.xml into target/aar/<name>/ for aapt.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/test-aar-classes"
for aar in "$target"/aar/files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes="$target/classes"
    case "$name" in monitor-*) classes="$target/test-aar-classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes"
    fi
    # aapt 1 reads <item type="id" name="x"/> but not the newer <id name="x"/>.
    if [ -d "$dir/res" ]; then
        { grep -rl '<id name=' "$dir/res" || true; } | while read -r f; do
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
        done
    fi
done
