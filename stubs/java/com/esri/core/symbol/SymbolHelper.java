/* Replacement for part of the esri map SDK, which no registry serves: makes symbols from their JSON. */
package com.esri.core.symbol;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class SymbolHelper {

	public static Symbol createSymbol(JsonParser parser) {
		try {
			return new Symbol(new ObjectMapper().readTree(parser));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
