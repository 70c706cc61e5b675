#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs that Maven copied to target/aars/{main,test} on
the class paths (their classes.jar and libs/*.jar unzipped into target/classes or
target/test-classes), runs Debian's aapt once over the app's res and every AAR's res to write R
for the app and every library package plus the resource package target/resources.ap_, and
writes Robolectric's test_config.properties.
Usage: android_prepare.py MIN_SDK TARGET_SDK   (run from the project root)"""
import io, os, re, subprocess, sys, zipfile

MIN_SDK, TARGET_SDK = sys.argv[1], sys.argv[2]
ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
AAR_RES = os.path.join(TARGET, 'aar-res')
R_DIR = os.path.join(TARGET, 'generated-sources/r')
AP = os.path.join(TARGET, 'resources.ap_')


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('/') or entry.startswith('META-INF/versions/'):
                            continue
                        out = os.path.join(dest, entry)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with open(out, 'wb') as f:
                            f.write(jar.read(entry))


def framework_attrs():
    cache = os.path.join(TARGET, 'framework-attrs.txt')
    if not os.path.exists(cache):
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True,
                              text=True, check=True).stdout
        names = sorted(set(re.findall(r'android:attr/(\w+)', dump)))
        with open(cache, 'w') as f:
            f.write('\n'.join(names))
    return set(open(cache).read().split())


def filtered(text, known):
    """aapt 10 rejects the <id name=".."/> shorthand and android: attributes newer than its
    framework-res; rewrite the one and drop the other."""
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    unknown = lambda m: m.group(1) not in known
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*?(/>|>.*?</item>)',
                  lambda m: '' if unknown(m) else m.group(0), text, flags=re.S)
    text = re.sub(r'<attr\s+name="android:(\w+)"[^>]*/>',
                  lambda m: '' if unknown(m) else m.group(0), text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown(m) else m.group(0), text)
    return text


def unpack_res(aar, known):
    """Copies an AAR's res (filtered) under target/aar-res/<name>/res; returns (res dir, package)."""
    name = os.path.basename(aar)[:-4]
    base = os.path.join(AAR_RES, name)
    with zipfile.ZipFile(aar) as z:
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        entries = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        for n in entries:
            data = z.read(n)
            if n.endswith('.xml'):
                data = filtered(data.decode('utf-8'), known).encode('utf-8')
            out = os.path.join(base, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)
    res = os.path.join(base, 'res')
    return (res if os.path.isdir(res) else None), package


def newest(path):
    t = os.path.getmtime(path)
    for d, _, files in os.walk(path):
        for f in files:
            t = max(t, os.path.getmtime(os.path.join(d, f)))
    return t


def main():
    aars = {kind: sorted(os.path.join(TARGET, 'aars', kind, f)
                         for f in os.listdir(os.path.join(TARGET, 'aars', kind)) if f.endswith('.aar'))
            for kind in ('main', 'test')}
    stamp = os.path.join(TARGET, 'aars.unpacked')
    inputs = [MANIFEST, APP_RES, os.path.abspath(__file__)]
    if os.path.exists(stamp) and os.path.exists(AP) and \
            max(newest(p) for p in inputs) < os.path.getmtime(stamp):
        return
    known = framework_attrs()
    res_dirs, packages = [], []
    for kind, dest in (('main', 'classes'), ('test', 'test-classes')):
        for aar in aars[kind]:
            unpack_classes(aar, os.path.join(TARGET, dest))
            res, package = unpack_res(aar, known)
            if res:
                res_dirs.append(res)
            packages.append(package)
    os.makedirs(R_DIR, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-S', APP_RES]
    for r in res_dirs:
        cmd += ['-S', r]
    cmd += ['-I', FRAMEWORK, '--min-sdk-version', MIN_SDK, '--target-sdk-version', TARGET_SDK,
            '--extra-packages', ':'.join(sorted(set(packages))), '-J', R_DIR, '-F', AP]
    subprocess.run(cmd, check=True)
    package = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
    config = os.path.join(TARGET, 'test-classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={AP}\n'
                f'android_custom_package={package}\n')
    open(stamp, 'w').close()


main()
