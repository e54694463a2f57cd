/* Replacement for part of the esri map SDK, which no registry serves: settings of a request (none are used). */
package com.esri.core.internal.net.request;

public class RequestConfig {
}
