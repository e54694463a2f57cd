/* Replacement for part of the esri map SDK, which no registry serves: the file fetch under its other name. */
package com.esri.core.internal.requests.portal;

import com.esri.core.internal.tasks.TaskListener;

public class FetchBytesTask extends com.esri.core.internal.execution.portal.FetchBytesTask {

	public FetchBytesTask(String url, String token, TaskListener<byte[]> listener) {
		super(url, token, listener);
	}

	public FetchBytesTask(String url, String token) {
		super(url, token);
	}
}
