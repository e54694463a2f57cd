/* Replacement for part of the esri map SDK, which no registry serves: a result of a catalog search. */
package com.esri.core.internal.catalog;

import org.codehaus.jackson.JsonParser;

public interface PageableResultType {

	/** Reads the result from the parser, which is on its START_OBJECT and is left on its END_OBJECT. */
	boolean fromJson(JsonParser jp, Filter f, Catalog c);

	<T extends PageableResultType> int compare(T o);
}
