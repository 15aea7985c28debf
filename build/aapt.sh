#!/usr/bin/env bash
# Unpacks the AndroidX/Material AARs into target/aar, puts their classes on the class path
# (target/classes) and compiles all resources with aapt into R classes and target/resources.ap_.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r
res_dirs=()
packages=()
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  "${assets[@]}" -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$extra"
