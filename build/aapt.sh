#!/usr/bin/env bash
# Links the app's resources (src/main/res) with every unpacked AAR's res/ by Debian's aapt v1, against
# API 29's framework-res. Writes the R classes, the resource package and the test config Robolectric loads.
# OUT (default: target) is the folder to write into.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
out=${OUT:-target}
mkdir -p "$out"
out=$(cd "$out" && pwd)
gen=$out/generated-sources/r
fixed=$out/aar-res
rm -rf "$gen" "$fixed"
mkdir -p "$gen" "$fixed" "$out/classes/com/android/tools"

# R classes that the first commit holds itself: aapt makes no second copy of them.
own_r=" androidx.cardview androidx.lifecycle.ktx androidx.lifecycle.viewmodel.ktx androidx.savedstate.ktx "
res=(-S src/main/res)
pkgs=()
# Highest-level libraries first: for a resource defined twice, the first -S wins.
for dir in target/aar/material target/aar/*; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  name=$(basename "$dir")
  [ "$name" = monitor ] && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case " ${pkgs[*]} $own_r " in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
  if [ -d "$dir/res" ] && [ ! -d "$fixed/$name" ]; then
    cp -r "$dir/res" "$fixed/$name"
    # aapt v1 reads neither aapt2's <id name=""/> shorthand, nor a format on a framework attribute,
    # nor forward @id/ references.
    find "$fixed/$name" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' {} +
    find "$fixed/$name" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$fixed/$name")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$out/resources.ap_"

cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.zenbeno.nektarapps
PROPS
