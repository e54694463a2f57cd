/* Replacement for part of the esri map SDK, which no registry serves: the same pools under their other names. */
package com.esri.core.internal.requests;

import com.esri.core.internal.execution.TaskExecutors;

import java.util.concurrent.ExecutorService;

public class RequestExecutors {

	public static final ExecutorService taskExecutor = TaskExecutors.requestExecutor;

	public static final ExecutorService thumbnailExecutor = TaskExecutors.downloadExecutor;
}
