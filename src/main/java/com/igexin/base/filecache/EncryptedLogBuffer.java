/*
 * Collects log lines in memory while logging is enabled and registers itself with the shared flush
 * scheduler, whose background thread later drains pendingLines into an encrypted file at filePath.
 * resolvePath lets filePath carry a date pattern that is filled in with the current date at each
 * flush.
 */
package com.igexin.base.filecache;

import android.os.SystemClock;

import apkmanager.stringen.decode.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EncryptedLogBuffer
	implements LogSink
{
	public String encryptKey;
	public String filePath;
	/**
	 * Copy-on-write because log() adds from caller threads while the scheduler thread removes from
	 * the head.
	 */
	final List<String> pendingLines = new CopyOnWriteArrayList();

	/**
	 * The scheduler flushes once this many lines are pending or flushIntervalMs has passed since
	 * lastFlushMs.
	 */
	public int flushThreshold = 10;

	public long flushIntervalMs = 30000L;
	private final Pattern pathPattern;
	private final AtomicBoolean enabled;
	long lastFlushMs;

	public EncryptedLogBuffer()
	{
		this.pathPattern = Pattern.compile(StringDecoder._se_v1("").intern());

		this.enabled = new AtomicBoolean(true);

		// Starts the interval clock, so an idle buffer is first flushed one interval after
		// creation.
		this.lastFlushMs = SystemClock.elapsedRealtime();

		FlushScheduler scheduler = FlushScheduler.getInstance();

		// The contains check keeps a buffer from being registered twice.
		if (!scheduler.caches.contains(this))
			scheduler.caches.add(this);
	}

	final String resolvePath(String path) {
		try {
			Matcher matcher = this.pathPattern.matcher(path);

			// On a match, group 2 is used as a SimpleDateFormat pattern and the first match of the
			// decoded regex is replaced with today's formatted date. Any failure leaves the path
			// unchanged.
			if (matcher.find()) {
				path = path.replaceFirst(StringDecoder._se_v1("").intern(), new SimpleDateFormat(matcher.group(2)).format(new Date()));
			}
		}
		catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		return path;
	}

	@Override
	public final void enableLog(boolean enable) {
		this.enabled.set(enable);
	}

	@Override
	public final boolean isEnabled() {
		return this.enabled.get();
	}

	@Override
	public final void log(String line) {
		if (isEnabled())
			this.pendingLines.add(line);
	}
}
