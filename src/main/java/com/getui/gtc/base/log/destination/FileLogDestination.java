/*
 * Appends each log message as an encrypted record to a file whose name holds the package name and
 * a date formatted at construction. Each file path gets one background HandlerThread, one session
 * key and one IV, held in static maps keyed by File, so every instance writing the same path
 * shares them. log first makes sure the file exists, falling back from the sdcard directory to the
 * external and then the internal files directory. It then creates any missing handler, key and IV
 * under the class lock and posts a key header before the record. Both tasks run in post order on
 * the single handler thread, and each one appends while holding a lock on the file.
 */
package com.getui.gtc.base.log.destination;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.decode.He269d5a8;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FileLogDestination implements ILogDestination {

    /**
     * Shared by all instances and never cleared by this class, so each handler thread started for
     * a path stays running for the process.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<>();
    private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<>();
    private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<>();
    /**
     * Copied from the static maps on every log call; posted tasks read these fields when they run,
     * not when they are posted.
     */
    SecretKey secretKey;
    IvParameterSpec iv;
    private Handler handler;

    public Context context;
    public String fileName;
    /**
     * Starts on the sdcard path, and log replaces it with a fallback location when that path
     * cannot be written.
     */
    public File logFile;

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        // Built once, so the date part is fixed at construction and a long-lived instance keeps
        // using this name.
        this.fileName = context.getPackageName() + He269d5a8._se_v1("").intern() +
                new SimpleDateFormat(He269d5a8._se_v1("").intern(), Locale.getDefault())
                        .format(new Date()) + He269d5a8._se_v1("").intern();
        this.logFile = new File(GtcProvider.getSdcardPath() + He269d5a8._se_v1("").intern(), this.fileName);
    }

    // writes the IV and the public-key encrypted session key to the file
    private void writeKeyHeader(final File f) {
        // The header task shares the handler with the record tasks, so a header posted before a
        // record is written before it.
        handler.post(new Runnable() {
            public final void run() {
                DataOutputStream dos = null;
                FileLock fl = null;
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(f, He269d5a8._se_v1("").intern());
                    // lock() blocks until the whole file can be locked, which keeps other
                    // processes' appends from interleaving while this task writes through a
                    // separate append stream.
                    fl = raf.getChannel().lock();
                    if (fl != null && fl.isValid()) {
                        byte[] encryptedKey = null;
                        dos = new DataOutputStream(new FileOutputStream(f, true));
                        PublicKey publicKey = CryptTools.parsePublicKey(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
                        encryptedKey = CryptTools.encrypt(He269d5a8._se_v1("").intern(), publicKey, secretKey.getEncoded());
                        int encryptedKeyLen = encryptedKey.length;

                        // Header layout: marker byte 0, the IV bytes, the key length as a 4-byte
                        // big-endian int, then the encrypted key; with a 16-byte IV and an n-byte
                        // encrypted key, the header takes 21 + n bytes.
                        dos.write(0);
                        dos.write(iv.getIV());
                        dos.writeInt(encryptedKeyLen);
                        dos.write(encryptedKey);
                    }
                } catch (Throwable e) {
                    try {
                        // On any failure, writing stops at the failing step, and a note and the
                        // stack trace go to standard output.
                        System.out.println(He269d5a8._se_v1("").intern());
                        e.printStackTrace();
                    } finally {
                        if (dos != null) {
                            try {
                                dos.flush();
                                dos.close();
                            } catch (IOException e1) {
                            }
                        }
                        if (fl != null && fl.isValid()) {
                            try {
                                fl.release();
                            } catch (IOException e1) {
                            }
                        }
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException e1) {
                            }
                        }
                    }
                } finally {
                    // The stream is flushed and closed before the lock is released, so the
                    // appended bytes reach the file while it is still locked.
                    if (dos != null) {
                        try {
                            dos.flush();
                            dos.close();
                        } catch (IOException e1) {
                        }
                    }
                    if (fl != null && fl.isValid()) {
                        try {
                            fl.release();
                        } catch (IOException e1) {
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void log(int logId, String tag, final String message) {

        // A missing or unwritable file starts creation, trying each location in turn; every newly
        // created file needs its own header.
        if (!logFile.exists() || !logFile.canWrite()) {
            try {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Throwable e1) {
            }

            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getExternalFilesDir(null), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable e1) {
                }
            }

            if (!logFile.exists() || !logFile.canWrite()) {
                // Internal storage is the last choice, and the message is dropped only when
                // creating this file throws.
                logFile = new File(context.getFilesDir(), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }

            // An existing handler means this path was set up before, so the key and IV in the maps
            // are reused and only a fresh header is queued for the recreated file.
            handler = handlers.get(logFile);
            if (handler != null) {
                writeKeyHeader(logFile);
            }
        }

        handler = handlers.get(logFile);
        secretKey = FileLogDestination.secretKeys.get(logFile);
        iv = FileLogDestination.ivs.get(logFile);
        // Checked again under the class lock so that concurrent instances for the same path create
        // a single thread, key and IV.
        if (handler == null || secretKey == null || iv == null) {
            synchronized (FileLogDestination.class) {
                handler = handlers.get(logFile);
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(He269d5a8._se_v1("").intern());
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    handlers.put(logFile, handler);
                }

                secretKey = FileLogDestination.secretKeys.get(logFile);
                if (secretKey == null) {
                    try {
                        // If the algorithm is unavailable, the key stays null and the posted tasks
                        // then fail inside their catch blocks.
                        secretKey = CryptTools.generateKey(He269d5a8._se_v1("").intern(), 128);
                        FileLogDestination.secretKeys.put(logFile, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                iv = FileLogDestination.ivs.get(logFile);
                if (iv == null) {
                    SecureRandom sr = new SecureRandom();
                    // The IV is 16 bytes taken from SecureRandom.generateSeed.
                    byte[] ivBytes = sr.generateSeed(16);
                    iv = new IvParameterSpec(ivBytes);
                    FileLogDestination.ivs.put(logFile, iv);
                }
            }

            // Queued whenever any of the three was missing, ahead of this call's record.
            writeKeyHeader(logFile);
        }

        // Captured so that a later fallback which reassigns the field cannot redirect this queued
        // record.
        final File logFile = this.logFile;

        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile raf = null;
                FileLock fl = null;
                DataOutputStream dos = null;
                try {
                    raf = new RandomAccessFile(logFile, He269d5a8._se_v1("").intern());
                    fl = raf.getChannel().lock();
                    if (fl != null && fl.isValid()) {
                        dos = new DataOutputStream(new FileOutputStream(logFile, true));
                        // The same key always gives the same digest, so every record carries a
                        // fingerprint of the key that encrypted it.
                        byte[] hash = CryptTools.digest(He269d5a8._se_v1("").intern(), secretKey.getEncoded());
                        // Encoded with the platform default charset.
                        byte[] plainBlock = message.getBytes();
                        byte[] blockContent = CryptTools.encrypt(He269d5a8._se_v1("").intern(), secretKey, iv, plainBlock);
                        int blockLen = blockContent.length;
                        // Record layout: marker byte 112, the key digest, the ciphertext length as
                        // a 4-byte big-endian int, then the ciphertext; a d-byte digest and c-byte
                        // ciphertext take 5 + d + c bytes.
                        dos.write(112);
                        dos.write(hash);
                        dos.writeInt(blockLen);
                        dos.write(blockContent);
                    }
                } catch (Throwable e) {
                    try {
                        // On failure the record is not written, and the plain message is printed
                        // to standard output with the stack trace.
                        System.out.println(new StringBuilder(He269d5a8._se_v1("").intern()).append(message).toString());
                        e.printStackTrace();
                    } finally {
                        if (dos != null) {
                            try {
                                dos.flush();
                                dos.close();
                            } catch (IOException e1) {
                            }
                        }
                        if (fl != null && fl.isValid()) {
                            try {
                                fl.release();
                            } catch (IOException e1) {
                            }
                        }
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException e1) {
                            }
                        }
                    }
                } finally {
                    if (dos != null) {
                        try {
                            dos.flush();
                            dos.close();
                        } catch (IOException e1) {
                        }
                    }
                    if (fl != null && fl.isValid()) {
                        try {
                            fl.release();
                        } catch (IOException e1) {
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }
        });
    }
}
