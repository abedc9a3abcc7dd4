#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by maven-dependency-plugin) onto the class
# path and runs Debian's aapt to make the R classes and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=(com.pay)
for aar in "$target"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$target/aar/$name"
	mkdir -p "$dir"
	(cd "$dir" && jar xf "../../../$aar")
	for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$j" ] && (cd "$target/classes" && jar xf "../../$j")
	done
	[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
	[ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
rm -rf "$target/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res_args[@]}" -A src/main/assets \
	--extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
