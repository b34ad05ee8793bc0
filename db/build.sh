#!/bin/bash
# Rebuilds src/main/assets/{haqqani,notes,collections} from the schemas in this folder and the
# npm packages quran-json (text, Urdu translation, surah names) and quran-meta (parah, ruku, sajda).
# Needs node, npm and sqlite3.
set -euo pipefail
cd "$(dirname "$0")"
npm install --no-audit --no-fund --silent
out=../src/main/assets
mkdir -p "$out"
for name in haqqani notes collections; do rm -f "$out/$name"; done
{ cat haqqani.sql; node build.mjs; } | sqlite3 "$out/haqqani"
sqlite3 "$out/notes" < notes.sql
sqlite3 "$out/collections" < collections.sql
sqlite3 "$out/haqqani" "VACUUM"
