/* Replacement for part of the esri map SDK, which no registry serves: the pools the portal requests run on. */
package com.esri.core.internal.execution;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskExecutors {

	public static final ExecutorService requestExecutor = pool();

	public static final ExecutorService downloadExecutor = pool();

	private static ExecutorService pool() {
		return Executors.newCachedThreadPool(new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r);
				thread.setDaemon(true);
				return thread;
			}
		});
	}
}
