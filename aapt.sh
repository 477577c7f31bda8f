#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes in
# target/classes, and makes the resource table target/resources.ap_ and the libraries' R classes
# with Debian's aapt. The R classes that src/main/java holds already stay the ones compiled.
set -euo pipefail
cd "$(dirname "$0")"
res=() packages=()
mkdir -p target/classes
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case "$dir" in */monitor-*) continue ;; esac
  unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
for r in $(cd target/generated-sources/r && find . -name R.java); do
  [ -f "src/main/java/$r" ] && rm "target/generated-sources/r/$r"
done
exit 0
