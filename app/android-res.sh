#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) in the app module's folder. Needs: aapt, android-framework-res, unzip.
# In:  target/aars/*.aar, $SRC/AndroidManifest.xml, src/main/res
# Out: target/generated-sources/aapt (R.java of the app and of every library package), target/resources.ap_,
#      target/generated-test-resources/robolectric/com/android/tools/test_config.properties
set -euo pipefail
shopt -s nullglob
APP_PKG=$1
SRC=$(cd ../src/main && pwd)
T=$PWD/target X=$PWD/target/aars/x
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}   # API 29
# framework attrs newer than API 29 used outside -v30+ folders, name:public-id (core 1.13: android:lStar)
FW_EXTRA_ATTRS=${FW_EXTRA_ATTRS:-lStar:0x01010647}
rm -rf "$X" "$T/generated-sources/aapt"
mkdir -p "$X/app" "$T/generated-sources/aapt" "$T/generated-test-resources/robolectric/com/android/tools"

# copies of the app's res/ (first -S: it wins) and of every AAR's res/, prepared below
cp -r $SRC/res "$X/app/res"
RES=(-S "$X/app/res"); declare -A RTXT
for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  mkdir -p "$d" && { unzip -qo "$aar" AndroidManifest.xml R.txt 'res/*' -d "$d" >/dev/null 2>&1 || [ $? = 11 ]; }  # 11: no res/
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  # a library with symbols in its R.txt reads its own R class (written at the end)
  if [ -s "$d/R.txt" ]; then RTXT[$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)]+=" $d/R.txt"; fi
done

# framework-res.apk is API 29: leave out folders qualified for API 30+ (material: -v31 dynamic colours, -v34)
find "$X"/*/res -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
VALUES=("$X"/*/res/values*/*.xml)
# aapt2-only syntax that aapt v1 rejects: <id name>, <dimen>30%</dimen>, format= on android: attrs in a styleable, <macro>
sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "${VALUES[@]}"
cat "${VALUES[@]}" | sed -n -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1\\b|\2|g#p' > "$X/macros.sed"
grep -rl '@macro/' "$X"/*/res | xargs -r sed -i -f "$X/macros.sed"
sed -i '/<macro name=/d' "${VALUES[@]}"
# aapt v1 wants an id declared before it is used: let layouts declare the ids they reference (@id/x -> @+id/x)
find "$X"/*/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

# the newer framework attrs: a tiny package "android" that gives them their real public ids, passed to aapt as a
# second -I (aapt reads only names and ids from it; nothing of it goes into the app)
mkdir -p "$X/fw-extra/res/values" && echo '<manifest package="android"/>' > "$X/fw-extra/AndroidManifest.xml"
{ echo '<resources>'; for a in $FW_EXTRA_ATTRS; do echo "<attr name=\"${a%%:*}\"/><public type=\"attr\" name=\"${a%%:*}\" id=\"${a#*:}\"/>"; done
  echo '</resources>'; } > "$X/fw-extra/res/values/attrs.xml"
aapt package -f -x -M "$X/fw-extra/AndroidManifest.xml" -S "$X/fw-extra/res" -F "$X/fw-extra.apk"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $SRC/AndroidManifest.xml "${RES[@]}" \
  -I "$FW" -I "$X/fw-extra.apk" --output-text-symbols "$X" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_" 2>&1 | { grep -v -e 'beyond type entryCount' -e 'entry count inconsistent' || true; }

# R class of each library package: the symbols of its R.txt with the ids aapt gave the app, as the Android Gradle
# plugin does (aapt's --extra-packages would copy every symbol into every package). Like AGP, symbols the app does
# not have (stale entries of an old library's R.txt, -v31-only colours) are left out, and counted here.
for pkg in "${!RTXT[@]}"; do
  mkdir -p "$T/generated-sources/aapt/${pkg//.//}"
  sort -u ${RTXT[$pkg]} | awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    !(($2 " " $3) in id) { gone++; next }
    { f[$2] = f[$2] "    public static final " $1 " " $3 " = " id[$2 " " $3] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg; for (t in f) printf "  public static final class %s {\n%s  }\n", t, f[t]; print "}"
          if (gone) print "android-res.sh: " pkg ": " gone " symbols of its R.txt are not app resources, left out" > "/dev/stderr" }
  ' "$X/R.txt" - > "$T/generated-sources/aapt/${pkg//.//}/R.java"
done

cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$SRC/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
