#!/usr/bin/env python3
"""compress.py SRC EXCLUDED -> prints ant patterns: dir/** where every file under dir is excluded, else files."""
import os, sys
src, ex = sys.argv[1], {l.strip() for l in open(sys.argv[2]) if l.strip()}
allf = set()
for root, _, fs in os.walk(src):
    for f in fs:
        if f.endswith(('.java', '.kt')): allf.add(os.path.relpath(os.path.join(root, f), src))
def under(d): return {f for f in allf if f.startswith(d + '/')}
out = []
def rec(d):
    fs = under(d) if d else allf
    if d and fs and fs <= ex: out.append(d + '/**'); return
    subs = sorted({f[len(d)+1 if d else 0:].split('/')[0] for f in fs if '/' in f[len(d)+1 if d else 0:]})
    for s in subs: rec((d + '/' + s) if d else s)
    for f in sorted(fs):
        rest = f[len(d)+1 if d else 0:]
        if '/' not in rest and f in ex: out.append(f)
rec('')
print('\n'.join(out))
