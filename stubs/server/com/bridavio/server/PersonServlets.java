/*
 * Stand-in: the persons servlet of the server replacement, for the topic people picker. It answers the user groups
 * of city.json ("personGroups") without the operator who asks (the app adds the operator itself).
 */
package com.bridavio.server;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class PersonServlets {

	public static void register(CityServer server) {
		// body: the operator's id; reply: [{"name", "users": [{"id", "name"}]}]
		server.servlet("communication/getPersons", (exchange, body) -> {
			ArrayNode groups = CityServer.MAPPER.createArrayNode();
			for (JsonNode group : server.data().path("personGroups")) {
				ObjectNode copy = groups.addObject();
				copy.put("name", group.path("name").getTextValue());
				ArrayNode users = copy.putArray("users");
				for (JsonNode user : group.path("users")) {
					if (!user.path("id").getTextValue().equals(body.trim())) {
						users.add(user);
					}
				}
			}
			return groups.toString();
		});
	}
}
