#!/bin/sh
# Recompute the flat AAR/jar lists of android-libs and android-test-libs from tools/closure-args.txt.
cd "$(dirname "$0")/.." && exec python3 tools/aar-closure.py $(grep -v '^#' tools/closure-args.txt) --write libs/android-libs/pom.xml libs/android-test-libs/pom.xml
