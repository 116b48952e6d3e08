#!/usr/bin/env bash
# errs.sh REPO [LISTFILE]: javac the excluded Java files (or LISTFILE's, relative to src/main/java or stubs) together
# against CPFILE + CLASSES; errors to stdout
REPO=${1:-.}; cd "$REPO"
CP=$(cat ${CPFILE:-/tmp/cp-main.txt}):${CLASSES:-/tmp/mainclasses}
L=${2:-}
if [ -z "$L" ]; then
  L=$(mktemp); sed -n '/BUILD-SET-EXCLUDES/,/TEST-EXCLUDES/p' app/pom.xml | grep -o '<exclude>[^<]*</exclude>' | sed 's/<[^>]*>//g' > $L
fi
F=$(mktemp)
while read -r e; do
  for base in src/main/java stubs; do
    case "$e" in *'**') d=$base/${e%/**}; [ -d "$d" ] && find "$d" -name '*.java';; *.java) [ -f "$base/$e" ] && echo "$base/$e";; esac
  done
done < $L | sort -u | sed "s#^#$PWD/#" > $F
O=$(mktemp -d)
javac -proc:none -nowarn -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -encoding UTF-8 -d $O -cp "$CP:$PWD/app/target/generated-sources/r" @$F 2>&1
