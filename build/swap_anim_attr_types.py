#!/usr/bin/env python3
"""Gives anim its type id 0x01 in the compiled resource table, as R.java has it.

Debian's aapt insists that type 0x01 is attr, while R.java (made by aapt2) has anim at 0x7f01 and
attr at 0x7f03. values/public.xml therefore pins anim at 0x7f03 with R.java's entry ids; this swaps
types 0x01 and 0x03 in resources.arsc inside the resource package, so that anim ends at 0x7f01 and
attr (the app defines none) at 0x7f03. Nothing in the resources refers to an anim or an app attr.
usage: swap_anim_attr_types.py resources.ap_
"""
import struct, sys, zipfile

A, B = 0x01, 0x03


def swap(arsc):
    arsc = bytearray(arsc)
    pos = struct.unpack_from('<H', arsc, 2)[0]  # after the table header
    while pos < len(arsc):
        ctype, hsize, size = struct.unpack_from('<HHI', arsc, pos)
        if ctype == 0x0200:  # package
            type_strings = pos + struct.unpack_from('<I', arsc, pos + 268)[0]
            count = struct.unpack_from('<I', arsc, type_strings + 8)[0]
            offsets = type_strings + struct.unpack_from('<H', arsc, type_strings + 2)[0]
            assert count >= B
            a, b = struct.unpack_from('<II', arsc, offsets + 4 * (A - 1))[0], struct.unpack_from('<I', arsc, offsets + 4 * (B - 1))[0]
            struct.pack_into('<I', arsc, offsets + 4 * (A - 1), b)
            struct.pack_into('<I', arsc, offsets + 4 * (B - 1), a)
            sub = pos + hsize
            while sub < pos + size:
                stype, _, ssize = struct.unpack_from('<HHI', arsc, sub)
                if stype in (0x0201, 0x0202):  # type, type spec
                    tid = arsc[sub + 8]
                    arsc[sub + 8] = B if tid == A else A if tid == B else tid
                sub += ssize
        pos += size
    return bytes(arsc)


def main(path):
    with zipfile.ZipFile(path) as zin:
        entries = [(info, zin.read(info.filename)) for info in zin.infolist()]
    with zipfile.ZipFile(path, 'w') as zout:
        for info, data in entries:
            if info.filename == 'resources.arsc':
                data = swap(data)
            zout.writestr(info, data)


if __name__ == '__main__':
    main(sys.argv[1])
