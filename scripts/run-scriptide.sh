#!/usr/bin/env bash
# Builds the modules and starts the Script IDE; with no display it runs under Xvfb (xvfb-run).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="scriptide/target/classes:$(cat scriptide/target/classpath.txt)"
main=com.mitebex.apex.toolkit.scriptide.ScriptIDE
if [ -n "${DISPLAY:-}" ]; then exec java -cp "$cp" $main; else exec xvfb-run -a java -cp "$cp" $main; fi
