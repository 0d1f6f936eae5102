#!/usr/bin/env bash
# Builds the program and runs its tests on this machine (as root): installs Xvfb and Firebird when
# they are missing, recreates the database from db/schema.sql, then runs Maven under Xvfb.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v xvfb-run >/dev/null || ! command -v xauth >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y xvfb xauth
fi
bash db/setup.sh
xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B package
