/* Replacement for part of the esri map SDK, which no registry serves: fetches a file (a thumbnail) of the portal. */
package com.esri.core.internal.execution.portal;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.a;

import java.util.Collections;

public class FetchBytesTask extends a<byte[]> {

	public FetchBytesTask(String url, String token, TaskListener<byte[]> listener) {
		super(url, token, listener);
	}

	public FetchBytesTask(String url, String token) {
		this(url, token, null);
	}

	@Override
	public byte[] execute() throws Exception {
		return RequestHandler.requestBytes(url, token == null ? null : Collections.singletonMap("token", token), null);
	}
}
