#!/usr/bin/env bash
# Sourced by test.sh and start.sh: installs aapt when missing, builds the backend replacement (stubs/backend)
# and starts it on 127.0.0.1:3000 (the address that stubs/hosts gives the backend entry the runs choose);
# it is stopped when the calling script exits.
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] || {
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
}
mkdir -p target
mvn -B -q -f stubs/backend/pom.xml package -DskipTests
java -jar stubs/backend/target/backend.jar --port 3000 --data stubs/backend/data.json > target/backend.log 2>&1 &
backend_pid=$!
trap 'kill $backend_pid 2>/dev/null' EXIT
for _ in $(seq 1 100); do
  (exec 3<>/dev/tcp/127.0.0.1/3000) 2>/dev/null && break
  sleep 0.2
done
