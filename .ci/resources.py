#!/usr/bin/env python3
"""Makes R and the resource APK: aapt over src/main/res and the res/ of the AAR dependencies.

usage: resources.py BUILD_DIR GEN_DIR
Debian's aapt (Android 10) can't read some newer AAR resources as they ship, so each AAR's res/ is copied to
BUILD_DIR/aar-res with the forms it can't read rewritten: <macro> values inlined, <id> tags as items, resource
folders above API 29 left out, android: attributes not redeclared, percent dimens as 0dp. The libraries' own R
classes (androidx.appcompat.R, com.google.android.material.R, ...) are generated too: their code reads them.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build, gen = sys.argv[1], sys.argv[2]
m2 = os.path.expanduser('~/.m2/repository')
pom = open(os.path.join(base, 'pom.xml')).read()
out = os.path.join(build, 'aar-res')
shutil.rmtree(out, ignore_errors=True)
dirs, packages, symbols = [], ['com.dravovio.tv', 'com.amazon.whisperlink.devicepicker.android.resources'], {}


def sanitize(zf, names, dst):
    macros = {}
    for n in names:
        if n.endswith('.xml') and n.split('/')[1].startswith('values'):
            for mm in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', zf.read(n).decode('utf-8'), re.S):
                macros[mm.group(1)] = mm.group(2).strip()

    def unmacro(s):
        for _ in range(5):
            s2 = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            if s2 == s:
                break
            s = s2
        return s

    def dedupe(mm):
        seen, kept = set(), []
        for a in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', mm.group(2), re.S):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name not in seen:
                seen.add(name)
                kept.append(a.group(0))
        return mm.group(1) + '\n'.join(kept) + mm.group(3)

    for n in names:
        folder = n.split('/')[1]
        v = re.search(r'-v(\d+)', folder)
        if v and int(v.group(1)) > 29:
            continue
        data = zf.read(n)
        if n.endswith('.xml'):
            s = data.decode('utf-8')
            if 'lStar' in s and not folder.startswith('values'):
                continue
            s = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', s)
            s = re.sub(r'<macro\b.*?</macro>', '', s, flags=re.S)
            s = unmacro(s)
            s = re.sub(r'>[0-9.]+%</dimen>', '>0dp</dimen>', s)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'\s*<item name="android:lStar"[^<]*</item>', '', s)
            if folder.startswith('layout'):
                s = s.replace('"@id/', '"@+id/')
            s = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', dedupe, s, flags=re.S)
            data = s.encode('utf-8')
        t = os.path.join(dst, n[len('res/'):])
        os.makedirs(os.path.dirname(t), exist_ok=True)
        open(t, 'wb').write(data)


for g, a, v in re.findall(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<$]+)</version>', pom):
    aar = os.path.join(m2, g.replace('.', '/'), a, v, f'{a}-{v}.aar')
    if not os.path.exists(aar):
        continue
    with zipfile.ZipFile(aar) as zf:
        names = [n for n in zf.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not names:
            continue
        pkg = re.search(r'package="([^"]+)"', zf.read('AndroidManifest.xml').decode('utf-8')).group(1)
        sanitize(zf, names, os.path.join(out, a))
        if 'R.txt' in zf.namelist():
            symbols[pkg] = {tuple(l.split()[1:3]) for l in zf.read('R.txt').decode('utf-8').splitlines() if l.strip()}
    dirs.append(os.path.join(out, a))
    packages.append(pkg)

os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen,
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-S', os.path.join(base, 'src/main/res')]
for d in dirs:
    cmd += ['-S', d]
if os.path.isdir(os.path.join(base, 'src/main/assets')):
    cmd += ['-A', os.path.join(base, 'src/main/assets')]
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '--extra-packages', ':'.join(packages),
        '-F', os.path.join(build, 'resources.ap_')]
for _ in range(3):
    r = subprocess.run(cmd, capture_output=True, text=True)
    # A styleable may name an attribute that no readable resource defines: leave that entry out.
    missing = set(re.findall(r'unable to find attribute (\S+)', r.stdout + r.stderr))
    if not missing or r.returncode == 0:
        break
    for d in dirs:
        for f in os.listdir(os.path.join(d, 'values')) if os.path.isdir(os.path.join(d, 'values')) else []:
            p = os.path.join(d, 'values', f)
            s = open(p, encoding='utf-8').read()
            s2 = re.sub(r'<attr name="(%s)"\s*/>' % '|'.join(map(re.escape, missing)), '', s)
            if s2 != s:
                open(p, 'w', encoding='utf-8').write(s2)
# A library's R keeps the symbols its R.txt lists (what its own code reads), not every resource of the app.
for pkg, syms in symbols.items():
    rj = os.path.join(gen, pkg.replace('.', '/'), 'R.java')
    if not os.path.exists(rj):
        continue
    src = re.sub(r'/\*.*?\*/', '', open(rj, encoding='utf-8').read(), flags=re.S)

    def keep_class(mm):
        kind = mm.group(1)
        body = re.sub(r'\s*public static final int(\[\])? (\w+)\s*=[^;]*;',
                      lambda f: f.group(0) if (kind, f.group(2)) in syms else '', mm.group(2), flags=re.S)
        if kind == 'styleable':
            # An android: attribute that the framework here lacks (e.g. android:lStar) was left out; its index
            # is read under the library's own attribute of the same name.
            have = dict(re.findall(r'public static final int (\w+)\s*=\s*(\d+);', body))
            for k, n in syms:
                if k == 'styleable' and '_android_' in n and n not in have and n.replace('_android_', '_') in have:
                    body += '\n        public static final int %s = %s;' % (n, have[n.replace('_android_', '_')])
        return 'public static final class ' + kind + ' {' + body + '\n    }'
    src = re.sub(r'public static final class (\w+) \{(.*?)\n    \}', keep_class, src, flags=re.S)
    open(rj, 'w', encoding='utf-8').write(src)
sys.stdout.write(r.stdout)
sys.stderr.write(r.stderr)
sys.exit(r.returncode)
