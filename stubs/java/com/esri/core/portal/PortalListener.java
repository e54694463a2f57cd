/* Replacement for part of the esri map SDK, which no registry serves: hears the result of a portal call. */
package com.esri.core.portal;

public interface PortalListener<T> {

	void onCallback(T result);

	void onError(Throwable e);
}
