#!/usr/bin/env bash
# 1) unpacks every AAR copied by maven-dependency-plugin into $AARS_DIR/{main,test}/*.aar
#    to $AARS_DIR/{main,test}/<artifact>-<version>/
# 2) runs Debian's aapt (v1) over the app's res/ plus the res/ of every main AAR:
#    R.java for the app and every AAR package (--extra-packages), and the resource APK.
# Inputs come from the environment (set by maven-antrun-plugin in pom.xml).
set -euo pipefail
: "${AAPT:?}" "${FRAMEWORK_RES:?}" "${MANIFEST:?}" "${RES_DIR:?}" "${AARS_DIR:?}" "${GEN_DIR:?}" "${OUT_APK:?}"
shopt -s nullglob

unpack() { # zip, dir
  rm -rf "$2"; mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:?}/bin/jar" xf "$1"); fi
}
for scope in main test; do
  for f in "$AARS_DIR/$scope"/*.aar; do unpack "$f" "${f%.aar}"; done
done

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
app_pkg=$(pkg_of "$MANIFEST")
res_args=(-S "$RES_DIR")
pkgs=()
for aar in "$AARS_DIR"/main/*/; do
  aar=${aar%/}
  [ -f "$aar/AndroidManifest.xml" ] || continue
  case "$(basename "$aar")" in material-*) continue;; esac # classes only
  pkg=$(pkg_of "$aar/AndroidManifest.xml")
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then pkgs+=("$pkg"); fi
  # only res dirs that hold at least one file
  if [ -d "$aar/res" ] && [ -n "$(find "$aar/res" -type f -print -quit)" ]; then
    res_args+=(-S "$aar/res")
  fi
done
# aapt v1 knows no <id name="x"/> (an aapt2 short form used by lifecycle-runtime, lifecycle-viewmodel,
# savedstate: "Found tag id where item is expected"): rewrite it as <item type="id" name="x"/>
for f in "$AARS_DIR"/main/*/res/values*/*.xml; do
  if grep -q '<id ' "$f"; then sed -i -E 's#<id( [^>]*[^/])?[[:space:]]*/>#<item type="id"\1/>#g' "$f"; fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
if [ -n "${ASSETS_DIR:-}" ] && [ -d "$ASSETS_DIR" ]; then asset_args=(-A "$ASSETS_DIR"); fi

rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR" "$(dirname "$OUT_APK")"
cmd=("$AAPT" package -f -m -J "$GEN_DIR" -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}"
     -I "$FRAMEWORK_RES" -F "$OUT_APK" --auto-add-overlay --extra-packages "$extra")
printf '%q ' "${cmd[@]}" > "$(dirname "$OUT_APK")/aapt-command.txt"
echo >> "$(dirname "$OUT_APK")/aapt-command.txt"
"${cmd[@]}"
