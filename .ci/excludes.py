#!/usr/bin/env python3
# Finds the first-commit files that still fail to compile: compiles everything, drops each file javac
# reports an error in, and repeats until the rest compiles; then rewrites pom.xml's exclusion list.
# Run from the checkout's root: python3 .ci/excludes.py
#   --check PATH...  rewrite nothing; print the errors of the files under these paths (first round
#                    in which each was dropped) and which of them are still left out.
# BUILD_DIR (default target) holds its scratch files.
import os, re, subprocess, sys
out = os.environ.get('BUILD_DIR', 'target')
os.makedirs(out, exist_ok=True)
subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out + '/cp.txt'], check=True)
cp = open(out + '/cp.txt').read().strip()
files = subprocess.run("find src/main/java stubs/java -name '*.java'", shell=True,
                       capture_output=True, text=True).stdout.split()
check = sys.argv[2:] if sys.argv[1:2] == ['--check'] else None
excluded, report = set(), []
while True:
    with open(out + '/files.txt', 'w') as f:
        f.write('\n'.join(x for x in files if x not in excluded))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none',
                        '-d', out + '/excludes-out', '-cp', cp, '-sourcepath', out + '/none', '@' + out + '/files.txt'],
                       capture_output=True, text=True)
    bad = {os.path.relpath(m.group(1)) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M)}
    if not bad:
        break
    if check is not None:
        for block in re.split(r'\n(?=\S+\.java:\d+: error)', r.stderr):
            if any(os.path.relpath(block.split(':')[0]).startswith(p) for p in check):
                report.append(block)
    elif any(b.startswith('stubs/') for b in bad):
        sys.exit('stand-ins do not compile:\n' + r.stderr)
    excluded |= bad
if check is not None:
    print('\n'.join(report))
    left = sorted(x for x in excluded if any(x.startswith(p) for p in check))
    print('%d files under %s still fail (or depend on one that does):' % (len(left), ' '.join(check)))
    print('\n'.join(left))
    sys.exit(0)
block = ''.join('            <exclude>%s</exclude>\n' % x[len('src/main/java/'):] for x in sorted(excluded))
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- EXCLUDES:[^\n]*\n).*?(\s*<!-- END EXCLUDES -->)',
             lambda m: m.group(1) + block.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d files left out of the build' % len(excluded))
