/*
 * Buffers event records per category in memory, appends them as length-prefixed records to
 * numbered files under the app's external files directory, and later reads such files back,
 * uploads their contents and deletes them. setMessageMap must supply the map before addMessage or
 * flushMessages have any effect; addMessage groups EventRecords by category, and flushMessages
 * hands each group to writeMessages and then clears the map. When the stats config is enabled,
 * each payload is Base64-encoded and then encrypted with the stored key, and decodeMessage
 * reverses both steps; otherwise payloads are plain string bytes. Writers and readers each hold an
 * exclusive FileLock on a companion file next to the data file while using it.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.push.ByteConverter;
import com.xiaomi.push.CipherUtils;
import com.xiaomi.push.IoHelper;
import com.xiaomi.push.StatsStorage;
import com.xiaomi.push.StringByteUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.xiaomi.stats.data.BaseRecord;
import com.xiaomi.stats.data.EventRecord;
import com.xiaomi.stats.upload.StatsManager;

public class FileMessageCache implements MessageCache {
    protected Context context;
    /**
     * Keyed by String.valueOf(category). It stays null until setMessageMap is called, and while it
     * is null addMessage and flushMessages do nothing.
     */
    private HashMap<String, ArrayList<BaseRecord>> messageMap;

    public FileMessageCache(Context context) {
        this.context = context;
    }

    /**
     * Returns null on empty input, a missing or unparsable key, or any cipher failure. With the
     * config disabled the bytes become a string directly, with no decryption, mirroring
     * encodeMessage.
     */
    private String decodeMessage(byte[] data) {
        if (data.length <= 0) {
            return null;
        }
        if (!StatsManager.getInstance(this.context).getConfig().enabled) {
            return StringByteUtils.bytesToString(data);
        }
        String keyString = StatsStorage.getKeyString(this.context);
        if (TextUtils.isEmpty(keyString)) {
            return null;
        }
        byte[] key = StatsStorage.parseKey(keyString);
        if (key == null || key.length <= 0) {
            return null;
        }
        try {
            return StringByteUtils.bytesToString(Base64.decode(CipherUtils.decrypt(key, data), Base64.NO_WRAP));
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            PushLogger.logThrowable(e);
            return null;
        }
    }

    // Each record is a 4-byte magic, a 4-byte length and the encoded payload.
    private List<String> readMessages(String path) {
        ArrayList<String> messages = new ArrayList<>();
        byte[] header = new byte[4];
        byte[] lengthBytes = new byte[4];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(path));
            int read;
            // Reading stops at end of file or at the first malformed record, and the messages
            // decoded before that point are still returned.
            while ((read = fileInputStream.read(header)) != -1) {
                // A short header read, or a header that is not the constant writeMessages puts
                // before every record, ends the loop.
                if (read != 4 || ByteConverter.toInt(header) != -573785174) {
                    PushLogger.warn(StringDecoder.decode("").intern());
                    break;
                }
                int lengthRead = fileInputStream.read(lengthBytes);
                // End of file right after a header ends reading without a warning, while a partial
                // length is logged.
                if (lengthRead == -1) {
                    break;
                }
                if (lengthRead != 4) {
                    PushLogger.warn(StringDecoder.decode("").intern());
                    break;
                }
                int length = ByteConverter.toInt(lengthBytes);
                // The 1..4096 range is the same limit writeMessages applies before writing. For
                // example, a stored length of 5000 makes the rest of the file unreadable.
                if (length <= 0 || length > 4096) {
                    PushLogger.warn(StringDecoder.decode("").intern());
                    break;
                }
                byte[] payload = new byte[length];
                // A single read must fill the whole payload, and a shorter read is treated as a
                // truncated record.
                if (length != fileInputStream.read(payload)) {
                    PushLogger.warn(StringDecoder.decode("").intern());
                    break;
                }
                String message = decodeMessage(payload);
                // Payloads that fail to decode are skipped rather than ending the read.
                if (!TextUtils.isEmpty(message)) {
                    messages.add(message);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing file, still returns the messages gathered so far.
            PushLogger.logThrowable(e);
        } finally {
            IoHelper.closeQuietly(fileInputStream);
        }
        return messages;
    }

    /**
     * Releases the lock only if it is still valid, then always closes the file, so callers may
     * pass the nulls left by a setup that failed.
     */
    private static void releaseLock(RandomAccessFile randomAccessFile, FileLock fileLock) {
        if (fileLock != null && fileLock.isValid()) {
            try {
                fileLock.release();
            } catch (IOException e) {
                PushLogger.logThrowable(e);
            }
        }
        IoHelper.closeQuietly(randomAccessFile);
    }

    /**
     * Appends records to the first writable file among up to 100 candidates built from the first
     * record's category, so the array must be non-empty with a non-null first entry. Returns null
     * when all records are written, when no path is writable, or on an exception. If the chosen
     * file stops being writable partway through, it returns the unwritten tail, which
     * flushMessages passes back in so that a path is chosen again.
     */
    private BaseRecord[] writeMessages(BaseRecord[] records) {
        BaseRecord firstRecord = records[0];
        File externalFilesDir = this.context.getExternalFilesDir(StringDecoder.decode("").intern());
        String category = String.valueOf(firstRecord.category);
        String path = null;
        if (externalFilesDir != null) {
            String basePath = externalFilesDir.getAbsolutePath() + File.separator + category;
            // For category 3 the candidates are the base path plus 0 to 99, so paths ending in 30,
            // 31 and so on up to 399.
            for (int i = 0; i < 100; i++) {
                String candidate = basePath + i;
                if (StatsStorage.isWritable(this.context, candidate)) {
                    path = candidate;
                    break;
                }
            }
        }
        // With no writable candidate the method returns null, which stops the flushMessages loop
        // for this category.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File lockFile = new File(path + StringDecoder.decode("").intern());
            IoHelper.prepareFile(lockFile);
            randomAccessFile = new RandomAccessFile(lockFile, StringDecoder.decode("").intern());
            // Blocks until the exclusive lock on the companion file can be taken.
            fileLock = randomAccessFile.getChannel().lock();
            // Opens in append mode, so records already in the file are kept.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(path), true));
            for (int pos = 0; pos < records.length; pos++) {
                BaseRecord record = records[pos];
                if (record != null) {
                    byte[] encodeMessage = encodeMessage(record.toJsonString());
                    // Records that encode to nothing or to more than 4096 bytes are logged and
                    // skipped, because readMessages would reject them.
                    if (encodeMessage == null || encodeMessage.length <= 0 || encodeMessage.length > 4096) {
                        PushLogger.warn(StringDecoder.decode("").intern());
                    } else if (!StatsStorage.isWritable(this.context, path)) {
                        // The file is no longer usable; hand back the records not yet written.
                        int length = records.length - pos;
                        // For example, five records that fail this check at pos 2 return records 2
                        // to 4, three entries, including the current unwritten one.
                        BaseRecord[] remaining = new BaseRecord[length];
                        System.arraycopy(records, pos, remaining, 0, length);
                        return remaining;
                    } else {
                        // Each record is written as marker, length, payload, and is flushed on its
                        // own so that records already finished stay on disk if a later write
                        // fails.
                        bufferedOutputStream.write(ByteConverter.toBytes(-573785174));
                        bufferedOutputStream.write(ByteConverter.toBytes(encodeMessage.length));
                        bufferedOutputStream.write(encodeMessage);
                        bufferedOutputStream.flush();
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends this pass and the method returns null, so the records not yet
            // written are not handed back.
            PushLogger.logThrowable(StringDecoder.decode("").intern(), e);
        } finally {
            IoHelper.closeQuietly(bufferedOutputStream);
            releaseLock(randomAccessFile, fileLock);
        }
        return null;
    }

    /**
     * Returns null for an empty message, a missing key, a key of one byte or less, message bytes
     * of one byte or less, or an encryption failure. With the config disabled it returns the plain
     * bytes.
     */
    private byte[] encodeMessage(String message) {
        byte[] result = null;
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        if (!StatsManager.getInstance(this.context).getConfig().enabled) {
            return StringByteUtils.stringToBytes(message);
        }
        String keyString = StatsStorage.getKeyString(this.context);
        byte[] data = StringByteUtils.stringToBytes(message);
        if (!TextUtils.isEmpty(keyString) && data != null && data.length > 1) {
            byte[] key = StatsStorage.parseKey(keyString);
            if (key != null) {
                try {
                    if (key.length > 1) {
                        result = CipherUtils.encrypt(key, Base64.encode(data, Base64.NO_WRAP));
                    }
                } catch (Exception e) {
                    PushLogger.logThrowable(e);
                    return null;
                }
            }
        }
        return result;
    }

    @Override
    public final void processCacheFiles() {
        String cacheFolder = StringDecoder.decode("").intern();
        String readFolder = StringDecoder.decode("").intern();
        // Prepares the two folders before listing the files in the read folder.
        StatsStorage.prepareFiles(this.context, cacheFolder, readFolder);
        File[] files = StatsStorage.listFiles(this.context, readFolder);
        if (files != null && files.length > 0) {
            FileLock fileLock = null;
            RandomAccessFile randomAccessFile = null;
            File lockFile = null;
            for (File file : files) {
                try {
                    if (file == null) {
                        continue;
                    }
                    // 5242880 bytes is 5 × 1024 × 1024. Such a file is not parsed; instead, one
                    // event naming the file and its formatted size is uploaded and the file is
                    // deleted.
                    if (file.length() > 5242880L) {
                        PushLogger.warn(new StringBuilder(StringDecoder.decode("").intern()).append(file.getName()).append(StringDecoder.decode("").intern()).append(file.length()).toString());
                        String name = file.getName();
                        String size = Formatter.formatFileSize(this.context, file.length());
                        EventRecord record = StatsManager.getInstance(this.context).createEventRecord(new StringBuilder(StringDecoder.decode("").intern()).append(name).append(StringDecoder.decode("").intern()).append(size).toString());
                        List<String> list = new ArrayList<>();
                        list.add(record.toJsonString());
                        uploadMessages(list);
                        file.delete();
                        continue;
                    }
                    String absolutePath = file.getAbsolutePath();
                    lockFile = new File(absolutePath + StringDecoder.decode("").intern());
                    IoHelper.prepareFile(lockFile);
                    randomAccessFile = new RandomAccessFile(lockFile, StringDecoder.decode("").intern());
                    // Holds the lock on the companion file while the data file is read and
                    // uploaded.
                    fileLock = randomAccessFile.getChannel().lock();
                    uploadMessages(readMessages(absolutePath));
                    // Reached only if reading and uploadMessages return without throwing; on an
                    // exception the file stays for a later pass.
                    file.delete();
                } catch (Exception e) {
                    PushLogger.logThrowable(e);
                } finally {
                    // Runs for every file, releasing the lock and removing the companion lock
                    // file.
                    releaseLock(randomAccessFile, fileLock);
                    if (lockFile != null) {
                        lockFile.delete();
                    }
                }
            }
        }
    }

    @Override
    public final void addMessage(BaseRecord baseRecord) {
        // Records that are not EventRecords, and any call made before setMessageMap, are ignored.
        if ((baseRecord instanceof EventRecord) && this.messageMap != null) {
            BaseRecord eventRecord = (EventRecord) baseRecord;
            String category = String.valueOf(eventRecord.category);
            ArrayList<BaseRecord> records = this.messageMap.get(category);
            if (records == null) {
                records = new ArrayList<>();
            }
            records.add(eventRecord);
            // The put is needed so a newly created list is stored in the map.
            this.messageMap.put(category, records);
        }
    }

    @Override
    public final void setMessageMap(HashMap<String, ArrayList<BaseRecord>> hashMap) {
        this.messageMap = hashMap;
    }

    /**
     * Public and non-final; processCacheFiles sends every upload through this method.
     */
    public void uploadMessages(List<String> list) {
        StatsStorage.uploadEvents(this.context, list);
    }

    @Override
    public final void flushMessages() {
        if (this.messageMap != null) {
            if (this.messageMap.size() > 0) {
                for (String category : this.messageMap.keySet()) {
                    ArrayList<BaseRecord> records = this.messageMap.get(category);
                    if (records != null && records.size() > 0) {
                        BaseRecord[] recordArray = new BaseRecord[records.size()];
                        records.toArray(recordArray);
                        // A null first entry is only logged, because writeMessages reads the
                        // category from records[0].
                        if (recordArray.length == 0 || recordArray[0] == null) {
                            PushLogger.log(StringDecoder.decode("").intern());
                        } else {
                            // Keeps calling writeMessages with what it returns until it gets null,
                            // an empty array, or a tail that starts with null.
                            do {
                                recordArray = writeMessages(recordArray);
                            } while (recordArray != null && recordArray.length > 0 && recordArray[0] != null);
                        }
                    }
                }
            }
            // Clears the map whenever it is non-null, whether or not the writes succeeded, so
            // records that were not written are not kept.
            this.messageMap.clear();
        }
    }
}
