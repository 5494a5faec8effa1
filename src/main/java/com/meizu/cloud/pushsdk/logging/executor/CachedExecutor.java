/*
 * A process-wide executor that hands each task to a pooled thread, creating threads on demand and
 * reusing idle ones. Threads idle for 60 seconds exit, so an unused pool holds none. The holder
 * class builds the instance on the first getInstance call.
 */
package com.meizu.cloud.pushsdk.logging.executor;

import apkmanager.stringen.decode.He269d5a8;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {

	// Total threads will be 0 to Integer.MAX_VALUE; SynchronousQueue hands each task straight to a thread.
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(),
			new ThreadFactoryBuilder()
					.setNameFormat(He269d5a8._se_v1("").intern()).build());


	private CachedExecutor() {
	}

	private static class InstanceHolder {
		private static CachedExecutor instance = new CachedExecutor();
	}

	public static CachedExecutor getInstance() {
		return InstanceHolder.instance;
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}
}
