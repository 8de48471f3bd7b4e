# Run by Maven (exec plugin) after copy-dependencies put every aar in target/aar.
# Unpacks each aar, compiles app + library resources with aapt into target/resources.ap_
# (read by Robolectric via src/test/resources/com/android/tools/test_config.properties),
# compiles the generated R classes and the aars' classes.jar into target/classes.
set -e
mkdir -p target/r target/classes
cd target/aar
for a in *.aar; do mkdir -p "${a%.aar}"; (cd "${a%.aar}" && jar xf "../$a"); done
S=; for r in */res; do S="$S -S target/aar/$r"; done
P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' */AndroidManifest.xml | paste -sd: -)
cd ../..
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S \
  -A src/main/assets --extra-packages "$P" -J target/r -F target/resources.ap_
cd target/classes
for j in ../aar/*/classes.jar ../aar/*/libs/*.jar; do [ ! -f "$j" ] || jar xf "$j"; done
javac -d . $(find ../r -name R.java)
