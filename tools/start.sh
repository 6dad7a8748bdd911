#!/usr/bin/env bash
# The README's start command: starts the backend replacement, then MyApp and the launcher MainActivity under
# Robolectric (the app's Android host here); prints the screen the app shows with its visible text and
# saves a PNG of it to target/start/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
source tools/backend.sh
mvn -B -q test -Dtest=StartHarness -Dsurefire.failIfNoSpecifiedTests=false
cat target/start/screen.txt
