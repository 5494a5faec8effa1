/*
 * A shared executor that runs tasks strictly one after another in submission order on one thread
 * at default priority. Tasks waiting behind the running one queue without bound, and the holder
 * class creates the instance on the first getInstance call.
 */
package com.meizu.cloud.pushsdk.logging.executor;

import apkmanager.stringen.decode.He269d5a8;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {

	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			1, 1, 0, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(),
			new ThreadFactoryBuilder()
					.setNameFormat(He269d5a8._se_v1("").intern()).build());


	private SerialExecutor() {
	}

	private static class InstanceHolder {
		private static SerialExecutor instance = new SerialExecutor();
	}

	public static SerialExecutor getInstance() {
		return InstanceHolder.instance;
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}
}
