#!/bin/sh
# Run by exec-maven-plugin at generate-sources, after maven-dependency-plugin copied every AAR
# dependency (transitive ones too, all scopes) to target/aar/*.aar:
#  0. src/main/java -> target/main-src, less the files of pom.xml's leave-out list ($1)
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) -> target/classes, so kotlinc, javac and
#     surefire all see them (Maven itself puts no AAR on any class path)
#  2. aapt: src/main/res + each AAR's res -> R.java for the app and for every AAR package, and
#     target/app.ap_ (compiled resources + manifest) for Robolectric's binary resources mode
set -e
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=target A=target/aar FW=/usr/share/android-framework-res/framework-res.apk
M=$T/main-src; rm -rf $M; mkdir -p $M; cp -r src/main/java/. $M/
for f in $1; do rm -f "$M/$f"; done
mkdir -p $T/classes $T/test-classes/com/android/tools
S="" P=""
for f in $A/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
    done
    if [ -d "$d"/res ]; then
      # aapt2-isms that aapt (v1) rejects: a format on a framework attr in a declare-styleable; <id name=".."/>
      find "$d"/res -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -d "$d"/res ]; then S="$S -S $d/res"; fi
  P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)"
done
R=$T/generated-sources/r; rm -rf $R; mkdir -p $R
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I $FW -J $R -F $T/app.ap_
# Each AAR package gets an R whose nested classes extend the app's R classes: the library bytecode's
# getstatic finds the field in the superclass (what --extra-packages does, without 75 full copies)
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
AR=$R/$(echo $APP | tr . /)/R.java
sed -i 's/public static final class/public static class/' $AR
# BuildConfig as the Android Gradle plugin writes it for a debug build (the app reads DEBUG)
printf 'package %s;\npublic final class BuildConfig {\n  public static final boolean DEBUG = true;\n}\n' $APP \
  > $R/$(echo $APP | tr . /)/BuildConfig.java
TYPES=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' $AR)
for p in $(echo $P | tr ' ' '\n' | sort -u); do
  [ "$p" = "$APP" ] && continue
  mkdir -p $R/$(echo $p | tr . /)
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP.R.$t {}"; done
    echo "}"; } > $R/$(echo $p | tr . /)/R.java
done
# Robolectric reads this from the test class path (the Android Gradle plugin provides the same)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
P
