/*
 * A shared executor that queues tasks in an unbounded FIFO and runs them in submission order. The
 * holder class creates the single instance on the first getInstance call, relying on class
 * initialization for thread safety.
 */
package com.meizu.cloud.pushsdk.logging.executor;

import apkmanager.stringen.decode.He269d5a8;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one at a time on a single thread with the highest priority.
 */
public class PriorityExecutor implements Executor {

	/**
	 * The one core thread is started by the first task and then stays alive; a keep-alive of 0
	 * does not stop core threads.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			1, 1, 0, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(),
			new ThreadFactoryBuilder()
					.setPriority(Thread.MAX_PRIORITY)
					.setNameFormat(He269d5a8._se_v1("").intern()).build());


	private PriorityExecutor() {
	}

	private static class InstanceHolder {
		private static PriorityExecutor instance = new PriorityExecutor();
	}

	/**
	 * @return the singleton instance
	 */
	public static PriorityExecutor getInstance() {
		return InstanceHolder.instance;
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}
}
