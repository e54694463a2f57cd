/* Replacement for part of the esri map SDK, which no registry serves: hears the result of an asynchronous call. */
package com.esri.core.map;

public interface CallbackListener<T> {

	void onCallback(T result);

	void onError(Throwable e);
}
