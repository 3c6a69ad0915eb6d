#!/usr/bin/env bash
# Unzips each copied AAR under unpacked/<name> and its classes (and bundled jars) into classes/.
set -euo pipefail
mkdir -p unpacked classes
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "unpacked/$name"
    unzip -qo "$aar" -d "unpacked/$name"
    for jar in "unpacked/$name/classes.jar" unpacked/"$name"/libs/*.jar; do
        # unzip exits 11 for a jar that holds nothing but META-INF
        [ ! -f "$jar" ] || unzip -qqo "$jar" -d classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
done
