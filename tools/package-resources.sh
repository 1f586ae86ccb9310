#!/usr/bin/env bash
# The build's resource step (Maven runs it in generate-sources, from the project folder):
# unpacks the AARs Maven copied to <target>/aar (their classes onto the class path, their res for
# aapt), takes cordova.js from the npm package cordova-android@10.1.1, packs the manifest, res and
# assets with Debian's aapt into <target>/resources.ap_ with the libraries' R classes, and tells
# Robolectric where the package is (test_config.properties).
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
rm -rf "$gen" "$target/assets"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res=() packages=()
for aar in "$target"/aar/*.aar; do
	dir="${aar%.aar}"
	rm -rf "$dir" && mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
	done
	if [ -d "$dir/res" ]; then
		# aapt v1 takes <item type="id" name="x"/> where some AARs write <id name="x"/>
		find "$dir/res" -path '*/values*' -name '*.xml' \
			-exec sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
		res+=(-S "$dir/res")
	fi
	if [ -s "$dir/R.txt" ]; then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
rm -rf "$target/classes/META-INF"

cp -r src/main/assets "$target/assets"
npm_js="$target/npm/package/templates/project/assets/www/cordova.js"
if [ ! -f "$npm_js" ]; then
	mkdir -p "$target/npm"
	(cd "$target/npm" && npm pack --silent cordova-android@10.1.1 >/dev/null && tar xzf cordova-android-10.1.1.tgz)
fi
cp "$npm_js" "$target/assets/www/cordova.js"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A "$target/assets" -I "$framework" -J "$gen" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
# src/main/java/com/quaretro/dong/R.java stays the app's R; res/values/public.xml keeps its numbers
rm "$gen/com/quaretro/dong/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quaretro.dong
EOF
