#!/usr/bin/env python3
# trace.py FIXLOG FILE [DEPTH]: why the fixpoint dropped FILE: the pass that dropped it, the names its errors give, and
# for each name a file dropped earlier (by simple name), followed back to files dropped in the first passes (roots).
import re, sys, os, collections
log, target = sys.argv[1], sys.argv[2]; maxd = int(sys.argv[3]) if len(sys.argv) > 3 else 30
when = {}; byname = collections.defaultdict(list)
for l in open(log):
    m = re.match(r'iter (\d+) (kotlin|java): ?(.*)', l.rstrip('\n'))
    if not m: continue
    for f in m.group(3).split():
        if f not in when: when[f] = (int(m.group(1)), m.group(2)); byname[os.path.basename(f).rsplit('.', 1)[0]].append(f)
def errors(f):
    it, kind = when[f]; out = open(f"{log}.{it}.{'k' if kind == 'kotlin' else 'j'}", errors='replace').read().split('\n')
    res = []
    for i, l in enumerate(out):
        if f in l and ': error' in l:
            res.append(l.split('error:', 1)[1].strip())
            for j in range(i + 1, min(i + 5, len(out))):
                mm = re.match(r'\s*symbol:\s*(.*)', out[j])
                if mm: res[-1] += ' [' + mm.group(1) + ']'; break
    return res
seen = set()
def walk(f, d):
    if f in seen or d > maxd: return
    seen.add(f); it, kind = when[f]; errs = errors(f)
    names = set()
    for e in errs:
        names |= set(re.findall(r"reference '(\w+)'", e)) | set(re.findall(r'\[\w+ (\w+)', e)) | {x.split('.')[-1] for x in re.findall(r'package ([\w.]+) does not exist', e)}
    prev = sorted({g for n in names for g in byname.get(n, []) if when[g][0] < it})
    print('  ' * d + f'{f} (iter {it} {kind}) ' + ('ROOT: ' + ' | '.join(e[:90] for e in errs[:3]) if not prev else '<- ' + ' '.join(prev[:6])))
    for g in prev[:3]: walk(g, d + 1)
walk(target, 0)
