#!/usr/bin/env bash
# Native step of the Maven build: compiles each stand-in library's C sources, stubs/native/<lib>/*.c,
# into <target>/native/lib<lib>.so with gcc and the JDK's jni.h (the tests' java.library.path).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$target/native"
for dir in "$base"/stubs/native/*/; do
  lib=$(basename "$dir")
  sources=("$dir"*.c)
  [ -e "${sources[0]}" ] || continue
  gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/lib$lib.so" "${sources[@]}" -lm
done
