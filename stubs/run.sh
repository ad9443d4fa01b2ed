#!/usr/bin/env bash
# Starts a try of the mod: builds it, starts the voice backend replacement (stubs/backend) in the
# background on PORT (default 8080) and the host example (stubs/host) in run/, the game folder.
# Arguments go to the host: [username [scaledWidth scaledHeight [guiScale]]].
set -e
cd "$(dirname "$0")/.."
mvn -B -q -Dstyle.color=never -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath="$PWD/target/classes:$(cat target/classpath.txt)"
port=${PORT:-8080}
mkdir -p run/config
[ -f run/config/truthvoice.json ] || echo "{\"serverUrl\": \"http://127.0.0.1:$port/call/\"}" > run/config/truthvoice.json
cd run
java -cp "$classpath" backend.ApiServer "$port" &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
sleep 1
java -cp "$classpath" host.Host "$@"
