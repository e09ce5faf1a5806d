#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  build-android.sh <basedir> <target-dir>
# Expects maven-dependency-plugin copy-dependencies (initialize phase) to have copied the AAR files into
#   <target>/aar-files/main/  (compile/runtime scope AARs)
#   <target>/aar-files/all/   (every AAR, incl. test-only ones such as androidx.test:monitor)
# Does:
#   1. AAR classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test-only)
#   2. aapt: app res + every AAR res -> R.java (app + library packages) and target/resources.ap_
#   3. com/android/tools/test_config.properties telling Robolectric where manifest and .ap_ are
set -euo pipefail
BASE=$(cd "$1" && pwd)
T=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=com.mellario.idphotomaker
MANIFEST=$BASE/src/main/AndroidManifest.xml

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "build-android.sh: installing Debian's aapt and android-framework-res" >&2
  apt-get update && apt-get install -y aapt android-framework-res
fi

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" \
         "$T/generated-test-resources/robolectric/com/android/tools"

# ---- 0. unzip the AARs: target/aar/{main,all}/<file name without .aar>/ ---------
for kind in main all; do
  rm -rf "$T/aar/$kind"; mkdir -p "$T/aar/$kind"
  for f in "$T/aar-files/$kind"/*.aar; do
    [ -f "$f" ] || continue
    unzip -qo "$f" -d "$T/aar/$kind/$(basename "$f" .aar)"
  done
done

# ---- 1. classes of the AARs -------------------------------------------------
unpack_classes() { # <aar dir> <dest>
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    # exit 11 = nothing left after excluding META-INF (e.g. support-v4's empty umbrella jar)
    unzip -qqo "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
  done
}
for d in "$T"/aar/main/*/; do unpack_classes "$d" "$T/classes"; done
for d in "$T"/aar/all/*/; do
  [ -d "$T/aar/main/$(basename "$d")" ] && continue      # main AAR: already in target/classes
  echo "build-android.sh: test-only AAR $(basename "$d") -> test-classes"
  unpack_classes "$d" "$T/test-classes"
done

# ---- 2. resources ------------------------------------------------------------
RES_ARGS=(-S "$BASE/src/main/res")    # first -S wins on conflicts: the app's own res
EXTRA=(com.cysano.common com.cysano.paycommon)   # the maker's library R classes (Warning, RemindDiaLog)
for d in "$T"/aar/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library needs an R class of its own if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then EXTRA+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "${d%/}/res"); fi
done
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")

EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA_PKGS" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
set +x

# ---- 3. Robolectric "build system API" config ---------------------------------
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "build-android.sh: R for $APP_PACKAGE:$EXTRA_PKGS; apk $T/resources.ap_"
