#!/usr/bin/env python3
"""Writes the pom's compile list (the <include> lines between the markers) from a file of paths."""
import re, sys
paths = sorted({l.strip().replace('src/main/java/', '') for l in open(sys.argv[1]) if l.strip()})
pom = open('pom.xml').read()
lines = ''.join('            <include>%s</include>\n' % p for p in paths)
pom = re.sub(r'(<!-- The compile list[^\n]*\n)(.*?)(          </includes>)', lambda m: m.group(1) + lines + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(paths), 'files in the compile list')
