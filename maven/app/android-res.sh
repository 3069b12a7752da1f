#!/usr/bin/env bash
# Runs Debian's aapt (Android 10) over the app's resources (as the data binding tool stripped them) and the AARs'
# resources, for Robolectric's binary resource mode, and writes R: the app's in full, every other package's as
# subclasses of it (same ids). Usage: android-res.sh MANIFEST APP_RES AAR_DIR BUILD_DIR "EXTRA_PACKAGES" [ASSETS]
set -eu
src_manifest=$1 app_res=$2 aars=$3 out=$4 app_extra=$5 assets=${6:-}
work=$out/android gen=$out/generated-sources/r
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$work" "$gen" && mkdir -p "$work" "$gen"
cp -r "$app_res" "$work/app-res"
manifest=$work/AndroidManifest.xml && cp "$src_manifest" "$manifest"
res_dirs=("$work/app-res") packages=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res_dirs+=("$d/res")
  if [ -s "$d/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# aapt 10 knows neither the <id name="x"/> shorthand of newer AARs ...
grep -rlZ --include='*.xml' '<id ' "${res_dirs[@]}" | xargs -0 -r sed -i 's#<id \(name="[^"]*"\) */>#<item type="id" \1/>#g'
# ... nor a format given again to a framework attribute in a styleable ...
grep -rlZ --include='*.xml' '<attr format="[^"]*" name="android:' "${res_dirs[@]}" | xargs -0 -r sed -i 's#<attr format="[^"]*" \(name="android:\)#<attr \1#g'
# ... nor the 'navigation' type: graphs are staged as xml, and R gets a 'navigation' class with their ids ...
nav_names=
for d in "$work/app-res"/navigation*; do
  [ -d "$d" ] || continue
  for f in "$d"/*.xml; do f=${f##*/}; nav_names+="${nav_names:+|}${f%.xml}"; done
  mkdir -p "$work/app-res/xml${d##*/navigation}" && mv "$d"/* "$work/app-res/xml${d##*/navigation}/" && rmdir "$d"
done
[ -z "$nav_names" ] || grep -rlZ '@navigation/' "$work/app-res" | xargs -0 -r sed -i 's#@navigation/#@xml/#g'
# ... nor forward references to an @+id further down: declare every @+id of the app and the AARs up front.
mkdir -p "$work/app-res/values"
{ echo '<resources>'
  grep -rhoE --include='*.xml' '@\+id/[A-Za-z0-9_.]+' "${res_dirs[@]}" | sort -u | sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$work/app-res/values/zz_ids.xml"

res_args=(); for d in "${res_dirs[@]}"; do res_args+=(-S "$d"); done
[ -z "$assets" ] || [ ! -d "$assets" ] || res_args+=(-A "$assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" "${res_args[@]}" \
  -J "$gen" -F "$work/resources.ap_"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
app_r=$gen/${app_pkg//.//}/R.java
if [ -n "$nav_names" ]; then
  awk -v re="^ +public static final int (${nav_names})=" '
    /^    public static final class xml / {inxml = 1}
    inxml && $0 ~ re {nav = nav $0 "\n"}
    inxml && /^    }/ {inxml = 0}
    /^}/ && nav != "" {printf "    public static final class navigation {\n%s    }\n", nav}
    {print}' "$app_r" > "$app_r.tmp" && mv "$app_r.tmp" "$app_r"
fi
# every other package: R.<type> classes that inherit the app's constants
sed -i 's/^    public static final class \([a-z]*\) {/    public static class \1 {/' "$app_r"
types=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" ${app_extra//:/ } | sort -u); do
  [ "$pkg" = "$app_pkg" ] && continue
  mkdir -p "$gen/${pkg//.//}"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $app_pkg.R.$t {}"; done
    echo "}"; } > "$gen/${pkg//.//}/R.java"
done
# Robolectric's build-system API: where the resource package and the manifest are
mkdir -p "$out/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$work/resources.ap_" "$app_pkg" > "$out/test-classes/com/android/tools/test_config.properties"
echo "android-res: ${#res_dirs[@]} res dirs; R for $app_pkg + $(( $(find "$gen" -name R.java | wc -l) - 1 )) packages"
