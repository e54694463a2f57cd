/* Replacement for part of the esri map SDK, which no registry serves: fetches the user the token belongs to. */
package com.esri.core.internal.requests.portal;

import com.esri.core.internal.net.request.RequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.a;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalUser;

public class FetchUserTask extends a<PortalUser> {

	private final Portal portal;

	public FetchUserTask(PortalRequestContext context, String sharingUrl, String token,
			TaskListener<PortalUser> listener) {
		super(sharingUrl + "/community/self", token, listener);
		portal = context.portal;
	}

	public FetchUserTask(PortalRequestContext context, String sharingUrl, String token) {
		this(context, sharingUrl, token, null);
	}

	@Override
	public PortalUser execute() throws Exception {
		return PortalUser.fromJson(RequestHandler.requestJson(url, token), portal);
	}
}
