/*
 * Output stream that writes into a RandomAccessFile sized up front, so bytes can be placed at any
 * offset chosen with seek. If the file cannot be opened, the error is only logged and the field
 * stays null. After that, seek, write and close do nothing.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PreallocatedFileOutputStream extends OutputStream {
    public RandomAccessFile randomFile;

    public PreallocatedFileOutputStream(File file, int size) {
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            this.randomFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            // Extends or truncates the file to exactly size bytes before anything is written; for
            // example, size 1000 gives a 1000-byte file even if only 400 bytes are later written.
            this.randomFile.setLength(size);
        } catch (FileNotFoundException ex) {
            HMSLog.e(tag, message);
        } catch (IOException ex2) {
            // Closes the handle opened above so it does not leak; the error is then logged the
            // same way as an open failure.
            IOUtils.closeQuietly(this.randomFile);
            HMSLog.e(tag, message);
        }
    }

    public void seek(long offset) throws IOException {
        if (this.randomFile != null) {
            this.randomFile.seek(offset);
        }
    }

    @Override
    public void close() throws IOException {
        if (this.randomFile != null) {
            this.randomFile.close();
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Single-byte writes go through the array overload, so the null check lives in one place.
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (this.randomFile != null) {
            this.randomFile.write(buffer, offset, count);
        }
    }
}
