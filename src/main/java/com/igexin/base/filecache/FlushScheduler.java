/*
 * A single scheduler flushes every registered buffer on one background thread, every 5 seconds,
 * once its pending lines reach the threshold or its interval has elapsed. A flush drains the
 * buffer's lines, takes an exclusive file lock, and appends the lines encrypted with a per-file
 * 128-bit key. That key is kept in shared preferences under the MD5 of the file's absolute path.
 * It is RC4-encrypted there with the buffer's encryptKey, or with a built-in default when
 * encryptKey is empty. A new file starts with an RSA-encrypted copy of the key followed by a
 * random IV.
 */
package com.igexin.base.filecache;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class FlushScheduler implements Runnable
{
	private static FlushScheduler instance;

	final List<EncryptedLogBuffer> caches = new CopyOnWriteArrayList<>();

	private FlushScheduler()
	{
		ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

		// The first run comes after 5 seconds; each later run starts 5 seconds after the previous
		// one finishes.
		executor.scheduleWithFixedDelay(this, 5L, 5L, TimeUnit.SECONDS);
	}

	/**
	 * Synchronized lazy creation, so only one executor thread is ever started.
	 */
	public static synchronized FlushScheduler getInstance()
	{
		if (instance == null) {
			instance = new FlushScheduler();
		}
		return instance;
	}

	private static boolean flushCache(EncryptedLogBuffer buffer) {
		String charset = StringDecoder._se_v1("").intern();
		String prefKey = StringDecoder._se_v1("").intern();
		String prefName = StringDecoder._se_v1("").intern();
		String storedKey = "";
		File logFile;
		StringBuilder content;
		RandomAccessFile randomAccessFile;
		try
		{
			String path = buffer.resolvePath(buffer.filePath);
			logFile = new File(path);

			// Missing parent directories and the file itself are created; failure to create either
			// returns false.
			if (!logFile.exists()) {
				File parentDir = logFile.getParentFile();

				if ((!parentDir.exists()) && (!parentDir.mkdirs())) {
					return false;
				}

				if (!logFile.createNewFile()) {
					return false;
				}

			}

			if (!logFile.isFile()) {
				return false;
			}
			content = new StringBuilder();
			List<String> lines = buffer.pendingLines;

			// Removes from the head one line at a time and appends a separator after each. Lines
			// added during the loop are drained too.
			while (lines.size() > 0) {
				content.append(lines.remove(0)).append(StringDecoder._se_v1("").intern());
			}

			// With nothing pending, this returns true without opening the file.
			if (content.length() <= 0) {
				return true;
			}

			randomAccessFile = new RandomAccessFile(logFile, StringDecoder._se_v1("").intern());
		}
		catch (Throwable throwable)
		{
			return false;
		}

		boolean success = false;
		FileLock lock = null;
		try {
			// lock() blocks until an exclusive lock on the whole file is held.
			lock = randomAccessFile.getChannel().lock();
			if ((lock != null) && (lock.isValid())) {
				String text = content.toString();
				String encryptKey = buffer.encryptKey;
				String pathHash = StringUtil.getMD5(logFile.getAbsolutePath());
				JSONObject keyStore = null;
				try {
					// A missing preference entry or no entry for this path throws JSONException.
					// That leaves storedKey empty, so a new key is generated.
					keyStore = new JSONObject(SharedPreferencesManager.get(prefName).getParam(prefKey, "").toString());
					storedKey = keyStore.getString(pathHash);
				} catch (JSONException jsonException) {
				}
				boolean isNewKey;
				byte[] keyBytes;
				boolean noStoredKey = TextUtils.isEmpty(storedKey);
				String defaultKey = StringDecoder._se_v1("").intern();
				String keyAlgorithm = StringDecoder._se_v1("").intern();
				if (noStoredKey) {
					KeyGenerator keyGenerator = KeyGenerator.getInstance(keyAlgorithm);
					keyGenerator.init(128);
					keyBytes = keyGenerator.generateKey().getEncoded();
					// Without a stored key, existing content cannot be continued, so a non-empty
					// file is deleted.
					if (logFile.length() > 0L) {
						logFile.delete();
					}
					isNewKey = true;
				} else {
					String rc4Key = TextUtils.isEmpty(encryptKey) ? defaultKey : encryptKey;
					keyBytes = Rc4Cipher.crypt(StringUtil.hexStringToBytes(storedKey), rc4Key.getBytes());
					isNewKey = false;
				}

				OutputStream stream = null;
				try {
					try {
						SecretKeySpec keySpec = new SecretKeySpec(keyBytes, keyAlgorithm);
						byte[] iv = new byte[16];
						if (randomAccessFile.length() == 0L) {
							// New file: header is the RSA-encrypted session key followed by a random IV
							String keyHex = StringUtil.bytesToHexString(keySpec.getEncoded());
							String publicKeyBase64 = StringDecoder._se_v1("").intern();
							String rsaTransformation = StringDecoder._se_v1("").intern();
							byte[] publicKeyBytes = Base64.decode(publicKeyBase64, 0);
							RSAPublicKey publicKey = (RSAPublicKey)KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
							Cipher rsaCipher = Cipher.getInstance(rsaTransformation);

							// Mode 1 is Cipher.ENCRYPT_MODE. The key is encrypted as its hex text,
							// not as raw bytes.
							rsaCipher.init(1, publicKey);
							byte[] encryptedKey = rsaCipher.doFinal(keyHex.getBytes(charset));
							randomAccessFile.write(encryptedKey);

							SecureRandom secureRandom = new SecureRandom();
							secureRandom.nextBytes(iv);
							randomAccessFile.write(iv);
						} else {
							if (randomAccessFile.length() < 144L)
							{
								// This exception is caught by the setup catch below, which leaves
								// stream null, so nothing is written.
								throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
							}

							// Drop a trailing partial block and continue the chain from the last full block
							long remainder = randomAccessFile.length() % 16L;
							if ((remainder < 16L) && (remainder > 0L)) {
								randomAccessFile.setLength(randomAccessFile.length() - remainder);
							}
							randomAccessFile.seek(randomAccessFile.length() - 16L);
							randomAccessFile.read(iv);
						}
						Cipher dataCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
						dataCipher.init(1, keySpec, new IvParameterSpec(iv));
						// Writes go through the file descriptor at its current position, which is
						// end of file after the header write or the IV read. New ciphertext is
						// therefore appended and chained from the previous last block.
						stream = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), dataCipher);
					}
					catch (Throwable setupError) {
						stream = null;
						setupError.printStackTrace();
					}
					if (stream != null) {
						stream.write(text.getBytes(charset));
					}
				} catch (IOException ioException) {
					ioException.printStackTrace();
				} finally {
					// Closing the cipher stream emits the final padded block.
					IOUtils.close(stream);
				}

				// A new key is saved after the write attempt whether or not the write succeeded.
				if (isNewKey) {
					keyStore = keyStore == null ? new JSONObject() : keyStore;
					String rc4Key = TextUtils.isEmpty(encryptKey) ? defaultKey : encryptKey;
					byte[] encryptedKeyBytes = Rc4Cipher.crypt(keyBytes, rc4Key.getBytes());
					String encryptedKeyHex = StringUtil.bytesToHexString(encryptedKeyBytes);
					keyStore.put(pathHash, encryptedKeyHex);
					SharedPreferencesManager.get(prefName).saveParam(prefKey, keyStore.toString());
				}
			}
			// Also reached when the lock is not valid, in which case nothing was written.
			success = true;
		}
		catch (Throwable throwable)
		{
		}

		try {
			// If the lock fails to release, the flush reports false.
			if ((lock != null) && (lock.isValid())) {
				lock.release();
			}
		} catch (Throwable throwable) {
			success = false;
		}

		try {
			randomAccessFile.close();
		} catch (IOException ioException) {
		}

		return success;
	}

	@Override
	public final void run() {
		for (EncryptedLogBuffer logBuffer : this.caches)
		{
			// Disabled buffers are skipped. For example, with threshold 10 and interval 30000,
			// three lines pending 12 seconds after the last flush wait; at 30 seconds they are
			// flushed.
			if ((!logBuffer.isEnabled()) || (
				(logBuffer.pendingLines.size() < logBuffer.flushThreshold) && (SystemClock.elapsedRealtime() - logBuffer.lastFlushMs < logBuffer.flushIntervalMs)))
			{
				continue;
			}

			flushCache(logBuffer);
			// The clock is reset after every flush attempt, successful or not.
			logBuffer.lastFlushMs = SystemClock.elapsedRealtime();
		}
	}
}
