/*
 * Small file, stream and network helpers: read a whole file or stream into a string, write a
 * string to a file, compress bytes with Deflater, and close or disconnect resources without
 * throwing. The file helpers log and swallow I/O failures, and a failed read returns an empty
 * string. readString instead passes its failures on to the caller. The charset names and log texts
 * come from StringDecoder.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.Deflater;

public final class IoUtils {
    public static String getString(final File file) {
        byte[] content;
        final String tag = StringDecoder._se_v1("").intern();
        FileInputStream stream = null;
        try {
            // The stream is closed in finally whether reading succeeds or fails.
            stream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            final byte[] chunk = new byte[1024];
            int length = 0;
            while (true) {
                final int read = stream.read(chunk);
                if (read == -1) {
                    break;
                }
                // A read of zero bytes adds nothing, and the loop reads again.
                if (read <= 0) {
                    continue;
                }
                // For example, a 1024-byte buffer holding 1000 bytes plus a 1024-byte chunk gives
                // a 4096-byte array that holds both.
                if (buffer.length - length < read) {
                    // grow to twice the combined size of the buffer and the new chunk
                    final byte[] grown = new byte[buffer.length + read << 1];
                    System.arraycopy(buffer, 0, grown, 0, length);
                    // Both the old bytes and the new chunk go into the grown array, so the else
                    // branch only handles chunks that fit.
                    System.arraycopy(chunk, 0, grown, length, read);
                    buffer = grown;
                }
                else {
                    System.arraycopy(chunk, 0, buffer, length, read);
                }
                length += read;
            }
            // An empty file returns "" without building a string.
            if (length == 0) {
                return "";
            }
            if (length > 0) {
                // Trims the buffer to the bytes actually read before turning them into text.
                content = new byte[length];
                System.arraycopy(buffer, 0, content, 0, length);
            }
            else {
                content = new byte[0];
            }
            return new String(content, StringDecoder._se_v1("").intern());
        }
        catch (FileNotFoundException e) {
            // A missing file and other read errors are logged and read as an empty string, so
            // callers cannot tell a failure from an empty file.
            Logger.error(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        catch (IOException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        finally {
            closeQuietly(stream);
        }
    }
    
    /**
     * Reads until end of stream. The input stream is left open for the caller, and only the
     * in-memory output is closed.
     */
    public static String readString(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[1024];
            while (true) {
                final int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            return output.toString(StringDecoder._se_v1("").intern());
        }
        finally {
            closeQuietly(output);
        }
    }
    
    /**
     * Null is ignored, and an IOException on close is logged, not rethrown.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException e) {
                Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }
    
    /**
     * Overwrites the file with the content in the StringDecoder charset. Failures are logged, not
     * thrown, and the stream is closed in finally.
     */
    public static void setString(final File file, final String content) {
        final String tag = StringDecoder._se_v1("").intern();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            final String charset = StringDecoder._se_v1("").intern();
            stream.write(content.getBytes(charset));
            stream.flush();
        }
        catch (FileNotFoundException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        }
        catch (IOException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        }
        finally {
            closeQuietly(stream);
        }
    }
    
    /**
     * Same handling as closeQuietly, but typed to OutputStream.
     */
    public static void closeOutputQuietly(final OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            }
            catch (IOException e) {
                Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }
    
    public static void disconnectQuietly(final HttpURLConnection httpURLConnection) {
        final String tag = StringDecoder._se_v1("").intern();
        // Any failure while closing the input stream is logged, so the disconnect below still
        // runs.
        try {
            httpURLConnection.getInputStream().close();
        }
        catch (Exception e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        }
        httpURLConnection.disconnect();
        Logger.info(tag, StringDecoder._se_v1("").intern());
    }
    
    public static byte[] deflate(final byte[] input) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The no-argument Deflater uses the default compression level and writes the zlib format.
        final Deflater deflater = new Deflater();
        deflater.setInput(input);
        // finish() must come before the loop, or finished() would not become true once the input
        // is used up.
        deflater.finish();
        final byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            final int deflated = deflater.deflate(buffer);
            output.write(buffer, 0, deflated);
        }
        final byte[] result = output.toByteArray();
        // end() frees the Deflater's native memory. It runs after toByteArray, so the result is
        // already copied out.
        deflater.end();
        closeOutputQuietly(output);
        return result;
    }
}
