#!/bin/bash
# Starts the stand-in backend (stubs/server: app store + user centre + paysdk payment server) on 127.0.0.1:443.
# Idempotent: does nothing if it is already up; returns once it answers. Files go to target/stub-server/.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
BASE=$(cd "$HERE/../.." && pwd)
OUT=$BASE/target/stub-server
PASS=changeit
mkdir -p "$OUT"

answers() {
    curl -sk -m 5 --resolve c.appstore.example:443:127.0.0.1 -o /dev/null -w '%{http_code}' \
        https://c.appstore.example/stub/config 2>/dev/null | grep -q 200
}
ours() {
    [ -f "$OUT/server.pid" ] && grep -qs stubserver.StoreServer "/proc/$(cat "$OUT/server.pid")/cmdline"
}

if ours && answers; then
    echo "stand-in server already up (pid $(cat "$OUT/server.pid"))"
    exit 0
fi
if ! ours && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    echo "port 443 is taken by another process" >&2
    exit 1
fi

if ! ours; then
    GSON=${MAVEN_REPO:-$HOME/.m2/repository}/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar
    if [ ! -f "$GSON" ]; then
        GSON=$OUT/lib/gson-2.8.5.jar
        [ -f "$GSON" ] || (cd "$BASE" && mvn -q -B dependency:copy -Dartifact=com.google.code.gson:gson:2.8.5 \
            -DoutputDirectory="$OUT/lib")
    fi
    rm -rf "$OUT/classes"
    javac -nowarn -encoding UTF-8 -d "$OUT/classes" -cp "$GSON" "$HERE"/src/stubserver/*.java

    if [ ! -f "$OUT/server.jks" ]; then
        rm -f "$OUT/truststore.jks"
        keytool -genkeypair -keystore "$OUT/server.jks" -storepass $PASS -keypass $PASS -alias server -keyalg RSA \
            -keysize 2048 -validity 3650 -dname "CN=c.appstore.example, O=Stand-in" \
            -ext "SAN=dns:c.appstore.example,dns:user.appstore.example,dns:pay.appstore.example" >/dev/null 2>&1
        keytool -genkeypair -keystore "$OUT/server.jks" -storepass $PASS -keypass $PASS -alias apk -keyalg RSA \
            -keysize 2048 -validity 10000 -dname "CN=Stand-in Developer, O=Stand-in" >/dev/null 2>&1
    fi
    if [ ! -f "$OUT/truststore.jks" ]; then
        # the JDK's own CAs plus the stand-in's certificate
        CACERTS=$(dirname "$(readlink -f "$(command -v java)")")/../lib/security/cacerts
        [ -f "$CACERTS" ] && keytool -importkeystore -srckeystore "$CACERTS" -srcstorepass $PASS -destkeystore \
            "$OUT/truststore.jks" -deststoretype JKS -deststorepass $PASS -noprompt >/dev/null 2>&1 || true
        keytool -exportcert -keystore "$OUT/server.jks" -storepass $PASS -alias server -file "$OUT/server.cer" >/dev/null 2>&1
        keytool -importcert -noprompt -keystore "$OUT/truststore.jks" -storetype JKS -storepass $PASS \
            -alias stand-in-server -file "$OUT/server.cer" >/dev/null 2>&1
    fi
    echo "127.0.0.1 c.appstore.example user.appstore.example pay.appstore.example" > "$OUT/hosts"

    rm -f "$OUT/server.pid"
    cd "$OUT"
    nohup setsid java -Djava.awt.headless=true -cp "$OUT/classes:$GSON" stubserver.StoreServer \
        "$HERE/catalogue.json" "$OUT" >> "$OUT/server.log" 2>&1 < /dev/null &
    PID=$!
fi

for i in $(seq 1 240); do
    if answers; then
        echo "stand-in server up (pid $(cat "$OUT/server.pid")), log $OUT/server.log"
        exit 0
    fi
    if [ -n "$PID" ] && ! kill -0 "$PID" 2>/dev/null; then break; fi
    sleep 0.5
done
echo "stand-in server did not start; end of $OUT/server.log:" >&2
tail -n 30 "$OUT/server.log" >&2
exit 1
