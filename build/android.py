#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
target/aar, puts their classes on the class path (target/classes), and runs Debian's aapt over the app's and the
libraries' resources, giving the R classes and the resource apk that Robolectric loads (test_config.properties)."""
import glob, os, re, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, 'target')
aar_dir = os.path.join(target, 'aar')
framework = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen and a.group(0).endswith('/>'):
                return ''
            seen.add(name)
            return re.sub(r'\s+format="[^"]*"', '', a.group(0)) if name.startswith('android:') else a.group(0)
        return re.sub(r'<attr\b[^>]*>', attr, m.group(0))
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)


def copy_res(src, dst):
    macros = {}
    for path in glob.glob(os.path.join(src, 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))

    def inline(text):
        while '@macro/' in text:
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        return text
    for folder in os.listdir(src):
        api = re.search(r'-v(\d+)', folder)
        if api and int(api.group(1)) >= 31:
            continue
        for path in glob.glob(os.path.join(src, folder, '*')):
            with open(path, 'rb') as f:
                data = f.read()
            if path.endswith('.xml'):
                text = inline(data.decode('utf-8'))
                text = fix_values(text) if folder.startswith('values') else text.replace('@id/', '@+id/')
                data = text.encode('utf-8')
            os.makedirs(os.path.join(dst, folder), exist_ok=True)
            with open(os.path.join(dst, folder, os.path.basename(path)), 'wb') as f:
                f.write(data)


def strip_comments(path):
    with open(path) as f:
        text = f.read()
    text = re.sub(r'/\*.*?\*/', '', text, flags=re.S)
    with open(path, 'w') as f:
        f.write('\n'.join(line for line in text.split('\n') if line.strip()))


def aapt(*args):
    # aapt warns at length about the lStar attribute beyond the framework's table: only errors are shown.
    run = subprocess.run(['aapt', 'package', '-f'] + list(args), stderr=subprocess.PIPE, text=True)
    sys.stderr.write(''.join(l for l in run.stderr.splitlines(True) if not l.startswith('ResourceType W')))
    run.check_returncode()


def main():
    classes = os.path.join(target, 'classes')
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        out = aar[:-4]
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            copy_res(os.path.join(out, 'res'), os.path.join(out, 'res-aapt'))
            res_dirs.append(os.path.join(out, 'res-aapt'))
            with open(os.path.join(out, 'AndroidManifest.xml')) as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    # android:lStar is missing from Debian's framework apk: a tiny apk of package android declares it.
    lstar = os.path.join(target, 'lstar')
    os.makedirs(os.path.join(lstar, 'res/values'), exist_ok=True)
    with open(os.path.join(lstar, 'res/values/attrs.xml'), 'w') as f:
        f.write('<resources><attr name="lStar" format="float"/>'
                '<public type="attr" name="lStar" id="0x01010647"/></resources>')
    with open(os.path.join(lstar, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    aapt('-x', '-M', os.path.join(lstar, 'AndroidManifest.xml'),
                    '-S', os.path.join(lstar, 'res'), '-I', framework, '-F', os.path.join(lstar, 'lstar.apk'))
    gen = os.path.join(target, 'generated-sources/r')
    apk = os.path.join(target, 'resources.ap_')
    os.makedirs(gen, exist_ok=True)
    cmd = ['-m', '--auto-add-overlay', '-J', gen, '-M', manifest,
           '-S', os.path.join(root, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(os.path.join(root, 'src/main/assets')):
        cmd += ['-A', os.path.join(root, 'src/main/assets')]
    cmd += ['--extra-packages', ':'.join(sorted(set(packages))), '-I', framework, '-I',
            os.path.join(lstar, 'lstar.apk'), '-F', apk]
    aapt(*cmd)
    for r in glob.glob(os.path.join(gen, '**/R.java'), recursive=True):
        strip_comments(r)
    # Only the app's R goes to the Kotlin compile (r-app); javac compiles every R.
    app_r = os.path.join(target, 'generated-sources/r-app/com/telbefen/appplayer')
    os.makedirs(app_r, exist_ok=True)
    os.replace(os.path.join(gen, 'com/telbefen/appplayer/R.java'), os.path.join(app_r, 'R.java'))
    config = os.path.join(target, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.telbefen.appplayer\n'
                % (manifest, apk))


if __name__ == '__main__':
    sys.exit(main())
