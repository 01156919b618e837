#!/bin/sh
# Starts the app in its host here (Robolectric), after the stand-in backend; writes target/screens/app.png.
set -e
cd "$(dirname "$0")/.."
stubs/server/start.sh
mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
