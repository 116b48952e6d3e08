#!/usr/bin/env bash
# rt.sh TEST.java [CHANGED main .java/.kt files...] : compiles the changed main files and the test (run from your worktree
# root; paths relative to it) against main's compiled classes (/tmp/mainclasses), then runs that test class with
# Robolectric against main's resources (/tmp/mainrun). New resources are NOT seen (main's resource table is used).
# Prints the JUnit result. The first run of a JVM takes ~20 s.
set -e
T=$1; shift
O=$(mktemp -d); mkdir -p $O/main $O/test
CP=$(cat /tmp/cp-main.txt)
KT=(); JV=()
for f in "$@"; do case $f in *.kt) KT+=("$f");; *.java) JV+=("$f");; esac; done
if [ ${#KT[@]} -gt 0 ]; then
  java -Xmx3g -cp "$(cat /tmp/kcp.txt)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
    -Xjvm-default=all-compatibility -Xnullability-annotations=@android.annotation:ignore -nowarn -d $O/main \
    -cp "$CP:/tmp/mainclasses" "${KT[@]}" "${JV[@]}" 2>&1 | grep -v '^warning' || true
fi
if [ ${#JV[@]} -gt 0 ]; then
  javac -proc:none -nowarn -encoding UTF-8 -d $O/main -cp "$O/main:/tmp/mainclasses:$CP" "${JV[@]}" 2>&1 | grep -v '^Note:' || true
fi
javac -proc:none -nowarn -encoding UTF-8 -d $O/test -cp "$O/main:/tmp/mainclasses:/tmp/mainrun/test-classes:$CP" "$T" 2>&1 | grep -v '^Note:' || true
CLS=$(sed -n 's/^package \(.*\);/\1/p' "$T" | head -1).$(basename "$T" .java)
cd /tmp/mainrun && timeout 600 java -Drobolectric.usePreinstrumentedJars=false -cp "$O/test:$O/main:/tmp/mainclasses:/tmp/mainrun/test-classes:$CP" \
  org.junit.runner.JUnitCore "$CLS" 2>&1 | grep -v '^\s*at \(org.junit\|org.robolectric\|java.base\|jdk.internal\|sun\.\)\|WARN: Android SDK' | tail -${N:-60}
rm -rf $O
