/*
 * Lists the shared libraries an ELF file needs, reading it through a FileChannel.
 * getNeededLibraries checks the magic at offset 0, chooses a 32- or 64-bit header from the class
 * byte and the byte order from the data byte, and finds the first dynamic program header. It then
 * walks that segment's entries up to tag 0, collecting needed-library offsets and the string table
 * address. Finally it maps the address to a file offset through the loadable segments and reads
 * each name as a NUL-terminated string. Every read goes through readFully at an explicit offset.
 */
package com.igexin.elf;

import apkmanager.stringen.decode.StringDecoder;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElfReader implements Elf, Closeable
{
    /**
     * Opened in the constructor and released only by close.
     */
    private final FileChannel channel;
    /**
     * readUInt32 returns an unsigned long, and this int is positive, so comparing the two works
     * without sign problems.
     */
    private final int magic;

    public ElfReader(File file) throws FileNotFoundException
    {
        // "\u007fELF" read as a little-endian int
        magic = 0x464c457f;
        // A missing file gives IllegalArgumentException; an existing file that cannot be opened
        // gives FileNotFoundException from FileInputStream.
        if(file == null || !file.exists())
        {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else
        {
            channel = (new FileInputStream(file)).getChannel();
        }
    }

    /**
     * Finds a loadable segment whose range vaddr..vaddr+memsz (inclusive) holds the address and
     * rebases it. For example, vaddr 0x1000, offset 0x800 and address 0x1200 give 0x1200 - 0x1000
     * + 0x800 = 0xA00. No match throws IllegalStateException.
     */
    private static long virtualToFileOffset(Elf.Header header, long count, long address)
        throws IOException
    {
        for(long index = 0L; index < count; index++)
        {
            Elf.ProgramHeader programHeader = header.getProgramHeader(index);

            // type 1 is a loadable segment
            if(programHeader.type == 1L && (programHeader.vaddr <= address) && (address <= (programHeader.vaddr + programHeader.memsz)))
            {
                return address - programHeader.vaddr + programHeader.offset;
            }
        }

        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    /**
     * Reads exactly length bytes at offset into the start of buffer, looping because a positional
     * read may return fewer bytes; end of file first throws EOFException. Positional reads leave
     * the channel's own position untouched, and resetting the buffer position lets the caller's
     * get start at the first byte. length must fit the buffer's capacity.
     */
    private void readFully(ByteBuffer buffer, long offset, int length)
        throws IOException
    {
        ((Buffer)buffer).position(0);
        ((Buffer)buffer).limit(length);
        for(long done = 0L; done < length;)
        {
            int read = channel.read(buffer, offset + done);
            if(read != -1)
            {
                done += read;
            } else
            {
                throw new EOFException();
            }
        }

        ((Buffer)buffer).position(0);
    }

    /**
     * Same header detection as getNeededLibraries, returning the header without reading further.
     */
    private Elf.Header createParser()
        throws IOException
    {
        channel.position(0L);
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        if(readUInt32(buffer, 0L) != magic)
        {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        // Byte 4 is the class (1 = 32-bit, 2 = 64-bit); a data byte of 2 selects big-endian and
        // anything else little-endian.
        short elfClass = readUnsignedByte(buffer, 4L);
        boolean bigEndian = false;
        if(readUnsignedByte(buffer, 5L) == 2)
        {
            bigEndian = true;
        }
        if(elfClass == 1)
        {
            return new Elf32Header(bigEndian, this);
        }
        if(elfClass == 2)
        {
            return new Elf64Header(bigEndian, this);
        } else
        {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Reads one byte per call until a zero byte, turning each byte 0..255 into the char of the
     * same value, so multi-byte UTF-8 is not combined. Reaching end of file first throws
     * EOFException.
     */
    private String readCString(ByteBuffer buffer, long offset)
        throws IOException
    {
        StringBuilder builder = new StringBuilder();
        while(true)
        {
            long next = offset + 1L;
            short ch = readUnsignedByte(buffer, offset);
            if(ch == 0)
            {
                return builder.toString();
            }
            builder.append((char)ch);
            offset = next;
        }
    }

    private short readUnsignedByte(ByteBuffer buffer, long offset)
        throws IOException
    {
        readFully(buffer, offset, 1);
        return (short)(buffer.get() & 255);
    }

    /**
     * The result's byte order follows the buffer's order.
     */
    protected final long readLong(ByteBuffer buffer, long offset) throws IOException
    {
        readFully(buffer, offset, 8);
        return buffer.getLong();
    }

    public final List<String> getNeededLibraries() throws IOException
    {
        channel.position(0L);
        List<String> libraries = new ArrayList<String>();
        channel.position(0L);
        // The magic and the class and data bytes are read with a fixed little-endian buffer, since
        // the file's byte order is not known yet.
        ByteBuffer headerBuffer = ByteBuffer.allocate(8);
        headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
        if(readUInt32(headerBuffer, 0L) != magic)
        {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        short elfClass = readUnsignedByte(headerBuffer, 4L);
        boolean bigEndian = false;
        if(readUnsignedByte(headerBuffer, 5L) == 2)
        {
            bigEndian = true;
        }
        Elf.Header header;
        if(elfClass == 1)
        {
            header = new Elf32Header(bigEndian, this);
        } else
        if(elfClass == 2)
        {
            header = new Elf64Header(bigEndian, this);
        } else
        {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        // Second buffer in the file's own byte order, used for reading the library names.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long programHeaderCount = header.phnum;
        // 0xffff means the real count is kept in the first section header
        if(programHeaderCount == 65535L)
        {
            programHeaderCount = header.firstSectionHeader().info;
        }
        long dynamicOffset = 0L;
        // Only the first dynamic segment is used; if there is none, or its offset is 0, the result
        // is an empty unmodifiable list.
        for(long index = 0L; index < programHeaderCount; index++)
        {
            Elf.ProgramHeader programHeader = header.getProgramHeader(index);
            // type 2 is the dynamic segment
            if(programHeader.type == 2L)
            {
                dynamicOffset = programHeader.offset;
                break;
            }
        }
        if(dynamicOffset == 0L)
        {
            return Collections.unmodifiableList(libraries);
        }
        List<Long> neededOffsets = new ArrayList<Long>();
        long stringTableAddress = 0L;
        int entryIndex = 0;
        Elf.DynamicEntry entry;
        // The tag-0 terminator is itself read before the loop stops.
        do
        {
            entry = header.getDynamicEntry(dynamicOffset, entryIndex);
            // tag 1 is a needed library, tag 5 the string table address
            if(entry.tag == 1L)
            {
                neededOffsets.add(Long.valueOf(entry.value));
            } else
            if(entry.tag == 5L)
            {
                stringTableAddress = entry.value;
            }
            entryIndex++;
        } while(entry.tag != 0L);
        // A dynamic segment without a string table entry is rejected, even if it lists no
        // libraries.
        if(stringTableAddress == 0L)
        {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        long stringTableOffset = virtualToFileOffset(header, programHeaderCount, stringTableAddress);
        for(Long nameOffset : neededOffsets)
        {
            // Each needed value is an offset into the string table, added to the table's file
            // offset.
            libraries.add(readCString(buffer, nameOffset.longValue() + stringTableOffset));
        }

        // This list is modifiable, unlike the empty early return.
        return libraries;
    }

    /**
     * Masks to 0..4294967295, so 0xFFFFFFFF reads as 4294967295 rather than -1.
     */
    protected final long readUInt32(ByteBuffer buffer, long offset)
        throws IOException
    {
        readFully(buffer, offset, 4);
        return 0xffffffffL & buffer.getInt();
    }

    /**
     * Masks to 0..65535, so 0xFFFF reads as 65535 rather than -1.
     */
    protected final int readUInt16(ByteBuffer buffer, long offset)
        throws IOException
    {
        readFully(buffer, offset, 2);
        return 65535 & buffer.getShort();
    }

    @Override
    public final void close()
        throws IOException
    {
        channel.close();
    }
}
