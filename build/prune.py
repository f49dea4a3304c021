#!/usr/bin/env python3
"""Staged-build helper. Run in a checkout of the project:
  prune.py            start from the pom's exclusion list, drop every file that fails to compile
                      (and, through references, the files that need it), rewrite the list.
  prune.py --all      start from an empty list (tries every file of src/main/java again)
  prune.py --try F..  start from the pom's list less F.. (paths under src/main/java or dirs)
Prints how many files build; the compile errors of every round go to target/prune-errors.txt
(grep it for your files: a file with errors is put on the list, and so are the files that use it)."""
import os, re, subprocess, sys, collections
ROOT = subprocess.run(['git','rev-parse','--show-toplevel'],capture_output=True,text=True).stdout.strip()
os.chdir(ROOT)
SRC = 'src/main/java'
POM = 'pom.xml'
pom = open(POM).read()
m = re.search(r'(<excludes>)(.*?)(\n\s*</excludes>)', pom, re.S)
# An entry with a comment on its line stays out for good (duplicates, ...): never tried, kept as it is.
keep_lines = [l.strip() for l in m.group(2).splitlines() if '<exclude>' in l and '<!--' in l]
keep = [re.search(r'<exclude>(.*?)</exclude>', l).group(1) for l in keep_lines]
cur = [e for e in re.findall(r'<exclude>(.*?)</exclude>', m.group(2)) if e not in keep]
files = []
for d, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith(('.java', '.kt')):
            files.append(os.path.relpath(os.path.join(d, f), SRC))
files = sorted(f for f in files if f not in keep)
def expand(pats):
    out = set()
    for p in pats:
        if p.endswith('/**'):
            pre = p[:-2]
            out |= {f for f in files if f.startswith(pre)}
        elif p in files:
            out.add(p)
        else:
            out |= {f for f in files if f.startswith(p.rstrip('/') + '/')}
    return out
args = sys.argv[1:]
if args and args[0] == '--all':
    excl = set()
elif args and args[0] == '--try':
    excl = expand(cur) - expand(args[1:])
else:
    excl = expand(cur)

# reference graph: declared names per file, and what each file mentions
decl = {}; pkg = {}; toks = {}; imps = {}
for f in files:
    t = open(os.path.join(SRC, f), encoding='utf-8', errors='replace').read()
    t2 = re.sub(r'//.*|/\*.*?\*/', '', t, flags=re.S)
    pm = re.search(r'^\s*package\s+([\w.]+)', t2, re.M)
    pkg[f] = pm.group(1) if pm else ''
    names = set(re.findall(r'^(?:[\w@]+\s+)*(?:class|interface|enum|object|typealias|@interface)\s+(\w+)', t2, re.M))
    if f.endswith('.kt'):
        names |= set(re.findall(r'^(?:[\w@]+\s+)*(?:fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.<>?]+\.)?(\w+)', t2, re.M))
    names.add(os.path.splitext(os.path.basename(f))[0].split('.')[0])
    decl[f] = names
    toks[f] = set(re.findall(r'[A-Za-z_]\w*', re.sub(r'"(\\.|[^"\\])*"', '""', t2)))
    imps[f] = re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)', t2, re.M)
bypkg = collections.defaultdict(list)
for f in files: bypkg[pkg[f]].append(f)
users = collections.defaultdict(set)   # f -> files that reference f
for g in files:
    ip = set(); ist = set()
    for i in imps[g]:
        if i.endswith('.*'): ist.add(i[:-2])
        else: ip.add(i)
    for p in {pkg[g]} | ist:
        for f in bypkg.get(p, []):
            if f != g and decl[f] & toks[g]: users[f].add(g)
    for i in ip:
        p, _, n = i.rpartition('.')
        for f in bypkg.get(p, []):
            if n in decl[f] and f != g: users[f].add(g)
        # nested import a.b.C.D
        p2, _, n2 = p.rpartition('.')
        for f in bypkg.get(p2, []):
            if n2 in decl[f] and f != g: users[f].add(g)
why = {}
def close(s):
    s = set(s); todo = list(s)
    while todo:
        f = todo.pop()
        for g in users[f]:
            if g not in s: s.add(g); todo.append(g); why[g] = f
    return s

def write(excl):
    # compress whole dirs to dir/**
    pats = []
    dirs = collections.defaultdict(list)
    for f in files: 
        parts = f.split('/')
        for k in range(1, len(parts)):
            dirs['/'.join(parts[:k])].append(f)
    covered = set()
    for d in sorted(dirs, key=lambda d: d.count('/')):
        if any(d.startswith(c + '/') for c in covered): continue
        if all(f in excl for f in dirs[d]): covered.add(d)
    pats = ['%s/**' % d for d in sorted(covered)]
    pats += sorted(f for f in excl if not any(f.startswith(c + '/') for c in covered))
    body = ''.join('\n                  %s' % l for l in keep_lines)
    body += ''.join('\n                  <exclude>%s</exclude>' % p for p in pats)
    new = pom[:m.start(2)] + body + pom[m.start(3):]
    open(POM, 'w').write(new)
    return pats

ERR = re.compile(r'^\[ERROR\] (?:file://)?(/\S+?)(?::\[?(\d+)[,:](\d+)\]?)?:? (.*)$')
first = None
rnd = 0
excl = close(excl)
while True:
    rnd += 1
    write(excl)
    env = dict(os.environ); env.setdefault('MAVEN_OPTS', '-Xmx3g')
    r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True, env=env)
    out = r.stdout + r.stderr
    if r.returncode == 0:
        break
    bad = set(); other = []
    for line in out.splitlines():
        mm = ERR.match(line)
        if not mm: continue
        p = mm.group(1)
        if '/staged-src/' in p:
            bad.add(p.split('/staged-src/', 1)[1])
        else:
            other.append(line)
    first = (first or '') + '\n==== round %d\n' % rnd + '\n'.join(l for l in out.splitlines() if l.startswith('[ERROR] /') or l.startswith('[ERROR] file:'))
    print('round %d: %d files fail' % (rnd, len(bad)), file=sys.stderr)
    if not bad:
        print(out[-5000:]); print('errors outside src/main/java:', *other[:30], sep='\n'); sys.exit(1)
    excl = close(excl | bad)
pats = write(excl)
os.makedirs('target', exist_ok=True)
open('target/prune-errors.txt', 'w').write(first or '')
open('target/prune-why.txt', 'w').write(''.join('%s  needs  %s\n' % (g, why[g]) for g in sorted(excl) if g in why))
print('built: %d of %d files; out: %d' % (len(files) - len(excl), len(files), len(excl)))
