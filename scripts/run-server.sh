#!/usr/bin/env bash
# Starts PostgreSQL, builds the modules and starts the server (com.mitebex.apex.server.ApexServer) until it is stopped.
# The database settings are in com/src/main/resources/apex.properties; -Dapex.db.url=... (and so on) overrides them.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/start-postgres.sh
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java ${JAVA_OPTS:-} -cp "com/target/classes:$(cat com/target/classpath.txt)" com.mitebex.apex.server.ApexServer
