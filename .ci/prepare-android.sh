#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied the AARs into target/aar. It
#  1. unpacks each AAR and unzips its classes.jar (and libs/*.jar) into target/classes,
#     which Maven puts on the compile and test class paths;
#  2. compiles the app's and all AARs' resources with aapt (v1) in one go:
#     R.java for the app and for each AAR whose classes use their own R -> target/generated-sources/r,
#     binary resources + manifest + assets -> target/resources.ap_;
#  3. writes BuildConfig.java and Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target GEN=$PWD/target/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
pkg_of() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }

rm -rf "$T/aar-x" "$GEN"
mkdir -p "$T/aar-x" "$T/classes" "$GEN" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  pkg=$(pkg_of "$d/AndroidManifest.xml")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  # the library's code reads <its package>.R at run time: have aapt generate that class too
  [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -caF "${pkg//.//}/R\$" >/dev/null && pkgs+=("$pkg")
done

PKG=$(pkg_of src/main/AndroidManifest.xml)
sed "s/\${applicationId}/$PKG/g" src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# on a duplicate resource the first -S wins: the app's res, then the AARs'
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_"

cat > "$GEN/${PKG//.//}/BuildConfig.java" <<JAVA
package $PKG;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "debug";
}
JAVA
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
