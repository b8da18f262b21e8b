set -e
A="$1"; OUT="$2"; TOUT="$3"; B="$4"; T="$5"
for f in "$A"/*/*.aar; do d="$A/x/${f#$A/}"; d="${d%.aar}"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; done
for f in "$A"/x/*/*/res/values*/*.xml; do sed -i 's/<id name=/<item type="id" name=/g' "$f"; done
mkdir -p "$OUT" "$TOUT/com/android/tools" "$T/generated-sources/r"
for j in "$A"/x/compile/*/classes.jar; do unzip -qo "$j" -d "$OUT"; done
for j in "$A"/x/test/*/classes.jar; do unzip -qo "$j" -d "$TOUT"; done
S=""; for r in "$A"/x/compile/*/res; do S="$S -S $r"; done
AS=""; for a in "$A"/x/compile/*/assets; do [ -d "$a" ] && AS="$AS -A $a"; done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -S "$B/src/main/res" $S $AS -J "$T/generated-sources/r" --extra-packages androidx.lifecycle.runtime:androidx.savedstate:androidx.appcompat:androidx.appcompat.resources:com.google.android.material:androidx.core:androidx.fragment:androidx.lifecycle.viewmodel:androidx.coordinatorlayout:androidx.cardview:androidx.recyclerview:androidx.transition:androidx.viewpager2:androidx.swiperefreshlayout:com.hbb20:pub.devrel.easypermissions -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$TOUT/com/android/tools/test_config.properties"
