#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the support library AARs' classes on the class paths,
# makes R and the resource apk with aapt, and builds the native library ndktest with gcc.
# Arguments: the JDK's home, the server's base URL for urls().
set -euo pipefail
java_home=$1
server_url=$2
out=target
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/android"

res_args=(-S src/main/res)
packages=()
for aar in "$out"/aar/*.aar; do
  dir="$out/aar-unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # Robolectric's own AARs belong to the tests alone.
  case "$(basename "$aar")" in
    androidx.test*) classes="$out/test-classes" ;;
    *) classes="$out/classes" ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # 11: the jar holds nothing but META-INF
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; }
  done
  [ "$classes" = "$out/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -n 1)" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/android/resources.ap_"

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -DSERVER_URL="\"$server_url\"" -o "$out/libndktest.so" src/main/c/ndktest.c
