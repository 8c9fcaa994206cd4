#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar/files (Maven puts no AAR on a class path):
# their classes.jar go into <build dir>/classes, the first entry of every class path (the jar leaves
# them out), and their res/ are linked with the app's own by Debian's aapt into R classes
# (<build dir>/generated-sources/r) and the resource package <build dir>/resources.ap_, which
# Robolectric loads through test-classes/com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=$(realpath -m "${1:-target}")
out="$dir/aar"
if [ -f "$dir/resources.ap_" ] && [ -z "$(find pom.xml build/aar.sh src/main/AndroidManifest.xml src/main/res -newer "$dir/resources.ap_")" ]; then
  exit 0
fi
rm -rf "$out/x" "$dir/generated-sources/r"
mkdir -p "$out/x" "$dir/classes" "$dir/generated-sources/r" "$dir/test-classes/com/android/tools"
res=(); pkgs=()
for f in "$out"/files/*.aar; do
  d="$out/x/$(basename "$f" .aar)"
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dir/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 rejects the short form <id name="x"/> of the values files
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$dir/generated-sources/r" -F "$dir/resources.ap_"
cat > "$dir/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$dir/resources.ap_
android_custom_package=acciona.droid
PROPS
