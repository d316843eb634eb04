#!/usr/bin/env python3
"""Writes <out>/values/public.xml so that aapt gives every resource the id that R.java holds.

Pins each R.java entry whose resource exists in src/main/res, and declares and pins every R.java id."""
import os, re, sys
from xml.sax.saxutils import quoteattr

out = sys.argv[1]
entries, cls = [], None
for line in open('src/main/java/cn/com/ixlalin/aus/R.java', encoding='utf-8'):
    m = re.search(r'class (\w+)', line)
    if m and m.group(1) != 'R':
        cls = m.group(1)
        continue
    m = re.search(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
    if m:
        entries.append((cls, m.group(1), m.group(2)))

have = set()
for d in os.listdir('src/main/res') if os.path.isdir('src/main/res') else []:
    typ = d.split('-')[0]
    for f in os.listdir(os.path.join('src/main/res', d)):
        path = os.path.join('src/main/res', d, f)
        if typ == 'values':
            text = open(path, encoding='utf-8').read()
            for t, n in re.findall(r'<(string|color|dimen|style|attr|array|string-array|integer-array|bool|integer|drawable|item)\s[^>]*?name="([^"]+)"', text):
                if t == 'item':
                    mt = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"' % (re.escape(n), re.escape(n)), text)
                    if not mt:
                        continue
                    t = mt.group(1) or mt.group(2)
                t = {'string-array': 'array', 'integer-array': 'array'}.get(t, t)
                have.add((t, n.replace('.', '_')))
        else:
            have.add((typ, f.split('.')[0]))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for cls, name, value in entries:
    if cls == 'id':
        lines.append('    <item type="id" name=%s/>' % quoteattr(name))
    elif (cls, name) not in have:
        continue
    lines.append('    <public type=%s name=%s id=%s/>' % (quoteattr(cls), quoteattr(name), quoteattr(value)))
lines.append('</resources>')
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
