/*
 * Reads a 32-bit ELF header at the fixed ELF32 offsets, then uses the stored table offsets and
 * entry sizes to find program headers, section headers and dynamic entries by index. Every read
 * goes through the shared ElfReader on a buffer from buffer(). The constructor fills phoff, shoff
 * and the sizes, and each getter relies on them.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

/** The header of a 32-bit ELF file and the entries it points to. */
final class Elf32Header extends Elf.Header {

    private final ElfReader reader;

    Elf32Header(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        ByteBuffer buffer = buffer();
        phoff = reader.readUInt32(buffer, 0x1C);
        shoff = reader.readUInt32(buffer, 0x20);
        phentsize = reader.readUInt16(buffer, 0x2A);
        phnum = reader.readUInt16(buffer, 0x2C);
        shentsize = reader.readUInt16(buffer, 0x2E);
    }

    @Override
    public Elf.ProgramHeader getProgramHeader(long index) throws IOException {
        ByteBuffer buffer = buffer();
        // Entry i starts at phoff + i * phentsize: with phoff 52, entry size 32 and index 2 it
        // starts at 116, and memsz is read at 136.
        long base = phoff + index * phentsize;
        Elf.ProgramHeader header = new Elf.ProgramHeader();
        header.type = reader.readUInt32(buffer, base);
        header.offset = reader.readUInt32(buffer, base + 4);
        header.vaddr = reader.readUInt32(buffer, base + 8);
        header.memsz = reader.readUInt32(buffer, base + 20);
        return header;
    }

    @Override
    public Elf.SectionHeader getSectionHeader(int index) throws IOException {
        Elf.SectionHeader header = new Elf.SectionHeader();
        // The long cast keeps index * shentsize from overflowing int, and 0x1C is sh_info's place
        // in a 32-bit section header.
        header.info = reader.readUInt32(buffer(), shoff + (long) index * shentsize + 0x1C);
        return header;
    }

    @Override
    public Elf.DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        ByteBuffer buffer = buffer();
        long base = offset + index * 8L;
        Elf.DynamicEntry entry = new Elf.DynamicEntry();
        entry.tag = reader.readUInt32(buffer, base);
        entry.value = reader.readUInt32(buffer, base + 4);
        return entry;
    }
}
