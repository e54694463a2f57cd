/* Replacement for part of the esri map SDK, which no registry serves: JSON helpers on Jackson. */
package com.esri.core.internal.util;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Whether the parser holds an object; a fresh parser is moved onto its first token, the START_OBJECT. */
	public static boolean isValidJson(JsonParser parser) throws IOException {
		return startsObject(parser);
	}

	public static boolean startsObject(JsonParser parser) throws IOException {
		if (parser != null && parser.getCurrentToken() == null) {
			parser.nextToken();
		}
		return isObjectStart(parser);
	}

	/** Whether the parser is on a START_OBJECT; it does not move. */
	public static boolean isObjectStart(JsonParser parser) {
		return parser != null && parser.getCurrentToken() == JsonToken.START_OBJECT;
	}

	/** The values of a flat JSON object as text, in their order. */
	public static Map<String, String> jsonToMap(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			for (Iterator<Map.Entry<String, JsonNode>> i = MAPPER.readTree(json).getFields(); i.hasNext();) {
				Map.Entry<String, JsonNode> field = i.next();
				map.put(field.getKey(), field.getValue().asText());
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return map;
	}

	public static String mapToJson(Map<String, String> map) {
		try {
			return MAPPER.writeValueAsString(map);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A parser on the text, before its first token. */
	public static JsonParser createParser(String json) throws IOException {
		return MAPPER.getJsonFactory().createJsonParser(json);
	}
}
