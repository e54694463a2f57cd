/* Replacement for part of the esri map SDK, which no registry serves: fetches a web map's data (its item data). */
package com.esri.core.internal.requests.portal;

import com.esri.core.internal.execution.portal.FetchItemDataTask;

public class FetchWebMapDataTask extends FetchItemDataTask {

	public FetchWebMapDataTask(PortalRequestContext context, String sharingUrl, String itemId, String token,
			byte format) {
		super(context, sharingUrl, itemId, token, format);
	}
}
