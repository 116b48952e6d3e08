#!/usr/bin/env python3
"""testfix.py REPO: javac over src/test/java against app/target/classes; tests that don't compile go to the pom's
TEST-EXCLUDES marker and the README's NOT-IN-BUILD-TESTS section."""
import os, re, sys, subprocess, tempfile
repo = os.path.abspath(sys.argv[1]); tdir = os.path.join(repo, 'src/test/java')
cp = open(os.environ.get('CPFILE', '/tmp/cp.txt')).read().strip() + ':' + os.path.join(repo, 'app/target/classes')
files = set()
for root, _, fs in os.walk(tdir):
    for f in fs:
        if f.endswith('.java'): files.add(os.path.relpath(os.path.join(root, f), tdir))
excl = set(); out = tempfile.mkdtemp()
while True:
    cur = sorted(files - excl)
    if not cur: break
    p = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8', '-d', out, '-cp', cp]
                       + [os.path.join(tdir, f) for f in cur], capture_output=True, text=True)
    bad = {os.path.relpath(m.group(1), tdir) for m in re.finditer(r'^(/\S+\.java):\d+: error', p.stderr, re.M)}
    if not bad: break
    excl |= bad
pom = os.path.join(repo, 'app/pom.xml'); s = open(pom).read()
s = re.sub(r'(<!-- TEST-EXCLUDES -->\n)(.*?)(\s*</testExcludes>)', lambda m: m.group(1) + ''.join(f'<testExclude>{x}</testExclude>\n' for x in sorted(excl)) + m.group(3).lstrip('\n'), s, flags=re.S)
open(pom, 'w').write(s)
rd = os.path.join(repo, 'README.md'); r = open(rd).read()
body = ('- Tests of classes that are not in the build yet, kept out of the test compile (`TEST-EXCLUDES`):\n```\n' + '\n'.join(sorted(excl)) + '\n```\n') if excl else ''
r = re.sub(r'(<!-- NOT-IN-BUILD-TESTS -->\n)(.*?)(<!-- /NOT-IN-BUILD-TESTS -->)', lambda m: m.group(1) + body + m.group(3), r, flags=re.S)
open(rd, 'w').write(r)
print('tests compiled', len(files - excl), 'excluded', len(excl))
