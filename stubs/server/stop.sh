#!/bin/bash
# Stops the stand-in backend started by start.sh (only the process recorded in target/stub-server/server.pid).
OUT=$(cd "$(dirname "$0")/../.." && pwd)/target/stub-server
PID=$(cat "$OUT/server.pid" 2>/dev/null)
if [ -z "$PID" ] || ! grep -qs stubserver.StoreServer "/proc/$PID/cmdline"; then
    echo "stand-in server not running"
    rm -f "$OUT/server.pid"
    exit 0
fi
kill "$PID"
for i in $(seq 1 40); do
    kill -0 "$PID" 2>/dev/null || break
    sleep 0.25
done
kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
rm -f "$OUT/server.pid"
echo "stand-in server stopped (pid $PID)"
