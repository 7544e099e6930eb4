#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that
# maven-dependency-plugin copied into target/aar, puts their classes on the class
# paths, and links the app's res/ with theirs through aapt into R classes and a
# resource apk that Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

# $1: folder of .aar files, $2: where their classes go, $3: where they are unpacked
unpack() {
  local dir=$1 classes=$2 unpacked=$3 aar name
  mkdir -p "$classes"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -d "$unpacked/$name" ] && continue
    mkdir -p "$unpacked/$name"
    unzip -qo "$aar" -d "$unpacked/$name"
    for jar in "$unpacked/$name"/classes.jar "$unpacked/$name"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qqo "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
    done
    # aapt v1 rejects what aapt2 wrote into some libraries' resources
    if [ -d "$unpacked/$name/res" ]; then
      find "$unpacked/$name/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g'
      find "$unpacked/$name/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
  done
}

# the app's classes that a build before left in target/classes stand beside their sources in the
# next Kotlin compile, which then can't resolve them: start again from the libraries' classes alone
rm -rf "$target/classes" "$target/kotlin-classes" "$target/aar-unpacked/main"
unpack "$target/aar/main" "$target/classes" "$target/aar-unpacked/main"
for aar in "$target"/aar/test/*.aar; do
  [ -e "$target/aar/main/$(basename "$aar")" ] && rm "$aar"
done
unpack "$target/aar/test" "$target/test-libs" "$target/aar-unpacked/test"

# link resources: the app's first, then every library's
args=(-S "$base/src/main/res")
# the app's own modules read the same resources through their own R classes
packages=(com.galleza.common.ui com.quavatro.ingkee com.quavatro.ingkee.base.ui com.quavatro.ingkee.common
  com.quavatro.ingkee.photoselector com.quavatro.meelivevideo com.quavatro.tenon.login)
for dir in "$target"/aar-unpacked/main/*; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

# tell Robolectric where the manifest and the linked resources are
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galleza.lovemeet
EOF
