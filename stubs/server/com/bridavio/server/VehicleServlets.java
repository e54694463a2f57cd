/*
 * Stand-in: the vehicle servlets of the city-management server (part of the server replacement, not of the app).
 * Departments and vehicles come from city.json ("departments", "vehicles"); each reply is computed from the request.
 */
package com.bridavio.server;

import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

class VehicleServlets {

	static void register(final CityServer server) {
		final JsonNode data = server.data();
		// the operator id alone (raw body): all departments
		server.servlet("vehicle/GetOrganizations", (exchange, body) -> data.get("departments").toString());
		// comma-joined department ids (raw body): their vehicles
		server.servlet("vehicle/GetCarByOrg", (exchange, body) -> {
			List<String> orgIds = Arrays.asList(body.split(","));
			ArrayNode reply = CityServer.MAPPER.createArrayNode();
			for (JsonNode car : data.get("vehicles")) {
				if (orgIds.contains(car.get("orgId").asText())) {
					ObjectNode o = reply.addObject();
					copy(car, o, "carId", "carDriver", "carNum", "carType");
					o.put("organization", departmentName(data, car.get("orgId").asText()));
				}
			}
			return reply.toString();
		});
		// {"operid","carIdLs"}: positions of those vehicles
		server.servlet("vehicle/GetCarPosition", (exchange, body) -> {
			List<String> carIds = Arrays.asList(CityServer.MAPPER.readTree(body).path("carIdLs").asText().split(","));
			ArrayNode reply = CityServer.MAPPER.createArrayNode();
			for (JsonNode car : data.get("vehicles")) {
				if (carIds.contains(car.get("carId").asText())) {
					position(data, car, reply, 0);
				}
			}
			return reply.toString();
		});
		// {"operid","latitude","longitude","distance"}: vehicles within the distance (metres) of the point
		server.servlet("vehicle/GetCarPositionByPoint", (exchange, body) -> {
			JsonNode request = CityServer.MAPPER.readTree(body);
			ArrayNode reply = CityServer.MAPPER.createArrayNode();
			for (JsonNode car : data.get("vehicles")) {
				double dis = distance(request, car);
				if (dis <= request.path("distance").asDouble()) {
					position(data, car, reply, dis);
				}
			}
			return reply.toString();
		});
		// ?userControl=<department name>, no body: all vehicles of that department
		server.servlet("vehicle/GetAllCar", (exchange, body) -> {
			String query = exchange.getRequestURI().getRawQuery();
			String userControl = URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
			ArrayNode reply = CityServer.MAPPER.createArrayNode();
			for (JsonNode car : data.get("vehicles")) {
				if (departmentName(data, car.get("orgId").asText()).equals(userControl)) {
					position(data, car, reply, 0);
				}
			}
			return reply.toString();
		});
	}

	private static void position(JsonNode data, JsonNode car, ArrayNode reply, double dis) {
		ObjectNode o = reply.addObject();
		copy(car, o, "carId", "carDriver", "carNum", "carType", "latitude", "longitude", "upDate", "kuPhone", "state");
		o.put("organization", departmentName(data, car.get("orgId").asText()));
		o.put("dis", String.valueOf(Math.round(dis)));
	}

	/** Copies the fields the record has, as text. */
	static void copy(JsonNode from, ObjectNode to, String... fields) {
		for (String field : fields) {
			if (from.has(field)) {
				to.put(field, from.get(field).asText());
			}
		}
	}

	static String departmentName(JsonNode data, String organizationId) {
		for (JsonNode department : data.get("departments")) {
			if (department.get("organizationId").asText().equals(organizationId)) {
				return department.get("name").asText();
			}
		}
		return "";
	}

	/**
	 * Great-circle distance in metres (haversine) between the request's point, in the map's GCJ-02, and the
	 * record's WGS-84 position converted to GCJ-02 as the app draws it.
	 */
	static double distance(JsonNode request, JsonNode record) {
		Position position = PositionConvertor.getInstance().wgs84ToGcj02(
				new Position(record.get("latitude").asDouble(), record.get("longitude").asDouble(), 0.0));
		double lat1 = Math.toRadians(request.path("latitude").asDouble());
		double lat2 = Math.toRadians(position.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(position.getLongitude() - request.path("longitude").asDouble());
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
