/* Replacement for part of the esri map SDK, which no registry serves: fetches an item's comments. */
package com.esri.core.internal.execution.portal;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.a;
import com.esri.core.portal.PortalItemComment;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * GETs the item's comments as JSON and keeps just each entry's comment text, in reply order.
 */
public class FetchItemCommentsTask extends a<List<PortalItemComment>> {

	public FetchItemCommentsTask(PortalRequestParams params, String sharingUrl, String itemId, String token,
			TaskListener<List<PortalItemComment>> listener) {
		super(sharingUrl + "/content/items/" + itemId + "/comments", token, listener);
	}

	public FetchItemCommentsTask(PortalRequestParams params, String sharingUrl, String itemId, String token) {
		this(params, sharingUrl, itemId, token, null);
	}

	@Override
	public List<PortalItemComment> execute() throws Exception {
		List<PortalItemComment> comments = new ArrayList<PortalItemComment>();
		for (JsonNode c : RequestHandler.requestTree(url, token).path("comments")) {
			comments.add(new PortalItemComment(c.path("comment").getTextValue()));
		}
		return comments;
	}
}
