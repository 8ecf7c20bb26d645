#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the dependency plugin has copied the AARs into
# target/aars (compile) and target/test-aars (test): puts each AAR's classes on the class path,
# builds R.java and the resource package with aapt, writes Robolectric's test_config.properties,
# and writes the hosts file that points every host name of the sources at this machine (the
# address the server stand-in listens on, 127.0.0.1 unless the build's stub.ip says otherwise).
# Arguments: the build directory and that address.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
IP=${2:-127.0.0.1}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Each AAR is unpacked beside itself, in its group/artifact/version folder (two artifacts share a
# file name).
for aar in $(find "$T/aars" "$T/test-aars" -name '*.aar'); do
  unzip -qo "$aar" -d "${aar%.aar}"
done
aars=$(find "$T/aars" -name AndroidManifest.xml -printf '%h\n' | sort)
for aar in $aars; do
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
done
for jar in $(find "$T/test-aars" -name classes.jar); do
  unzip -qo "$jar" -d "$T/test-classes"
done

res=() pkgs=()
for aar in $aars; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.tdm.macau
PROPS

grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java stubs | sed -E 's#https?://##' | sort -u \
  | sed "s/^/$IP /" > "$T/hosts"
