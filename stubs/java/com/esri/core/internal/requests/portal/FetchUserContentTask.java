/* Replacement for part of the esri map SDK, which no registry serves: fetches a user's items and folders. */
package com.esri.core.internal.requests.portal;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.a;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalFolder;
import com.esri.core.portal.PortalItem;
import com.esri.core.portal.PortalUserContent;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * GETs a user's content and builds its items through PortalItem.fromJson and its folders from each
 * folder entry's id and title, missing arrays giving empty lists.
 */
public class FetchUserContentTask extends a<PortalUserContent> {

	private final Portal portal;

	/** The content at the top, or in the folder when folderId is not null. */
	public FetchUserContentTask(PortalRequestContext context, String sharingUrl, String username, String folderId,
			String token, TaskListener<PortalUserContent> listener) {
		super(sharingUrl + "/content/users/" + username + (folderId == null ? "" : "/" + folderId), token, listener);
		portal = context.portal;
	}

	public FetchUserContentTask(PortalRequestContext context, String sharingUrl, String username, String folderId,
			String token) {
		this(context, sharingUrl, username, folderId, token, null);
	}

	@Override
	public PortalUserContent execute() throws Exception {
		JsonNode reply = RequestHandler.requestTree(url, token);
		List<PortalItem> items = new ArrayList<PortalItem>();
		for (JsonNode item : reply.path("items")) {
			items.add(PortalItem.fromJson(item.traverse(), portal));
		}
		List<PortalFolder> folders = new ArrayList<PortalFolder>();
		for (JsonNode folder : reply.path("folders")) {
			folders.add(new PortalFolder(folder.path("id").getTextValue(), folder.path("title").getTextValue()));
		}
		return new PortalUserContent(items, folders);
	}
}
