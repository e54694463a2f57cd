/*
 * Stand-in: the staff servlets of the city-management server (part of the server replacement, not of the app).
 * Departments and staff come from city.json ("departments", "staff"); each reply is computed from the request.
 */
package com.bridavio.server;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.Arrays;
import java.util.List;

class HumanServlets {

	static void register(final CityServer server) {
		final JsonNode data = server.data();
		// {"operid"}: all departments
		server.servlet("human/GetDepartments", (exchange, body) -> data.get("departments").toString());
		// {"operid","orgIdLs"}: the staff of those departments
		server.servlet("human/GetPersonsByDepartments", (exchange, body) -> {
			List<String> orgIds = list(body, "orgIdLs");
			ArrayNode reply = CityServer.MAPPER.createArrayNode();
			for (JsonNode person : data.get("staff")) {
				if (orgIds.contains(person.get("orgId").asText())) {
					ObjectNode o = reply.addObject();
					VehicleServlets.copy(person, o, "id", "name", "imei");
					o.put("orgName", VehicleServlets.departmentName(data, person.get("orgId").asText()));
				}
			}
			return reply.toString();
		});
		// {"operid","nameLs"}: positions of the staff with those names
		server.servlet("human/GetPersonsPositions", (exchange, body) -> {
			List<String> names = list(body, "nameLs");
			ArrayNode reply = CityServer.MAPPER.createArrayNode();
			for (JsonNode person : data.get("staff")) {
				if (names.contains(person.get("name").asText())) {
					position(data, person, reply);
				}
			}
			return reply.toString();
		});
		// {"operid","latitude","longitude","distance"}: staff within the distance (metres) of the point
		server.servlet("human/GetPositionByDistance", (exchange, body) -> {
			JsonNode request = CityServer.MAPPER.readTree(body);
			ArrayNode reply = CityServer.MAPPER.createArrayNode();
			for (JsonNode person : data.get("staff")) {
				if (VehicleServlets.distance(request, person) <= request.path("distance").asDouble()) {
					position(data, person, reply);
				}
			}
			return reply.toString();
		});
	}

	/** The comma-joined list under the key of the JSON body. */
	private static List<String> list(String body, String key) throws Exception {
		return Arrays.asList(CityServer.MAPPER.readTree(body).path(key).asText().split(","));
	}

	private static void position(JsonNode data, JsonNode person, ArrayNode reply) {
		ObjectNode o = reply.addObject();
		o.put("workerId", person.get("id").asText());
		o.put("workerName", person.get("name").asText());
		VehicleServlets.copy(person, o, "kuPhone", "latitude", "longitude", "upDate", "state");
		o.put("organization", VehicleServlets.departmentName(data, person.get("orgId").asText()));
	}
}
