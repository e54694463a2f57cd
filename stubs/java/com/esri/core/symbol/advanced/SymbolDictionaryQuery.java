/* Replacement for part of the esri map SDK, which no registry serves: the keywords and filters of a symbol search. */
package com.esri.core.symbol.advanced;

import java.util.ArrayList;
import java.util.List;

public class SymbolDictionaryQuery {

	private final List<String> keywords = new ArrayList<String>();
	private final List<SymbolDictionaryFilter> filters = new ArrayList<SymbolDictionaryFilter>();

	public List<String> getKeywords() {
		return keywords;
	}

	public List<SymbolDictionaryFilter> getFilters() {
		return filters;
	}
}
