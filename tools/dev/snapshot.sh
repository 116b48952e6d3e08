#!/usr/bin/env bash
# snapshot.sh: after a `mvn -B -ntp install` of the repository, copies what the other tools here compile and run against
# (they work from git worktrees while the repository's own target/ is rebuilt): the library classpath
# (/tmp/cp-main.txt, /tmp/kcp.txt), the compiled classes (/tmp/mainclasses), the resource table and test classes
# (/tmp/mainrun). Run from the repository root.
set -e
(cd app && mvn -B -ntp -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=/tmp/cp-main.txt)
mvn -B -ntp -q -f tools/kotlinc-pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/kcp.txt
rm -rf /tmp/mainclasses /tmp/mainrun && cp -r app/target/classes /tmp/mainclasses
mkdir -p /tmp/mainrun/target && cp app/target/resources.ap_ /tmp/mainrun/target/ && cp -r app/target/test-classes /tmp/mainrun/test-classes
