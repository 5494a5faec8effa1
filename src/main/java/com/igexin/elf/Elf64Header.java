/*
 * Reads a 64-bit ELF header at the fixed ELF64 offsets, where phoff and shoff are 8 bytes wide. It
 * then finds program headers, section headers and dynamic entries by index from the stored offsets
 * and sizes. Every read uses the shared ElfReader on a buffer from buffer(), and the getters
 * depend on the values the constructor filled.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

/** The header of a 64-bit ELF file and the entries it points to. */
final class Elf64Header extends Elf.Header {

    private final ElfReader reader;

    Elf64Header(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        ByteBuffer buffer = buffer();
        phoff = reader.readLong(buffer, 0x20);
        shoff = reader.readLong(buffer, 0x28);
        phentsize = reader.readUInt16(buffer, 0x36);
        phnum = reader.readUInt16(buffer, 0x38);
        shentsize = reader.readUInt16(buffer, 0x3A);
    }

    @Override
    public Elf.ProgramHeader getProgramHeader(long index) throws IOException {
        ByteBuffer buffer = buffer();
        // With phoff 64, entry size 56 and index 1, the entry starts at 120; offset is read at
        // 128, vaddr at 136 and memsz at 160.
        long base = phoff + index * phentsize;
        Elf.ProgramHeader header = new Elf.ProgramHeader();
        header.type = reader.readUInt32(buffer, base);
        header.offset = reader.readLong(buffer, base + 8);
        header.vaddr = reader.readLong(buffer, base + 16);
        header.memsz = reader.readLong(buffer, base + 40);
        return header;
    }

    @Override
    public Elf.SectionHeader getSectionHeader(int index) throws IOException {
        Elf.SectionHeader header = new Elf.SectionHeader();
        header.info = reader.readUInt32(buffer(), shoff + (long) index * shentsize + 0x2C);
        return header;
    }

    @Override
    public Elf.DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        ByteBuffer buffer = buffer();
        // A 64-bit dynamic entry is 16 bytes, an 8-byte tag followed by an 8-byte value, so index
        // 3 from offset 256 reads at 304.
        long base = offset + index * 16L;
        Elf.DynamicEntry entry = new Elf.DynamicEntry();
        entry.tag = reader.readLong(buffer, base);
        entry.value = reader.readLong(buffer, base + 8);
        return entry;
    }
}
