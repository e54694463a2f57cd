/* Replacement for part of the esri map SDK, which no registry serves: a filter category and value of a symbol search. */
package com.esri.core.symbol.advanced;

public class SymbolDictionaryFilter {

	private final String name;
	private final String value;

	public SymbolDictionaryFilter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
