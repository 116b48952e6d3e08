#!/usr/bin/env python3
"""sync.py REPO EXCLUDED: writes the compressed exclusion patterns into app/pom.xml (marker) and README.md (markers)."""
import os, re, sys, subprocess
repo, exf = sys.argv[1], sys.argv[2]
allex = [l.strip() for l in open(exf) if l.strip()]
open('/tmp/ex-src.txt', 'w').write('\n'.join(x for x in allex if not x.startswith('../')) + '\n')
open('/tmp/ex-stubs.txt', 'w').write('\n'.join(x[len('../../../stubs/'):] for x in allex if x.startswith('../../../stubs/')) + '\n')
pats = subprocess.run(['python3', os.path.join(os.path.dirname(os.path.abspath(__file__)), 'compress.py'), os.path.join(repo, 'src/main/java'), '/tmp/ex-src.txt'], capture_output=True, text=True, check=True).stdout.split()
spats = subprocess.run(['python3', os.path.join(os.path.dirname(os.path.abspath(__file__)), 'compress.py'), os.path.join(repo, 'stubs'), '/tmp/ex-stubs.txt'], capture_output=True, text=True, check=True).stdout.split() if os.path.isdir(os.path.join(repo, 'stubs')) else []
common9 = 'XView2 XView recommend feedContainer corepage tn babelrn tnhelper newRecommend datacache framework'.split()
def part(p):
    if p.startswith('kotlin/'): return 0
    if p.startswith(('com/weltetia/app/mall/bundle/taromodule', 'com/zenvevik')): return 7
    if p.startswith(('com/weltetia/app/mall/taronativeImpl', 'com/jd/taronative', 'com/jd/silk', 'com/jd/xview')): return 8
    if p.startswith('com/weltetia/app/mall/bundle'): return 6
    if p.startswith(('com/weltetia/app/mall', 'com/jd/jdlite')): return 5
    if p.startswith('com/weltetia/common/'):
        return 9 if p.split('/')[3] in common9 else 10
    if re.match(r'com/(weltetia/(web|hybrid|fendania)|jd/(libs|hybrid|xbridge)|alvenor)/', p): return 11
    if p.startswith('com/weltetia/'): return 12
    if p.startswith('com/jd/lib/'): return 13
    if p.startswith('com/'): return 14
    if p.startswith('app/'): return 16 if p.split('/')[1][0] <= 'k' else 17
    return 15
names = {0: 'Kept out on purpose', 5: 'Main shell', 6: 'Bundles', 7: 'Taro runtime', 8: 'Taro Native rendering', 9: 'Common feeds and layers',
         10: 'Common UI and utilities', 11: 'Web container', 12: "The app's SDK folders", 13: '`com/jd/lib`', 14: '`com/jd` beside `lib`',
         15: 'Top-level folders', 16: '`app/` activation to kepler', 17: '`app/` label to xview2'}
pom = os.path.join(repo, 'app/pom.xml'); s = open(pom).read()
s = re.sub(r'(<!-- BUILD-SET-EXCLUDES -->\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + ''.join(f'<exclude>{p}</exclude>\n' for p in pats) + m.group(3).lstrip('\n'), s, flags=re.S)
s = re.sub(r'(<!-- STUBS-EXCLUDES -->\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + ''.join(f'<exclude>{p}</exclude>\n' for p in spats) + m.group(3).lstrip('\n'), s, flags=re.S)
open(pom, 'w').write(s)
groups = {}
for p in pats: groups.setdefault(part(p), []).append(p)
for p in spats: groups.setdefault(-1, []).append('stubs/' + p)
why = {}
wf = os.path.join(repo, 'tools/stay-out.txt')
if os.path.exists(wf):
    for l in open(wf):
        if l.strip() and not l.startswith('#') and '\t' in l:
            k, v = l.rstrip('\n').split('\t', 1); why[k] = v
lines = []
for n in sorted(groups):
    if n == -1:
        lines.append(f"- Stand-ins not yet compiled: they name classes that are not written yet ({len(groups[n])} entries).\n")
    elif n == 0:
        lines.append("- Kept out on purpose: these sit in the Kotlin standard library's own package and facade names, which kotlinc refuses; the stdlib stays whole.\n")
    else:
        lines.append(f"- {names[n]}: these use classes or members that are not written yet ({len(groups[n])} entries).\n")
    plain = [p for p in groups[n] if p not in why]
    if plain:
        lines.append('```\n' + '\n'.join(plain) + '\n```\n')
    given = [p for p in groups[n] if p in why]
    if given:
        lines.append('  Of these, nothing starts the following, none is a screen, command or handler, and each needs more than small mends:\n'
                     + ''.join(f'  - `{p}`: {why[p]}\n' for p in given))
rd = os.path.join(repo, 'README.md'); r = open(rd).read()
r = re.sub(r'(<!-- NOT-IN-BUILD -->\n)(.*?)(<!-- /NOT-IN-BUILD -->)', lambda m: m.group(1) + '\n'.join(lines) + m.group(3), r, flags=re.S)
open(rd, 'w').write(r)
print(len(pats), 'patterns;', {n: len(g) for n, g in groups.items()})
# stand-ins: each stubs/ file with the first line of its top comment
st = []
sd = os.path.join(repo, 'stubs')
for root, _, fs in os.walk(sd):
    for f in sorted(fs):
        if not f.endswith(('.java', '.kt')): continue
        p = os.path.join(root, f); first = ''
        for l in open(p, encoding='utf-8'):
            l = l.strip().lstrip('/*').strip()
            if l: first = l; break
        st.append(f'- `{os.path.relpath(p, repo)}`: {first}')
r = open(rd).read()
body = '\n'.join(sorted(st)) if st else 'None yet.'
r = re.sub(r'(## Stand-ins \(stubs/\)\n\n)(.*)$', lambda m: m.group(1) + body + '\n', r, flags=re.S)
open(rd, 'w').write(r)
print(len(st), 'stand-ins')
