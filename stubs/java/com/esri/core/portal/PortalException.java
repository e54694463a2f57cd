/* Replacement for part of the esri map SDK, which no registry serves: a failed portal call. */
package com.esri.core.portal;

public class PortalException extends Exception {

	public PortalException(String message) {
		super(message);
	}

	public PortalException(String message, Throwable cause) {
		super(message, cause);
	}
}
