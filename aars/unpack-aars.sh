#!/bin/bash
# Unpacks every AAR under $1/aar-files into $1/aar/<name>, and its classes.jar and libs/*.jar into $1/classes,
# with every plain jar beside them, so that this module's jar holds all the libraries' classes.
set -e
target="$1"
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class'
  done
done
for jar in "$target"/aar-files/*.jar; do
  unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
done
true
