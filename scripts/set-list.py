#!/usr/bin/env python3
"""Writes the pom's compile list (the <include> lines after the marker) from a file of paths.
Usage: scripts/set-list.py LIST [POM]  (POM defaults to pom.xml; a private copy serves `mvn -f`)."""
import re, sys
pom_file = sys.argv[2] if len(sys.argv) > 2 else 'pom.xml'
paths = sorted({l.strip().replace('src/main/java/', '') for l in open(sys.argv[1]) if l.strip().endswith('.java')})
pom = open(pom_file).read()
lines = ''.join('            <include>%s</include>\n' % p for p in paths)
pom = re.sub(r'(<!-- The compile list[^\n]*\n)(.*?)(          </includes>)', lambda m: m.group(1) + lines + m.group(3), pom, flags=re.S)
open(pom_file, 'w').write(pom)
print(len(paths), 'files in the compile list of', pom_file)
