# Unpacks the AARs and jars that android-libs.txt names, and makes the R classes with Debian's aapt.
set -e
t=target; a=$t/aar; l=$t/lstar; mkdir -p $a $t/classes $t/test-classes/com/android/tools $t/r $l/res/values
pk=com.obvomex.baselibrary; res=""
for f in $t/lib/*.jar; do unzip -qo $f -d $t/classes; done
for f in $t/testlib/*.jar; do unzip -qo $f -d $t/test-classes; done
for f in $t/lib/*.aar $t/testlib/*.aar; do
  n=$a/$(basename $(dirname $f))-$(basename $f .aar); unzip -qo $f -d $n
  case $f in
    $t/testlib/*) unzip -qo $n/classes.jar -d $t/test-classes ;;
    *) unzip -qo $n/classes.jar -d $t/classes
      if [ -d $n/res ]; then
        find $n/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res="$res -S $n/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml)"
      fi ;;
  esac
done
echo '<manifest package="android"/>' > $l/AndroidManifest.xml
echo '<resources><public type="attr" name="lStar" id="0x01010647"/><attr name="lStar" format="float"/></resources>' > $l/res/values/a.xml
aapt package -x -f -M $l/AndroidManifest.xml -S $l/res -F $l.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -I $l.apk -S src/main/res $res -A src/main/assets -J $t/r --extra-packages $pk -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/r -name R.java)
echo android_resource_apk=$t/resources.ap_ > $t/test-classes/com/android/tools/test_config.properties
