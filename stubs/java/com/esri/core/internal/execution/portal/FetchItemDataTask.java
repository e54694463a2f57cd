/* Replacement for part of the esri map SDK, which no registry serves: fetches an item's data (JSON). */
package com.esri.core.internal.execution.portal;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.tasks.a;

import org.codehaus.jackson.JsonParser;

public class FetchItemDataTask extends a<JsonParser> {

	public FetchItemDataTask(PortalRequestParams params, String sharingUrl, String itemId, String token, byte format) {
		super(sharingUrl + "/content/items/" + itemId + "/data", token, null);
	}

	/** A parser on the START_OBJECT of the data. */
	@Override
	public JsonParser execute() throws Exception {
		return RequestHandler.requestJson(url, token);
	}
}
