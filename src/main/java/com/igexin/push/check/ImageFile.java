/*
 * Holds an image either as a File or as bytes with an optional name and MIME type, and works out
 * the missing parts lazily. readData loads the whole file once into data. getMimeType sniffs those
 * bytes on its first call and caches the result, and getName falls back to the file's name. Every
 * constructor is private, so instances can only be created inside the class.
 */
package com.igexin.push.check;

import apkmanager.stringen.decode.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageFile {

    /**
     * Null until readData loads the file; once set it is never reloaded, so later changes to the
     * file are not seen.
     */
    private byte[] data;
    String name, mimeType;
    File file;


    private ImageFile(File file) {
        this.file = file;
    }

    /**
     * Only wraps the path; whether the file exists is checked later, when the name or bytes are
     * needed.
     */
    private ImageFile(String file) {
        this(new File(file));
    }

    private ImageFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    private ImageFile(String name, byte[] data, String mimeType) {
        this(name, data);
        this.mimeType = mimeType;
    }

    private ImageFile(byte[] data) {
        this.data = data;
    }

    /**
     * Checks fixed-offset signatures in the order GIF, PNG, JFIF, BMP, and the first match wins.
     * PNG is tested from index 1 because its signature starts with a non-letter byte before "PNG".
     * JPEG is recognized only when "JFIF" sits at offset 6. Null arrays, arrays under 10 bytes and
     * unmatched data all fall through to the default string at the end.
     */
    private static String sniffMimeType(byte[] imgData) {
        String jpeg = StringDecoder._se_v1("").intern();
        String png = StringDecoder._se_v1("").intern();
        String gif = StringDecoder._se_v1("").intern();
        String bmp = StringDecoder._se_v1("").intern();

        String type = null;

        if (imgData != null && imgData.length >= 10) {

            if (imgData[0] == 'G' && imgData[1] == 'I' && imgData[2] == 'F') {
                type = gif;
            } else if (imgData[1] == 'P' && imgData[2] == 'N' && imgData[3] == 'G') {
                type = png;
            } else if (imgData[6] == 'J' && imgData[7] == 'F' && imgData[8] == 'I' && imgData[9] == 'F') {
                type = jpeg;
            } else if (imgData[0] == 'B' && imgData[1] == 'M') {
                type = bmp;
            }
        }

        // Maps the detected tag to the MIME string that is returned.
        if (jpeg.equals(type)) {
            return StringDecoder._se_v1("").intern();
        } else if (gif.equals(type)) {
            return StringDecoder._se_v1("").intern();
        } else if (png.equals(type)) {
            return StringDecoder._se_v1("").intern();
        } else if (bmp.equals(type)) {
            return StringDecoder._se_v1("").intern();
        }

        return StringDecoder._se_v1("").intern();
    }

    /**
     * Bytes-only instances, and files that do not exist, give a null name.
     */
    private String getName() {
        if (name == null && file != null && file.exists()) {
            name = file.getName();
        }

        return name;
    }

    /**
     * If readData returns null, the default type is sniffed and cached. An IOException propagates
     * and caches nothing.
     */
    private String getMimeType() throws IOException {
        if (mimeType == null) {
            mimeType = sniffMimeType(readData());
        }
        return mimeType;
    }

    /**
     * Applies the same signature checks as sniffMimeType but returns null for unknown data instead
     * of a default.
     */
    private static String detectMimeType(byte[] imgData) {
        if (imgData != null && imgData.length >= 10) {

            if (imgData[0] == 'G' && imgData[1] == 'I' && imgData[2] == 'F') {
                return StringDecoder._se_v1("").intern();
            }
            if (imgData[1] == 'P' && imgData[2] == 'N' && imgData[3] == 'G') {
                return StringDecoder._se_v1("").intern();
            }
            if (imgData[6] == 'J' && imgData[7] == 'F' && imgData[8] == 'I' && imgData[9] == 'F') {
                return StringDecoder._se_v1("").intern();
            }
            if (imgData[0] == 'B' && imgData[1] == 'M') {
                return StringDecoder._se_v1("").intern();
            }
        }

        return null;
    }

    /**
     * Returns null when there are no bytes and no existing file. A read error propagates and
     * leaves data null, so a later call tries again.
     */
    public byte[] readData() throws IOException {
        if (data == null) {
            if (file != null && file.exists()) {
                InputStream in = null;
                ByteArrayOutputStream bout = null;
                try {
                    in = new FileInputStream(file);
                    bout = new ByteArrayOutputStream();
                    int b;
                    // Copies the file one byte at a time into memory.
                    while ((b = in.read()) != -1) {
                        bout.write(b);
                    }
                    data = bout.toByteArray();
                } finally {
                    if (bout != null) {
                        bout.close();
                    }

                    if (in != null) {
                        in.close();
                    }
                }
            }
        }
        return data;
    }
}
