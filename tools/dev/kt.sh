#!/usr/bin/env bash
# kt.sh FILE... : kotlinc the given .kt files (with the given .java files as sources beside them) against the libraries
# + main's compiled classes (/tmp/mainclasses) + the generated R (this worktree's if it ran aapt, else main's).
# Errors to stdout. Run from the worktree root.
R=$PWD/app/target/generated-sources/r; [ -d "$R" ] || R=/work/main/app/target/generated-sources/r
CP=$(cat ${CPFILE:-/tmp/cp-main.txt}):${CLASSES:-/tmp/mainclasses}
O=$(mktemp -d)
printf '%s\n' "$@" > $O/args
java -Xmx3g -cp "$(cat /tmp/kcp.txt)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
  -Xjvm-default=all-compatibility -Xnullability-annotations=@android.annotation:ignore -nowarn -d $O/out \
  -cp "$CP:$R" @$O/args 2>&1 | grep -v '^warning'
rm -rf $O
