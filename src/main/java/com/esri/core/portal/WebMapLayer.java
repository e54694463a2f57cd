package com.esri.core.portal;

import com.esri.core.internal.layers.layer;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.map.popup.PopupInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

public class WebMapLayer {

	/**
	 * Http resource representing the URL.
	 * 
	 */
	String url;

	/**
	 * Http resource representing the Query endpoints for feature layers.
	 * 
	 */
	HashMap<Integer, String> queryUrls = null;

	/**
	 * Layer name to be shown in the table of contents.
	 * 
	 */
	String title;

	/**
	 * IDs of the visible layers.
	 * 
	 */
	List<Integer> visibleLayers;

	/**
	 * IDs of the sub layers whose legend is hidden.
	 * 
	 */
	List<Integer> invisibleLegendLayers;

	/**
	 * Indicates visibility of the layer is on or off at the initial map
	 * loading.
	 * 
	 */
	boolean visible = true;

	/**
	 * 
	 * Opacity of the layer. Specify a value between 0 and 1.
	 */
	float opacity = 1;

	/**
	 * Source type of the data. Could be ArcGIS, OpenStreetMap,
	 * BingMapsAerial, BingMapsRoad, BingMapsAerialWithLabels or CSV.
	 */
	public static enum Type {
		ARCGIS, OPEN_STREET_MAP, BING_MAPS_AERIAL, BING_MAPS_ROAD, BING_MAPS_AERIAL_WITH_LABELS, CSV
	};

	Type type = Type.ARCGIS;

	public static enum Mode {
		SNAPSHOT, ONDEMAND, SELECTION
	};

	Mode mode = Mode.ONDEMAND;

	/**
	 * List of zoom levels for which the layer is to be displayed.
	 * 
	 */
	List<Integer> displayLevels;

	/**
	 * PopupInfos keyed by layer id.
	 * 
	 */
	HashMap<Integer, PopupInfo> allPopUpInfos = null;

	/**
	 * An array of integers representing band IDs to be shown.
	 * 
	 */
	List<Integer> bandIds;

	/**
	 * Indicates if the popup infos are keyed by sub layer ids.
	 * 
	 */
	boolean subLayers = false;

	/**
	 * Indicates if the web map legend is on or off.
	 * 
	 */
	boolean showLegend = true;

	/**
	 * Is base layer flag.
	 * 
	 */
	public boolean _isBaseLayer;

	/**
	 * Layer definition in JSON.
	 * 
	 */
	String layerDefinitionOverride = null;

	/*
	 * Location and delimiter settings of CSV layers.
	 */
	String locationType = null;
	String latitudeFieldName = null;
	String longitudeFieldName = null;
	String columnDelimiter = null;
	boolean reference;
	String itemId;
	/**
	 * The layer's id, either a GUID or an integer.
	 */
	String layerId;
	/**
	 * FeatureCollection/layers/layerDefinition data.
	 */
	ArrayList<String> layerDefinitions = new ArrayList<String>();
	/**
	 * FeatureSet in JSON representation to be added to the map.
	 */
	ArrayList<FeatureSet> featureSets = new ArrayList<FeatureSet>();
	/**
	 * Indicates if the layer is a feature collection.
	 */
	boolean featureCollection;
	
	protected WebMapLayer() {

	}
	
	protected WebMapLayer(String title, String url) {
		this.title = title;
		this.url = url;
	}

	/**
	 * Returns the URL to the ArcGIS Server REST resource that represents a map
	 * layer.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Map of query Urls of the sublayer with the layer id as the key
	 */
	public Map<Integer, String> getQueryUrls() {
		// Returns the stored map itself; it is null until fromJson fills it.
		return queryUrls;
	}

	/**
	 * 
	 * Retruns the visibility of the layer.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Returns the layer definition JSON for this layer
	 */
	public String getLayerDefinitionOverride() {
		return layerDefinitionOverride;
	}

	/**
	 * Returns the opacity of the layer.
	 */
	public float getOpacity() {
		return opacity;
	}

	/**
	 * Returns a location type for this layer
	 */
	public String getLocationType() {
		return locationType;
	}

	/**
	 * Returns the longitude field name for this layer
	 */
	public String getLongitudeFieldName() {
		return longitudeFieldName;
	}

	/**
	 * Returns the latitude field name for this layer
	 */
	public String getLatitudeFieldName() {
		return latitudeFieldName;
	}

	/**
	 * Returns the column delimiter for this layer
	 */
	public String getColumnDelimiter() {
		return columnDelimiter;
	}

	/**
	 * Returns the title, derived from the URL if not set.
	 */
	public String getTitle() {

		try {
			// The title is derived once and cached. For .../rest/services/World/Street/MapServer
			// it becomes World_Street_MapServer. Only the text between the first and any second
			// "services/" is used.
			if (title == null)
				title = url.split("services/")[1].replace("/", "_");

		} catch (Exception e) {
			// A URL without "services/" lands here and is returned as is, with nothing cached; a
			// null URL returns null.
			return url;
		}

		return title;
	}

	/**
	 * Returns the item ID. This is used if the web map layer is a reference.
	 */
	public String getItemId() {
		return itemId;
	}
	/**
	 * Returns if this is a reference memeber layer.
	 */
	public boolean isReference() {
		return reference;
	}

	/**
	 * Retruns the visible layers
	 */
	public int[] getVisibleLayers() {
		int[] visibleLayers = null;

		// Always returns a fresh array, empty rather than null, so callers cannot change the
		// stored list through it.
		if (this.visibleLayers == null || this.visibleLayers.size() == 0)
			visibleLayers = new int[0];
		else {
			visibleLayers = new int[this.visibleLayers.size()];
			int pointer = 0;
			for (Integer id : this.visibleLayers) {
				visibleLayers[pointer++] = id.intValue();
			}

		}

		return visibleLayers;
	}

	/**
	 * 
	 * Returns the sub layers whose legend is hidden
	 */
	public int[] getInvisibleLegendLayers() {
		int[] invisibleLayers = null;

		if (invisibleLegendLayers == null || invisibleLegendLayers.size() == 0)
			invisibleLayers = new int[0];
		else {
			invisibleLayers = new int[invisibleLegendLayers.size()];
			int pointer = 0;
			for (Integer id : this.invisibleLegendLayers) {
				invisibleLayers[pointer++] = id.intValue();
			}

		}
		return invisibleLayers;

	}

	/**
	 * 
	 * Display level.
	 */
	public int[] getDisplayLevels() {

		int[] displayLevels = null;

		if (this.displayLevels == null || this.displayLevels.size() == 0)
			displayLevels = new int[0];
		else {
			displayLevels = new int[this.displayLevels.size()];
			int pointer = 0;
			for (Integer id : this.displayLevels) {
				displayLevels[pointer++] = id.intValue();
			}

		}

		return displayLevels;

	}

	/**
	 * Band Id.
	 */
	public int[] getBandIds() {

		// Unlike the other array getters, this returns null rather than an empty array when no
		// bandIds were read.
		int[] bandIdArray = null;
		Integer[] ids = (bandIds == null) ? null : bandIds
				.toArray(new Integer[0]);

		if (ids != null) {
			bandIdArray = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				bandIdArray[i] = ids[i];
			}
		}

		return bandIdArray;

	}

	/**
	 * 
	 * Returns the mode of the layer.
	 */
	public WebMapLayer.Mode getMode() {
		return mode;
	}

	/**
	 * Source type of the data.
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Returns PopupInfo.
	 */
	public Map<Integer, PopupInfo> getAllPopUpInfos() {
		return allPopUpInfos;
	}

	public boolean isFeatureCollection() {
		return featureCollection;
	}

	/**
	 * Retruns the featureSetsJson list
	 */
	public ArrayList<FeatureSet> getFeatureSets() {
		return featureSets;
	}

	/**
	 * 
	 * Retruns the layerDefinitionsJson Json
	 */
	public ArrayList<String> getLayerDefinitions() {
		return layerDefinitions;
	}

	public boolean hasSubLayerIds() {
		return subLayers;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	/**
	 * Reads one layer object. The parser must be on its START_OBJECT, otherwise null is returned.
	 * Any failure, including one from nested popup or feature set parsing, is rethrown as
	 * PortalException.
	 */
	protected static WebMapLayer fromJson(JsonParser jp) throws PortalException {
		try {
			WebMapLayer mapLayer = null;

			JsonToken token = jp.getCurrentToken();
			if (token == JsonToken.START_OBJECT) {
				mapLayer = new WebMapLayer();

				HashMap<Integer, PopupInfo> IdPopInfoMapping = new HashMap<Integer, PopupInfo>();
				HashMap<Integer, String> layerUrls = new HashMap<Integer, String>();

				while (jp.nextToken() != JsonToken.END_OBJECT) {

					String property = jp.getCurrentName();

					// Moves onto the value so each branch reads it directly. A branch must leave
					// the parser on the value's last token so that the next nextToken() lands on a
					// field name.
					jp.nextToken();
					if ("url".equals(property)) {
						mapLayer.url = jp.getText();

					} else if ("layers".equals(property)) {

						// The hidden-legend list is rebuilt each time a layers array is read, and
						// each entry is read as an object.
						mapLayer.invisibleLegendLayers = new ArrayList<Integer>();

						while (jp.nextToken() != JsonToken.END_ARRAY) {
							boolean showLegend = true;

							mapLayer.subLayers = true;

							int layerId = -1;
							PopupInfo popupInfo = null;
							String layerUrl = null;

							while (jp.nextToken() != JsonToken.END_OBJECT) {

								String propName = jp.getCurrentName();
								JsonToken theToken = jp.nextToken();

								if ("id".equals(propName)) {
									layerId = jp.getIntValue();

								}

								else if ("popupInfo".equals(propName)) {
									if (!theToken.equals(JsonToken.VALUE_NULL))
										popupInfo = PopupInfo.fromJson(jp);
								} else if ("layerUrl".equals(propName)) {
									layerUrl = jp.getText();
								} else if ("showLegend".equals(propName)) {
									showLegend = jp.getBooleanValue();
								} else {
									jp.skipChildren();
								}

							}

							// Entries without an id stay at -1 and are dropped entirely, including
							// their popup, URL and legend flag. An explicit id of -1 is dropped
							// too.
							if (layerId != -1) {

								if (popupInfo != null) {
									if (layerUrl != null
											&& layerUrl.trim().length() != 0)
										PopupInfoUtil.setLayer(popupInfo, new layer(layerUrl));

									IdPopInfoMapping.put(layerId, popupInfo);
								}

								if (layerUrl != null
										&& layerUrl.trim().length() != 0)
									layerUrls.put(layerId, layerUrl);

								if (!showLegend)
									mapLayer.invisibleLegendLayers
											.add((layerId));

							}

						}
						continue;

					} else if ("popupInfo".equals(property)) {
						// A layer-level popup is stored under key 0 and clears subLayers. Key
						// order decides the outcome: a later "layers" array sets subLayers again,
						// and a sublayer with id 0 replaces this entry. A later popupInfo does the
						// reverse.
						IdPopInfoMapping.put(0, PopupInfo.fromJson(jp));
						mapLayer.subLayers = false;
						continue;
					}

					else if ("showLegend".equals(property)) {
						mapLayer.showLegend = jp.getBooleanValue();
						continue;
					}

					else if ("layerDefinition".equals(property)) {

						// readTree consumes the whole value, and the override is kept as
						// re-serialized JSON text.
						final ObjectMapper m = new ObjectMapper();
						JsonNode n = m.readTree(jp);

						mapLayer.layerDefinitionOverride = n.toString();
						continue;
					}

					else if ("visibility".equals(property)) {
						mapLayer.visible = jp.getBooleanValue();
						continue;
					}

					else if ("opacity".equals(property)) {
						mapLayer.opacity = jp.getFloatValue();
						continue;
					}

					else if ("isReference".equals(property)) {
						mapLayer.reference = jp.getBooleanValue();
						continue;
					}

					else if ("title".equals(property)) {
						mapLayer.title = jp.getText();
						continue;
					}

					else if ("itemId".equals(property)) {
						mapLayer.itemId = jp.getText();
						continue;
					}

					else if ("type".equals(property)) {

						String name = jp.getText();

						if (name != null) {

							// Unrecognized names set ARCGIS, while a null text leaves the previous
							// type. CSV layers keep whatever url was read.
							if (name.equals("OpenStreetMap")) {

								mapLayer.type = Type.OPEN_STREET_MAP;
								// Bing and OpenStreetMap layers have no service URL, so the type
								// name is stored in url instead. A "url" key that comes later in
								// the same object replaces it.
								mapLayer.url = "OpenStreetMap";

							} else if (name.equals("BingMapsAerial")) {

								mapLayer.type = Type.BING_MAPS_AERIAL;

				                mapLayer.url = "BingMapsAerial";

							} else if (name.equals("BingMapsRoad")) {

								mapLayer.type = Type.BING_MAPS_ROAD;
			                    mapLayer.url = "BingMapsRoad";
							} else if (name.equals("BingMapsHybrid")) {
								// The JSON name BingMapsHybrid maps to the aerial-with-labels
								// type. url then holds that type's name, not the JSON name.
								mapLayer.type = Type.BING_MAPS_AERIAL_WITH_LABELS;
		                    	mapLayer.url = "BingMapsAerialWithLabels";

							} else if (name.equals("CSV")) {

								mapLayer.type = Type.CSV;
							}

							else
								mapLayer.type = Type.ARCGIS;
						}

						continue;
					}

					else if ("mode".equals(property)) {

						int mode = jp.getIntValue();

						// 0 is snapshot and 1 is on demand; any other integer, such as 2 or -1,
						// becomes selection.
						if (mode == 0)
							mapLayer.mode = Mode.SNAPSHOT;

						else if (mode == 1)
							mapLayer.mode = Mode.ONDEMAND;

						else
							mapLayer.mode = Mode.SELECTION;
						continue;
					}

					else if ("displayLevels".equals(property)) {

						mapLayer.displayLevels = new ArrayList<Integer>();

						while (jp.nextToken() != JsonToken.END_ARRAY) {
							try {
								mapLayer.displayLevels.add(jp.getIntValue());
							}
							catch (NumberFormatException e) {
							}
						}

						continue;
					}

					else if ("visibleLayers".equals(property)) {

						mapLayer.visibleLayers = new ArrayList<Integer>();

						while (jp.nextToken() != JsonToken.END_ARRAY) {

							// Values that are not integers are skipped.
							try {
								// Reading the text accepts both the number 3 and the string "3".
								mapLayer.visibleLayers.add(Integer.valueOf(jp
										.getText()));
							} catch (NumberFormatException e) {
							}

						}

						continue;
					}
					else if ("bandIds".equals(property)) {

						mapLayer.bandIds = new ArrayList<Integer>();

						while (jp.nextToken() != JsonToken.END_ARRAY) {
							try {
								mapLayer.bandIds.add(jp.getIntValue());
							} catch (NumberFormatException e) {
							}

						}

						continue;
					}

					else if ("id".equals(property)) {
						mapLayer.layerId = jp.getText();
						continue;
					}

					else if ("locationInfo".equals(property)) {

						if (JsonUtil.isObjectStart(jp)) {
							while (jp.nextToken() != JsonToken.END_OBJECT) {
								property = jp.getCurrentName();
								jp.nextToken();
								if (property.equals("locationType")) {
									mapLayer.locationType = jp.getText();

								} else if (property.equals("latitudeFieldName")) {
									mapLayer.latitudeFieldName = jp.getText();

								} else if (property
										.equals("longitudeFieldName")) {
									mapLayer.longitudeFieldName = jp.getText();
								} else
									jp.skipChildren();

							}
						}
						continue;
					}

					else if ("columnDelimiter".equals(property)) {
						mapLayer.columnDelimiter = jp.getText();
						continue;
					}

					else if ("featureCollection".equals(property)) {
						// Set as soon as the key is present, even if its value is not an object.
						mapLayer.featureCollection = true;

						if (JsonUtil.isObjectStart(jp)) {
							while (jp.nextToken() != JsonToken.END_OBJECT) {
								property = jp.getCurrentName();
								jp.nextToken();
								if (property.equals("layers")) {
									if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
										while (jp.nextToken() != JsonToken.END_ARRAY) {

											if (JsonUtil.isObjectStart(jp)) {

												while (jp.nextToken() != JsonToken.END_OBJECT) {

													String propName = jp
															.getCurrentName();
													jp.nextToken();

													if ("popupInfo"
															.equals(propName)) {
														// Every feature-collection layer writes its popup
														// under key 0, so with several layers only the last
														// popup is kept.
														IdPopInfoMapping.put(0,
																PopupInfo
																		.fromJson(jp));
														mapLayer.subLayers = false;
														continue;
													}

													else if ("layerDefinition"
															.equals(propName)) {
														final ObjectMapper m = new ObjectMapper();
														JsonNode n = m
																.readTree(jp);

														// layerDefinitions and featureSets are appended
														// independently. The same index refers to the same
														// layer only when every layer carries both.
														mapLayer.layerDefinitions
																.add(n.toString());
														continue;
													}

													else if ("featureSet"
															.equals(propName)) {
														mapLayer.featureSets
																.add(FeatureSet
																		.fromJson(
																				jp,
																				true));
														continue;
													} else
														// nextObjectId and any other key
														jp.skipChildren();

												}
											}

										}
									}
									continue;
								}

								// A showLegend inside the feature collection overwrites the
								// layer-level one if it comes later.
								if ("showLegend".equals(property)) {
									mapLayer.showLegend = jp.getBooleanValue();
									continue;
								}

								else
									jp.skipChildren();

							}
						}
						continue;
					}

					else {
						jp.skipChildren();
					}
				}

				// Both maps are set even when empty, so after a successful parse getAllPopUpInfos
				// and getQueryUrls do not return null.
				mapLayer.allPopUpInfos = IdPopInfoMapping;
				mapLayer.queryUrls = layerUrls;
			}

			return mapLayer;
		} catch (Exception e) {
			throw new PortalException("Unable to construct a WebMapLayer.", e);
		}

	}

	/**
	 * Merges each child layer's own popup, which fromJson stores under key 0, into this layer's
	 * map under the child's numeric id. This layer's allPopUpInfos must already exist, and so must
	 * that of each numeric child.
	 */
	final void attachPopupInfos(List<WebMapLayer> maplayers) {

		if (maplayers != null) {

			if (!maplayers.isEmpty()) {

				for (WebMapLayer child : maplayers) {

					String childUrl = null;
					Integer layerId = null;

					try {
						// Only children whose id parses as an integer are merged; GUID or null ids
						// throw NumberFormatException and are skipped. The child URL appends the
						// id to this layer's URL, so .../MapServer with id "2" gives
						// .../MapServer/2.
						layerId = Integer.valueOf(child.layerId);
						childUrl = new StringBuilder(url).append('/')
								.append(child.layerId).toString();
					} catch (NumberFormatException e) {

					}

					if (layerId != null) {

						PopupInfo childInfo = child.allPopUpInfos.get(0);
						// subLayers is set for every numeric child, even one without a popup.
						this.subLayers = true;

						if (childInfo != null) {
							if (childUrl != null
									&& childUrl.trim().length() != 0)

								PopupInfoUtil.setLayer(childInfo, new layer(childUrl));

							this.allPopUpInfos.put(layerId, childInfo);

						}

					}

				}

			}

		}
	}
}
