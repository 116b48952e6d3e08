#!/usr/bin/env bash
# jc.sh FILE... : javac the given .java files together against the libraries + main's compiled classes (/tmp/mainclasses)
# (its R classes, or this worktree's generated R sources if it ran `cd app && bash aapt.sh`). Errors to stdout. Run from the worktree root.
# A class that sits in a file not in main's build must be passed as a source too (it must compile as well).
RS=; [ -d $PWD/app/target/generated-sources/r ] && RS=$(find $PWD/app/target/generated-sources/r -name "*.java")
CP=$(cat ${CPFILE:-/tmp/cp-main.txt}):${CLASSES:-/tmp/mainclasses}
O=$(mktemp -d)
javac -proc:none -nowarn -Xmaxerrs 10000 -encoding UTF-8 -d $O -cp "$CP" "$@" $RS 2>&1
rm -rf $O
