/* Replacement for part of the esri map SDK, which no registry serves: an error a REST service answered. */
package com.esri.core.io;

public class EsriServiceException extends Exception {

	private final int code;

	public EsriServiceException(int code, String message) {
		super(message);
		this.code = code;
	}

	/** The service's error code (an HTTP status for HTTP errors). */
	public int getCode() {
		return code;
	}
}
