#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that copy-dependencies put in target/aars, puts their
# classes on the class paths (target/classes), makes R and the resources apk with aapt, writes the
# test_config.properties that Robolectric reads, and makes the keystore of the server stand-in.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=com.dorsator.uiarch:com.dorsator.multimenu:com.dorsator.carousellib:com.bigkoo.pickerview
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dorsator.smartstudents
EOF
# the server stand-in's certificate names every host of stubs/hosts; the tests' JVM trusts it
if [ -f "$base/stubs/hosts" ] && [ ! -f "$target/stub-truststore.p12" ]; then
  san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$base/stubs/hosts")
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$target/stub-server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore "$target/stub-server.p12" -storepass changeit -file "$target/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -storetype PKCS12 \
    -keystore "$target/stub-truststore.p12" -storepass changeit
fi
