#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
#  1. installs Debian's aapt, android-framework-res and unzip when missing;
#  2. unpacks the AARs listed by maven-dependency-plugin:build-classpath and copies each one's
#     classes.jar + libs/*.jar into target/classes (main AARs) or target/test-classes (test-only AARs);
#  3. runs aapt once over src/main/res plus every main AAR's res/ (app first, AARs as overlays) to
#     generate R.java for the app package and for every AAR package that declares resources, and a
#     resources APK (target/resources.ap_);
#  4. writes Robolectric's com/android/tools/test_config.properties pointing at that APK.
# Usage: android-res.sh <basedir> <build dir> <app package> [extra R packages, ':'-separated]
set -euo pipefail

base=$(cd "$1" && pwd)
out=$(mkdir -p "$2" && cd "$2" && pwd)
app_pkg=$3
extra_r=${4:-}
fw=/usr/share/android-framework-res/framework-res.apk

missing=()
command -v aapt >/dev/null 2>&1 || missing+=(aapt)
[ -f "$fw" ] || missing+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
  echo "[android-res] installing Debian packages: ${missing[*]}"
  sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
  $sudo apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -qq --no-install-recommends "${missing[@]}" >/dev/null
fi

aar_dir=$out/aar
gen=$out/generated-sources/r
rm -rf "$aar_dir" "$gen"
mkdir -p "$aar_dir" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

# build-classpath writes one line of ':'-separated .aar paths, in Maven's class path order.
list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi; }
mapfile -t main_aars < <(list "$out/aar-main.txt")
mapfile -t all_aars < <(list "$out/aar-all.txt")

res_args=()
pkgs=()
if [ -n "$extra_r" ]; then IFS=: read -r -a pkgs <<< "$extra_r"; fi
n=0
unpack() { # $1 .aar file, $2 class output dir, $3 "res" to hand its resources to aapt
  local aar=$1 dest=$2 d pkg j
  n=$((n + 1))
  d=$aar_dir/$(printf '%03d' "$n")-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$dest"; fi
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  if [ "$3" != res ]; then return 0; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AAR res/ is written for aapt2; rewrite the aapt2-only forms that aapt 10 rejects:
    #   <id name="x"/>                                     -> <item type="id" name="x"/>
    #   <attr name="android:x" format="f"/> in a styleable -> <attr name="android:x"/>
    #   "@id/x" used before the "@+id/x" that declares it -> "@+id/x"
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  # The AAR's own code reads its R class, so generate one when it declares resources.
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ] && [ "$pkg" != "$app_pkg" ]; then pkgs+=("$pkg"); fi
}

for aar in "${main_aars[@]}"; do unpack "$aar" "$out/classes" res; done
for aar in "${all_aars[@]}"; do
  case " ${main_aars[*]} " in *" $aar "*) continue ;; esac
  unpack "$aar" "$out/test-classes" classes-only
done

args=(package -f -m --auto-add-overlay --no-crunch --custom-package "$app_pkg"
      -M "$base/src/main/AndroidManifest.xml" -I "$fw" -J "$gen" -F "$out/resources.ap_")
if [ -d "$base/src/main/res" ]; then args+=(-S "$base/src/main/res"); fi
args+=("${res_args[@]}")
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then
  mapfile -t pkgs < <(printf '%s\n' "${pkgs[@]}" | sort -u)
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
echo "[android-res] ${#main_aars[@]} main AARs, $((${#all_aars[@]} - ${#main_aars[@]})) test-only AARs; R for $app_pkg + ${#pkgs[@]} more packages"
aapt "${args[@]}"

# javac inlines R constants into the classes that use them, and maven-compiler-plugin's
# incremental check does not notice a changed R: when any R changed, drop its records so
# the app and test sources are compiled again in full.
sum=$(find "$gen" -name R.java | sort | xargs cat | cksum)
if [ "$sum" != "$(cat "$out/r.cksum" 2>/dev/null)" ]; then
  rm -rf "$out/maven-status/maven-compiler-plugin"
  echo "$sum" > "$out/r.cksum"
fi

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
EOF
