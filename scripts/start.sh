#!/usr/bin/env bash
# Starts the app under Robolectric (its host here): the stand-in cloud on 127.0.0.1, the Application, then
# NFCReaderActivity reading an NDEF tag whose text records are the arguments (e.g. uuid=42 id=alice pwd=secret).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
records=$(IFS=,; echo "$*")
mvn -B -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "-Drecords=$records" 2>&1 \
  | grep -E '^(App started|Dialog|Toast|Stored subscription|Sync notifications|\[ERROR\])'
