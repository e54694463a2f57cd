/* Replacement for part of the esri map SDK, which no registry serves: fetches the items related to an item. */
package com.esri.core.internal.execution.portal;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.a;
import com.esri.core.portal.PortalItem;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * GETs the item's related items, passing the relationship type and direction from params, and
 * turns each relatedItems entry into a PortalItem.
 */
public class FetchRelatedItemsTask extends a<List<PortalItem>> {

	private final PortalRequestParams params;

	public FetchRelatedItemsTask(PortalRequestParams params, String sharingUrl, String itemId, String token,
			TaskListener<List<PortalItem>> listener) {
		super(sharingUrl + "/content/items/" + itemId + "/relatedItems", token, listener);
		this.params = params;
	}

	public FetchRelatedItemsTask(PortalRequestParams params, String sharingUrl, String itemId, String token) {
		this(params, sharingUrl, itemId, token, null);
	}

	@Override
	public List<PortalItem> execute() throws Exception {
		List<PortalItem> items = new ArrayList<PortalItem>();
		for (JsonNode item : RequestHandler.requestTree(url, token, "relationshipType",
				String.valueOf(params.relationshipType), "direction", params.relationshipDirection == null ? null
						: params.relationshipDirection.toString()).path("relatedItems")) {
			items.add(PortalItem.fromJson(item.traverse(), params.portal));
		}
		return items;
	}
}
