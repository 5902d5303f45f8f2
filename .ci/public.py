#!/usr/bin/env python3
# Pins every resource that src/main/res defines to its id in the first commit's R.java:
# writes res/values/public.xml, and res/values/ids.xml for the ids that layouts create with @+id.
# Run from the checkout's root after adding resources: python3 .ci/public.py
import glob, os, re, sys
import xml.etree.ElementTree as ET
R = 'src/main/java/com/dravavel/seller/yhj/R.java'
RES = 'src/main/res'
ids, cls = {}, None
for line in open(R, encoding='utf-8'):
    m = re.search(r'public static final class (\w+)', line)
    if m:
        cls = m.group(1)
    m = re.search(r'public static final int (\w+)=(0x[0-9a-fA-F]+);', line)
    if m and cls != 'styleable':
        ids[(cls, m.group(1))] = m.group(2)
defined, made_ids = set(), set()
tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'string-array': 'array',
        'array': 'array', 'integer-array': 'array', 'attr': 'attr', 'drawable': 'drawable', 'bool': 'bool',
        'integer': 'integer'}
for d in sorted(os.listdir(RES)):
    kind = d.split('-')[0]
    for f in sorted(glob.glob(os.path.join(RES, d, '*'))):
        base = os.path.basename(f)
        if kind == 'values':
            if base in ('public.xml', 'ids.xml'):
                continue
            for el in ET.parse(f).getroot().iter():
                t = el.get('type') if el.tag == 'item' else tags.get(el.tag)
                if t and el.get('name') and not el.get('name').startswith('android:'):
                    defined.add((t, el.get('name')))
        else:
            defined.add((kind, base.split('.')[0]))
            if base.endswith('.xml'):
                made_ids |= set(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
if os.path.exists(os.path.join(RES, 'values', 'ids.xml')):
    for el in ET.parse(os.path.join(RES, 'values', 'ids.xml')).getroot():
        made_ids.add(el.get('name'))
made_ids = {i for i in made_ids if ('id', i) in ids}
defined |= {('id', i) for i in made_ids}
out, missing = [], []
for t, n in sorted(defined):
    key = (t, n.replace('.', '_'))
    if key in ids:
        out.append('    <public type="%s" name="%s" id="%s" />' % (t, n, ids[key]))
    else:
        missing.append('%s/%s' % (t, n))
hdr = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
open(os.path.join(RES, 'values', 'public.xml'), 'w').write(hdr + '\n'.join(out) + '\n</resources>\n')
open(os.path.join(RES, 'values', 'ids.xml'), 'w').write(
    hdr + ''.join('    <item type="id" name="%s" />\n' % i for i in sorted(made_ids)) + '</resources>\n')
if missing:
    print('not in R.java (get new ids from aapt, not pinned): ' + ' '.join(missing))
print('%d resources pinned' % len(out))
