#!/usr/bin/env bash
# The README's test command: builds, starts the backend replacement, runs every test, stops the replacement.
set -euo pipefail
cd "$(dirname "$0")/.."
source tools/backend.sh
mvn -B test
