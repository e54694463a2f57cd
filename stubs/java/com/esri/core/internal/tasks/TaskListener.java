/* Replacement for part of the esri map SDK, which no registry serves: hears how a request ended. */
package com.esri.core.internal.tasks;

public interface TaskListener<T> {

	/** The request completed; status 1 is success. */
	void onCompletion(short status, T result);

	void onError(Throwable e);
}
