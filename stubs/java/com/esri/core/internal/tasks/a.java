/*
 * Replacement for part of the esri map SDK, which no registry serves: a request to a REST resource whose reply is a T.
 * Run on an executor, it reports the reply (status 1) or the failure to its listener.
 */
package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

public abstract class a<T> implements Runnable {

	protected final String url;
	protected final String token;
	private final TaskListener<T> listener;
	/** The credentials a REST request is sent with; a retry sets others. */
	public UserCredentials credentials;

	protected a(String url, String token, TaskListener<T> listener) {
		this.url = url;
		this.token = token;
		this.listener = listener;
	}

	/** Sends the request on the calling thread and returns its reply. */
	public abstract T execute() throws Exception;

	@Override
	public void run() {
		T result;
		try {
			result = execute();
		} catch (Throwable e) {
			listener.onError(e);
			return;
		}
		listener.onCompletion((short) 1, result);
	}
}
