#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs
# to target/aars/main and target/aars/test. It
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) contents on the class path
#     (target/classes for main AARs, target/test-classes for test AARs);
#  2. links src/main/res with every AAR's res/ against the Android 10 framework (Debian aapt),
#     writing R.java for the app package and for each library package that has resources,
#     and the binary resource table target/resources.ap_ that Robolectric reads.
set -e
T=target
rm -rf $T/aar $T/aar-test $T/aar-ids $T/generated-sources/r
mkdir -p $T/aar $T/aar-test $T/classes $T/test-classes $T/generated-sources/r
res=""
for scope in main test; do
  out=$T/classes; unpacked=$T/aar
  [ $scope = test ] && out=$T/test-classes && unpacked=$T/aar-test
  for f in $T/aars/$scope/*.aar; do
    [ -e "$f" ] || continue
    d=$unpacked/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d $out; fi
    done
    [ $scope = test ] && continue
    if [ -d "$d/res" ]; then
      # AARs are built with aapt2; rewrite the two aapt2-only forms that aapt (v1) rejects
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      res="$res -S $d/res"
    fi
  done
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF

# aapt (v1) does not see an @+id that a layout declares after an @id/ use; declare all library ids up front
mkdir -p $T/aar-ids/res/values
{ echo '<resources>'
  cat $T/aar/*/R.txt 2>/dev/null | awk '$2 == "id" { print "  <item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'; } > $T/aar-ids/res/values/ids.xml
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $res -S $T/aar-ids/res \
  $assets \
  -J $T/generated-sources/r \
  -F $T/resources.ap_ \
  --output-text-symbols $T

# R.java for each library package, holding only the symbols of that package's own R.txt
# (as the Android Gradle plugin does), with the final values from target/R.txt
rm -rf $T/r-txt; mkdir -p $T/r-txt
for d in $T/aar/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  cat "$d/R.txt" >> $T/r-txt/$pkg
done
for f in $T/r-txt/*; do
  pkg=$(basename "$f")
  dir=$T/generated-sources/r/$(echo "$pkg" | tr . /)
  mkdir -p "$dir"
  sort -u "$f" | sort -s -k2,2 | awk -v pkg="$pkg" -f tools/r-class.awk $T/R.txt - > "$dir/R.java"
done
