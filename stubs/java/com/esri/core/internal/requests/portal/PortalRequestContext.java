/* Replacement for part of the esri map SDK, which no registry serves: the request parameters under their other name. */
package com.esri.core.internal.requests.portal;

import com.esri.core.internal.execution.portal.PortalRequestParams;
import com.esri.core.portal.Portal;

public class PortalRequestContext extends PortalRequestParams {

	public PortalRequestContext(Portal portal) {
		super(portal);
	}
}
