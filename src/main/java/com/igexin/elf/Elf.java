package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The parts of an ELF file the reader walks: header, program headers, first section header, dynamic entries. */
public interface Elf {

    abstract class Header {
        public boolean bigEndian;
        public long phoff;
        public long shoff;
        public int phentsize;
        public int phnum;
        public int shentsize;

        /** An 8-byte read buffer in the file's byte order. */
        protected final ByteBuffer buffer() {
            ByteBuffer buffer = ByteBuffer.allocate(8);
            buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            return buffer;
        }

        public abstract ProgramHeader getProgramHeader(long index) throws IOException;

        public abstract SectionHeader getSectionHeader(int index) throws IOException;

        public abstract DynamicEntry getDynamicEntry(long offset, int index) throws IOException;

        public final SectionHeader firstSectionHeader() throws IOException {
            return getSectionHeader(0);
        }
    }

    class ProgramHeader {
        public long type;
        public long offset;
        public long vaddr;
        public long memsz;
    }

    class SectionHeader {
        public long info;
    }

    class DynamicEntry {
        public long tag;
        public long value;
    }
}
