/* Replacement for part of the esri map SDK, which no registry serves: fetches a portal item. */
package com.esri.core.internal.execution.portal;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.a;
import com.esri.core.io.EsriServiceException;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalItem;

public class FetchPortalItemTask extends a<PortalItem> {

	private final Portal portal;

	public FetchPortalItemTask(PortalRequestParams params, String sharingUrl, String itemId, String token,
			TaskListener<PortalItem> listener) {
		super(sharingUrl + "/content/items/" + itemId, token, listener);
		portal = params.portal;
	}

	public FetchPortalItemTask(PortalRequestParams params, String sharingUrl, String itemId, String token) {
		this(params, sharingUrl, itemId, token, null);
	}

	/** The item, or null when the portal has no such item. */
	@Override
	public PortalItem execute() throws Exception {
		try {
			return PortalItem.fromJson(RequestHandler.requestJson(url, token), portal);
		} catch (EsriServiceException e) {
			// the portal's code for an item that does not exist
			if (e.getCode() == 400) {
				return null;
			}
			throw e;
		}
	}
}
