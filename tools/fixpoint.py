#!/usr/bin/env python3
"""Iterate kotlinc + javac over REPO/src/main/java (+stubs, +generated R), dropping files with
errors until the rest compiles. Writes the excluded files (relative to src/main/java) to --out."""
import argparse, os, re, subprocess, sys, shutil, tempfile
ap = argparse.ArgumentParser(); ap.add_argument('repo'); ap.add_argument('--out', required=True)
ap.add_argument('--start', help='file with already-excluded paths'); a = ap.parse_args()
repo = os.path.abspath(a.repo); src = os.path.join(repo, 'src/main/java')
cp = open(os.environ.get('CPFILE', '/tmp/cp.txt')).read().strip(); kcp = open('/tmp/kcp.txt').read().strip()
always = {'kotlin/collections/CollectionsKt.kt', 'kotlin/text/StringsKt.kt'}
def walk(d):
    r = []
    for root, _, fs in os.walk(d):
        for f in fs:
            if f.endswith(('.java', '.kt')): r.append(os.path.join(root, f))
    return r
files = {os.path.relpath(p, src) for p in walk(src)} | {os.path.relpath(p, src) for p in walk(os.path.join(repo, 'stubs'))}
extra = walk(os.path.join(repo, 'app/target/generated-sources/r'))
excl = set(always)
if a.start: excl |= {l.strip() for l in open(a.start) if l.strip()}
tmp = tempfile.mkdtemp()
def kt_pass(cur):
    kts = [os.path.join(src, f) for f in cur if f.endswith('.kt')] + [p for p in extra if p.endswith('.kt')]
    javas = [os.path.join(src, f) for f in cur if f.endswith('.java')] + [p for p in extra if p.endswith('.java')]
    out = os.path.join(tmp, 'k'); shutil.rmtree(out, ignore_errors=True)
    if not kts: return set(), out
    argf = os.path.join(tmp, 'kargs'); open(argf, 'w').write('\n'.join(kts + javas))
    p = subprocess.run(['java', '-Xmx6g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
        '-jvm-target', '17', '-Xjvm-default=all-compatibility', '-Xnullability-annotations=@android.annotation:ignore', '-nowarn', '-d', out, '-cp', cp, '@' + argf], capture_output=True, text=True)
    bad = set()
    if os.environ.get('FIXLOG'): open(f"{os.environ['FIXLOG']}.{it}.k", 'w').write(p.stdout + p.stderr)
    for line in (p.stdout + p.stderr).splitlines():
        m = re.search(r'([^\s:]+\.kt):\d+:\d+: error', line)
        if m:
            r = os.path.relpath(os.path.abspath(m.group(1)), src)
            if not r.startswith('..') or r.startswith('../../../stubs/'): bad.add(r)
    if p.returncode != 0 and not bad:
        # an internal compiler crash names the file it was analysing
        for m in re.finditer(r'(/[^\s:\'"]+\.kt)', p.stdout + p.stderr):
            r = os.path.relpath(m.group(1), src)
            if r in cur: bad.add(r); print('kotlinc crashed in', r)
        if not bad: print((p.stdout + p.stderr)[:3000]); sys.exit('kotlinc failed without file errors')
    return bad, out
def java_pass(cur, kout):
    javas = [os.path.join(src, f) for f in cur if f.endswith('.java')] + [p for p in extra if p.endswith('.java')]
    argf = os.path.join(tmp, 'jargs'); open(argf, 'w').write('\n'.join(javas))
    out = os.path.join(tmp, 'j'); shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    p = subprocess.run(['javac', '-J-Xmx6g', '-proc:none', '-nowarn', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8',
        '-d', out, '-cp', cp + ':' + kout, '@' + argf], capture_output=True, text=True)
    bad = set()
    if os.environ.get('FIXLOG'): open(f"{os.environ['FIXLOG']}.{it}.j", 'w').write(p.stderr)
    for line in p.stderr.splitlines():
        m = re.match(r'(/\S+\.java):\d+: error', line)
        if m:
            r = os.path.relpath(m.group(1), src)
            if not r.startswith('..') or r.startswith('../../../stubs/'): bad.add(r)
            else: print('ERROR outside src:', line)
    return bad
it = 0
while True:
    it += 1; cur = files - excl
    kbad, kout = kt_pass(cur)
    if os.environ.get('FIXLOG'): open(os.environ['FIXLOG'], 'a').write(f'iter {it} kotlin: ' + ' '.join(sorted(kbad)) + '\n')
    if kbad:
        excl |= kbad; print(f'iter {it}: kotlin bad {len(kbad)}, left {len(files-excl)}', flush=True); continue
    jbad = java_pass(cur, kout)
    if os.environ.get('FIXLOG'): open(os.environ['FIXLOG'], 'a').write(f'iter {it} java: ' + ' '.join(sorted(jbad)) + '\n')
    print(f'iter {it}: java bad {len(jbad)}, left {len(files-excl-jbad)}', flush=True)
    if not jbad: break
    excl |= jbad
open(a.out, 'w').write('\n'.join(sorted(excl)) + '\n')
print('compiled', len(files - excl), 'excluded', len(excl))
