#!/usr/bin/env bash
# Regenerates the build list: finds which files of src/main/java and stubs/ compile (kotlinc + javac, dropping files with
# errors until the rest compiles), writes the exclusions into app/pom.xml and README.md, then the tests that don't compile.
# Usage (from the repository root, after one `mvn -B -ntp install`): bash tools/buildlist.sh
set -e
cd "$(dirname "$0")/.."
(cd app && mvn -B -ntp -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=/tmp/cp.txt)
mvn -B -ntp -q -f tools/kotlinc-pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/kcp.txt
(cd app && bash aapt.sh)
python3 tools/fixpoint.py . --out /tmp/excluded.txt
python3 tools/sync.py . /tmp/excluded.txt
mvn -B -ntp -q install -Dmaven.test.skip=true
python3 tools/testfix.py .
