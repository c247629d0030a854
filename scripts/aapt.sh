#!/usr/bin/env bash
# Resources for the build (run by Maven in generate-sources, after the AARs are unpacked):
#  - unzips each AAR's classes.jar (and libs/*.jar) into target/aar-classes for kotlinc and links them into
#    target/classes for javac and the tests;
#  - compiles src/main/res with every AAR's res/ through Debian's aapt into R classes for the app's
#    package, for every other R package that the sources import and for each library's own package;
#  - writes the resource package and test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/aapt-res $T/classes/com/android/tools

# R packages that the project's sources import beside the app's own
PACKAGES=(ru.pelraro ru.pelraro.filemanager com.vk.location.common ru.pelraro.statusbar ru.pelraro.calendar.api ru.pelraro.portal.app.adapter ru.pelraro.search.res ru.pelraro.settings res
  com.vk.qr com.vk.superapp.apps com.vk.superapp.browser com.vk.superapp.ui.widgets
  com.vk.superapp.vkpay.checkout com.vk.superapp.vkrun com.vk.auth.client com.vk.auth.common com.vk.extensions com.vk.libuilight)

RES_ARGS=(-S src/main/res)
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
for aar in $T/aars/*/; do
  name=$(basename "$aar")
  if [ -f "$aar/classes.jar" ] && [ ! -f "$T/aapt-res/$name.unzipped" ]; then
    unzip -qo "$aar/classes.jar" -d $T/aar-classes -x 'META-INF/MANIFEST.MF'
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/aar-classes -x 'META-INF/MANIFEST.MF'; done
    touch "$T/aapt-res/$name.unzipped"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # the build's copy, with the newer syntax that aapt 10 rejects rewritten
    rm -rf "$T/aapt-res/$name"; cp -r "$aar/res" "$T/aapt-res/$name"
    find "$T/aapt-res/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<macro name="([^"]*)">[^<]*</macro>##g' \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    # aapt 10 wants an id declared before a layout refers to it
    find "$T/aapt-res/$name" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$T/aapt-res/$name")
  fi
done

cp -al $T/aar-classes/. $T/classes/

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -vx com.my.mail | sort -u | paste -sd:)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$EXTRA" \
  -F $T/resources.ap_

cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.my.mail
PROPS
