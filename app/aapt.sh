# Makes R.java for the app (com.jd.jdlite), for each package whose R the code imports and for each
# AAR's package, and the resource table that Robolectric loads. Packages whose R the first commit
# holds itself keep theirs: no R is made for them.
set -e
own_r="androidx.activity com.weltetia.app.mall.bundle.xviewfloat com.jd.lib.ttt.page com.jd.lib.ttt.elbetix com.jd.lib.ttt.frame"
res=(); pkgs=()
for d in ../aars/target/aar/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
pkgs+=($(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?$' ../src/main/java | sed -E 's/^import (.*)\.R;?$/\1/' | sort -u))
pkgs+=($(grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z][a-z0-9_]*)+\.R\.[a-z]+\.' ../src/main/java | sed -E 's/\.R\.[a-z]+\.$//' | sort -u))
keep=()
for p in "${pkgs[@]}"; do [[ " $own_r com.jd.jdlite " == *" $p "* ]] || keep+=("$p"); done
rm -rf target/generated-sources/r; mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res -A ../src/main/assets "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${keep[@]}" | sort -u | paste -sd:)" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
