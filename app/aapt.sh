#!/bin/bash
# Compiles src/main/res and src/main/AndroidManifest.xml with the AARs' res folders through Debian's aapt:
# R.java for the app and every other R package the code names, the resource APK that Robolectric loads,
# and com/android/tools/test_config.properties that points Robolectric at them.
set -e
root="$1"; target="$2"
aars="$root/aars/target/aar"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$target/test-classes/com/android/tools" "$target/assets"

# The R packages the code imports: the project's own, then each AAR's that ships resources.
packages="com.yahoo.canvass com.yahoo.mobile.client.android.yvideosdk com.mellabex.arsdk
 com.dratemex.mobile.client.android.player.ui com.yahoo.android.vemodule com.yahoo.mobile.client.android.fuji
 com.quatador.mobile.ads.sponsoredmoments com.yahoo.mobile.client.android.libs.yapps
 com.quatador.mobile.platform.phoenix.core
 com.dratemex.mobile.client.android.sapiMediaItemProvider androidx.emoji"
resdirs=()
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages $pkg"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
done
extra=$(echo $packages | tr ' ' '\n' | grep -vx com.yahoo.apps.yahooapp | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" \
  -A "$root/src/main/assets" -F "$target/resources.ap_"

# The comments SDK reads its ids through R2 as well as R.
if [ -f "$gen/com/yahoo/canvass/R.java" ]; then
  sed 's/public final class R {/public final class R2 {/' "$gen/com/yahoo/canvass/R.java" > "$gen/com/yahoo/canvass/R2.java"
fi

# The app's assets (remote-config defaults and the like), read through AssetManager.
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$target/assets/"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.yahoo.apps.yahooapp
PROPS
