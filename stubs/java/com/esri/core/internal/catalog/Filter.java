/* Replacement for part of the esri map SDK, which no registry serves: what a catalog search selects by. */
package com.esri.core.internal.catalog;

public interface Filter {
}
