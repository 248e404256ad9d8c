#!/usr/bin/env bash
# Build step (pom.xml runs it): unpacks each AAR given, puts its classes into target/classes, then links the
# app's resources with the AARs' (as overlays) through Debian's aapt into target/mooo.apk and R for every package.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/r target/aar
res=()
pkgs=()
for aar in "$@"
do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]
    then
        # aapt v1 rejects these three forms of the AARs' resources.
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -J target/r -F target/mooo.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
