#!/usr/bin/env python3
# closure.py REPO ROOTFILE... : files reached from the roots (imports + same-package names) that have javac errors
# (from /tmp/errs-main.log) or are Kotlin files outside the build. Prints them with error counts, by depth.
import os, re, sys, collections
repo = sys.argv[1]; roots = sys.argv[2:]
src = [os.path.join(repo, 'src/main/java'), os.path.join(repo, 'stubs')]
cls = {}  # fqcn -> path
pkgfiles = collections.defaultdict(list)
for base in src:
    for d, _, fs in os.walk(base):
        for f in fs:
            if f.endswith(('.java', '.kt')):
                p = os.path.join(d, f); rel = os.path.relpath(p, base)
                pkg = os.path.dirname(rel).replace('/', '.')
                name = f.rsplit('.', 1)[0]
                cls[pkg + '.' + name] = p; pkgfiles[pkg].append((name, p))
errs = collections.Counter()
for l in open(os.environ.get('ERRLOG', '/tmp/errs-main.log'), errors='replace'):
    m = re.match(r'^(/\S+\.java):\d+: error', l)
    if m: errs[os.path.realpath(m.group(1))] += 1
excl = set(open('/tmp/excluded.txt').read().split()) if os.path.exists('/tmp/excluded.txt') else set()
def deps(p):
    t = open(p, errors='replace').read()
    m = re.search(r'^\s*package\s+([\w.]+)', t, re.M); pkg = m.group(1) if m else ''
    out = set()
    for imp in re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)', t, re.M):
        parts = imp.split('.')
        for i in range(len(parts), 0, -1):
            q = '.'.join(parts[:i])
            if q in cls: out.add(cls[q]); break
    words = set(re.findall(r'\b[A-Z]\w*\b', t))
    for name, q in pkgfiles.get(pkg, []):
        if name in words: out.add(q)
    for fq in re.findall(r'\b((?:[a-z]\w*\.)+[A-Z]\w*)', t):
        if fq in cls: out.add(cls[fq])
    out.discard(p); return out
seen = {}; par = {}; q = collections.deque()
for r in roots:
    p = os.path.realpath(r); seen[p] = 0; q.append(p)
while q:
    p = q.popleft()
    for d in deps(p):
        d = os.path.realpath(d)
        if d not in seen: seen[d] = seen[p] + 1; par[d] = p; q.append(d)
bad = [(seen[p], p) for p in seen if errs[p] or p.endswith('.kt')]
print(f'reached {len(seen)} files; with javac errors: {sum(1 for p in seen if errs[p])}; kotlin: {sum(1 for p in seen if p.endswith(".kt"))}')
import os as _o
why = _o.environ.get('WHY')
if why:
    for p in seen:
        if why in p:
            ch = [p]
            while ch[-1] in par: ch.append(par[ch[-1]])
            print(' <- '.join(_o.path.relpath(c, repo).replace('src/main/java/','') for c in ch)); break
    sys.exit()
for dep, p in sorted(bad):
    print(dep, errs[p], os.path.relpath(p, repo))
