#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars/<scope>/, puts their
# classes on the class path (compile scope: target/classes, test scope: target/test-classes),
# and runs aapt once over the app's resources and theirs, which writes R and the resource APK.
set -eu
target=$1; framework=$2
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(); pkgs=()
for scope in compile runtime test; do
  [ -d "$target/aars/$scope" ] || continue
  dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.melritix.android.hr.enus
EOP
