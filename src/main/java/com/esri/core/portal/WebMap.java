package com.esri.core.portal;

import android.util.Log;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.requests.RequestExecutors;
import com.esri.core.internal.requests.portal.FetchWebMapDataTask;
import com.esri.core.internal.requests.portal.PortalRequestContext;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.Bookmark;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.WebMapQuery;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.RejectedExecutionException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents a WebMap resource: its base map, operational layers, bookmarks
 * and predefined queries.
 * 
 */
public class WebMap {
  /**
   * "layers" comes only from the JSON key of the same name. It has no getter and is read only when
   * child web maps are resolved in parseFields.
   */
  String version;

  BaseMap baseMap;

  List<WebMapLayer> layers;

  List<WebMapLayer> operationalLayers;

  List<Bookmark> bookmarks;

  List<WebMapQuery> predefinedQueries;

  PortalItem info;

  /**
   * Leaves every field null; the base-map factory fills baseMap and info itself.
   */
  WebMap() {
  }

  protected WebMap(JsonParser jsonParser, PortalItem info) throws Exception {
    this.info = info;
    parseFields(jsonParser);
  }

  /**
   * Fetches and parses the item data synchronously, so constructing the object blocks the calling
   * thread.
   */
  protected WebMap(PortalItem info) throws Exception {
    this.info = info;
    PortalRequestContext client = new PortalRequestContext(info.portal);
    String url = info.portal.findSharingUrl();
    parseFields(new FetchWebMapDataTask(client, url, info.itemId,
        info.portal.requestOptions, (byte) 0).execute());
  }

  /**
   * Returns the portal item of this WebMap.
   * 
   * @return PortalItem containing basic information for a WebMap resource.
   */
  public PortalItem getInfo() {
    return info;
  }

  /**
   * Represents a BaseMap resource.
   * 
   * @return BaseMap containing information for the BaseMap component referenced
   *         by the viewer.
   */
  public BaseMap getBaseMap() {
    return baseMap;
  }

  /**
   * Represents the Operational Layers resource.
   * 
   * @return A list of Layer objects associated with the WebMap.
   */
  public List<WebMapLayer> getOperationalLayers() {
    return operationalLayers;
  }

  /**
   * Represents the Bookmarks resource.
   * 
   * @return A list of bookmarks saved in the WebMap.
   */
  public List<Bookmark> getBookmarks() {
    return bookmarks;
  }

  /**
   * Represents the Predefined Queries resource.
   * 
   * @return A list of predefined queries saved in the WebMap.
   */
  public List<WebMapQuery> getPredefinedQueries() {
    return predefinedQueries;
  }

  /**
   * Represents version information about the web map JSON structure
   * 
   * @return A string object that indicates the version information about the
   *         web map JSON structure.
   */
  public String getVersion() {
    return version;
  }

  /**
   * Reads a WebMap resource asynchronously from a web map URL.
   * <p>
   * The item id is taken from an {@code id}, {@code webmap} or
   * {@code services} query parameter, or from a URL of one of these forms:
   * <ul>
   * <li>.../sharing/content/items/&lt;itemid&gt;</li>
   * <li>.../sharing/rest/content/items/&lt;itemid&gt;</li>
   * </ul>
   * <p>
   * If the URL has a {@code token} parameter, it is used (with an optional
   * {@code referer} parameter) as credentials; otherwise the user name and
   * password are used when both are given.
   * 
   * @param mapUrl
   *          {@link URL} of the webmap.
   * @param username
   *          user name of the authenticated user requesting the webmap
   * @param password
   *          password of the authenticated user requesting the webmap
   * @param callbackListener
   *          responds on success or failure of the request
   */
  public static void newInstance(final URL mapUrl, final String username,
                                 final String password,
                                 final CallbackListener<WebMap> callbackListener) {
    // If the executor rejects the task, callbackListener.onError gets the rejection.
    try {
      RequestExecutors.taskExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            WebMap result = null;
            String[] id = new String[1];
            String url = mapUrl.toString();
            // Only encoded '=' and '?' are decoded. If both letter cases appear, only the
            // uppercase form is replaced.
            if (url.contains("%3D")) {
              url = url.replace("%3D", "=");
            } else if (url.contains("%3d")) {
              url = url.replace("%3d", "=");
            }

            if (url.contains("%3F")) {
              url = url.replace("%3F", "?");
            } else if (url.contains("%3f")) {
              url = url.replace("%3f", "?");
            }

            String token = null;
            // A token in the URL takes precedence: username and password are then ignored, and the
            // referer parameter may be null.
            if (url.contains("token=")) {
              token = extractParam(url, "token=");
            }

            UserCredentials userCredentials = null;
            if (token == null) {

              // Account credentials are used only when both values are non-empty; otherwise the
              // portal is opened with null credentials.
              if (username != null && !username.equals("") && password != null && !password.equals("")) {
                userCredentials = new UserCredentials();
                userCredentials.setUserAccount(username, password);
              }

            } else {
              String referer = extractParam(url, "referer=");

              userCredentials = new UserCredentials();
              userCredentials.setUserToken(token, referer);
            }

            // Query forms are checked first, and each requires its key right after '?'. For the
            // path forms, ".../sharing/content/items/abc?f=json" yields "abc".
            if (url.contains("?id=")) {
              id[0] = extractParam(url, "id=");
            } else if (url.contains("?webmap=")) {
              id[0] = extractParam(url, "webmap=");
            } else if (url.contains("?services=")) {
              id[0] = extractParam(url, "services=");
            } else if (url.contains("/sharing/content/items/")) {
              int start = url.indexOf("/sharing/content/items/");
              int end = start + "/sharing/content/items/".length();
              id[0] = url.substring(end);

              if (id[0] != null && id[0].contains("?")) {
                id[0] = id[0].substring(0, id[0].indexOf("?"));
              }
            } else if (url.contains("/sharing/rest/content/items/")) {
              int start = url.indexOf("/sharing/rest/content/items/");
              int end = start + "/sharing/rest/content/items/".length();
              id[0] = url.substring(end);

              if (id[0] != null && id[0].contains("?")) {
                id[0] = id[0].substring(0, id[0].indexOf("?"));
              }
            }

            // The portal is the URL's host and port, with the path before its sharing (or home) part.
            String protocol = mapUrl.getProtocol();
            String host = mapUrl.getHost() + (mapUrl.getPort() == -1 ? "" : ":" + mapUrl.getPort());
            String path = mapUrl.getPath();
            int prefix = path.contains("/sharing/") ? path.indexOf("/sharing/") : Math.max(path.indexOf("/home/"), 0);
            String portalUrl = protocol + "://" + host + path.substring(0, prefix);

            Portal portal = new Portal(portalUrl, userCredentials);
            // id[0] stays null when no form matched, and it is passed on as null.
            PortalItem pi = PortalItem.fetchItem(portal, id[0]);

            if (pi != null) {
              result = new WebMap(pi);
            }

            // A missing item is reported as a successful null result, not as an error.
            callbackListener.onCallback(result);
          } catch (Throwable th) {
            // Any Throwable, including Errors, is reported through onError.
            callbackListener.onError(th);
          }
        }
      });
    } catch (RejectedExecutionException e) {
      callbackListener.onError(e);
    }
  }

  /**
   * Returns a WebMap resource that is stored at a portal, asynchronously.
   * 
   * @param itemId
   *          ID that references the WebMap resource in the portal.
   * @param portal
   *          {@link Portal} in which the WebMap is stored.
   * @param callbackListener
   *          responds on success or failure of the request
   */
  public static void newInstance(final String itemId, final Portal portal, final CallbackListener<WebMap> callbackListener) {
    try {
      RequestExecutors.taskExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            PortalItem pi = PortalItem.fetchItem(portal, itemId);
            // A missing item gives a null WebMap rather than an error.
            WebMap result = pi == null ? null : new WebMap(pi);
            callbackListener.onCallback(result);
          } catch (Throwable th) {
            callbackListener.onError(th);
          }
        }
      });
    } catch (RejectedExecutionException e) {
      callbackListener.onError(e);
    }
  }

  /**
   * Returns a WebMap resource that is stored at a portal.
   * 
   * @param itemId
   *          ID that references the WebMap resource in the portal.
   * @param portal
   *          {@link Portal} in which the WebMap is stored.
   */
  public static WebMap newInstance(String itemId, Portal portal) throws Exception {
    PortalItem pi = PortalItem.fetchItem(portal, itemId);
    WebMap result = pi == null ? null : new WebMap(pi);
    return result;
  }

  /**
   * Creates a WebMap resource from JSON data.
   * 
   * @param jsonReader
   *          Reader with which to parse the JSON data.
   * @param extent
   *          Extent of the output WebMap object.
   * @param sr
   *          {@link SpatialReference} of the input extent.
   */
  public static WebMap newInstance(JsonParser jsonReader, Envelope extent, SpatialReference sr) throws Exception {
    WebMap result = null;
    if (jsonReader != null) {
      PortalItem pi = new PortalItem(null);
      // The extent is projected to WGS84 (4326) unless it is already in 4326 or either value is
      // null; otherwise it is kept as given.
      extent = extent != null && sr != null && sr.getID() != 4326 ?
          (Envelope) GeometryEngine.project(extent, sr, SpatialReference.create(4326))
          : extent;
      pi.extent = extent;
      result = new WebMap(jsonReader, pi);
    }
    return result;
  }

  /**
   * Creates a WebMap resource from a base map.
   * 
   * @param base
   *          the base map for this WebMap
   * @param extent
   *          Extent of the output WebMap object.
   * @param sr
   *          {@link SpatialReference} of the input extent.
   */
  public static WebMap newInstance(BaseMap base, Envelope extent, SpatialReference sr) {
    WebMap result = null;
    if (base != null) {
      result = new WebMap();
      result.baseMap = base;
      // Unlike the JSON variant, an empty extent is also kept unprojected.
      extent = extent != null && !extent.isEmpty() && 
          sr != null && sr.getID() != 4326 ? 
          (Envelope) GeometryEngine.project(extent, sr, SpatialReference.create(4326))
          : extent;
      PortalItem pi = new PortalItem(null);
      pi.extent = extent;
      result.info = pi;
    }
    return result;
  }

  /**
   * Exactly one '?' is required, otherwise the result is null. StringTokenizer drops empty tokens,
   * so "a?" also gives null.
   */
  static String extractParam(String url, String key) {
    StringTokenizer token = new StringTokenizer(url, "?");
    String result = null;
    if (token.countTokens() == 2) {
      token.nextToken();
      String hierarchic = token.nextToken();
      // An encoded '&' is decoded before the query is split.
      if (hierarchic.contains("%26")) {
        hierarchic = hierarchic.replace("%26", "&");
      }
      if (hierarchic.contains("&")) {
        StringTokenizer token2 = new StringTokenizer(hierarchic, "&");
        while (token2.hasMoreTokens()) {
          String keyvalue = token2.nextToken();
          // A pair matches if it contains the key anywhere, so "id=" also matches "webmapid=x".
          // When several pairs match, the last one wins.
          if (keyvalue.contains(key)) {
            // The value is everything after the first '='. For example, "a?f=json&token=t1" with
            // key "token=" gives "t1".
            result = keyvalue.substring(keyvalue.indexOf("=") + 1, keyvalue.length());
          }
        }
      } else if (hierarchic.contains(key)) {
        // single parameter
        result = hierarchic.substring(hierarchic.indexOf("=") + 1, hierarchic.length());
      }
    }

    return result;
  }

  private void parseFields(JsonParser jsonParser) throws Exception {
    if (jsonParser != null) {
      // This setting is enabled on the caller's parser and stays enabled afterwards.
      jsonParser.enable(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String name = jsonParser.getCurrentName();
        jsonParser.nextToken();

        // A missing or blank field name stops parsing, and any remaining fields are left unread.
        if (name == null || name.trim().length() == 0) {
          break;
        }

        if ("operationalLayers".equals(name)) {
          // A value that is not an array still leaves an empty, non-null list.
          operationalLayers = new ArrayList<WebMapLayer>();
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              WebMapLayer wml = WebMapLayer.fromJson(jsonParser);
              operationalLayers.add(wml);
            }
          }
        } else if ("layers".equals(name)) {
          layers = new ArrayList<WebMapLayer>();
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              WebMapLayer wml = WebMapLayer.fromJson(jsonParser);
              layers.add(wml);
            }
          }
        } else if ("baseMap".equals(name)) {
          baseMap = BaseMap.fromJson(jsonParser);
        } else if ("version".equals(name)) {
          version = jsonParser.getText();
        } else if ("tasks".equals(name)) {
          if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
              name = jsonParser.getCurrentName();
              if ("queryTasks".equals(name)) {
                predefinedQueries = new ArrayList<WebMapQuery>();
                if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                  while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    WebMapQuery wmq = WebMapQuery.fromJson(jsonParser);
                    predefinedQueries.add(wmq);
                  }
                }
              } else {
                jsonParser.skipChildren();
              }
            }
          }
        } else if ("bookmarks".equals(name)) {
          bookmarks = new ArrayList<Bookmark>();
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              Bookmark b = Bookmark.fromJson(jsonParser);
              bookmarks.add(b);
            }
          }
        } else {
          jsonParser.skipChildren();
        }
      }

      // copy layer definitions and popup infos from the web maps referenced
      // by the item ids of the operational layers, unless the layers already
      // have their own values.
      HashMap<String, WebMap> child = new HashMap<String, WebMap>();
      // Child maps are looked up only when "layers" was absent or empty and the item has a portal.
      // Each distinct itemId is fetched once and synchronously, and a child map's own constructor
      // repeats this lookup. Fetch failures are logged and the layer is skipped.
      if (operationalLayers != null && info != null && info.portal != null) {
        for (WebMapLayer layer : operationalLayers) {
          if (layers == null || layers.isEmpty()) {
            if (layer != null && layer.itemId != null && layer.itemId.trim().length() > 0) {
              if (!child.containsKey(layer.itemId)) {
                WebMap wmc = null;
                try {
                  wmc = newInstance(layer.itemId, info.portal);
                } catch (Exception e) {
                  Log.w("ArcGIS", "Error while fetching the portal item", e);
                }
                if (wmc != null) {
                  child.put(layer.itemId, wmc);
                }
              }
            }
          }
        }

        // With no child maps found there is nothing to copy.
        if (child.isEmpty()) {
          return;
        }

        for (WebMapLayer layer : operationalLayers) {
          if (layer.itemId != null && layer.itemId.trim().length() > 0) {
            WebMap wmc = child.get(layer.itemId);

            if (wmc != null) {
              String url = layer.getUrl();
              if (wmc.layers != null && url != null) {
                // in case of map service, since a child map service layers have
                // different url that does not include
                // layer id, we need special handling for a map service/layer.
                if (url.contains("/MapServer") && !url.matches(".+/MapServer/\\d+.*")) {
                  if (layer.allPopUpInfos == null || layer.allPopUpInfos.isEmpty()) {
                    layer.attachPopupInfos(wmc.layers);
                  }
                } else {
                  // map/feature services
                  for (WebMapLayer sublayer : wmc.layers) {
                    // A sublayer matches by URL suffix: ".../FeatureServer/2" matches layerId "2".
                    // Values the layer already has are kept; only null or empty ones are filled.
                    if (sublayer != null && sublayer.layerId != null && url.endsWith("/" + sublayer.layerId)) {
                      if (layer.layerDefinitions == null || layer.layerDefinitions.isEmpty()) {
                        layer.layerDefinitions = sublayer.layerDefinitions;
                      }

                      if (layer.layerDefinitionOverride == null) {
                        layer.layerDefinitionOverride = sublayer.layerDefinitionOverride;
                      }

                      if (layer.allPopUpInfos == null || layer.allPopUpInfos.isEmpty()) {
                        layer.allPopUpInfos = sublayer.allPopUpInfos;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

    }
  }

  /**
   * Returns the {@link UserCredentials} associated with the portal.
   * @return the {@link UserCredentials} associated with the portal, or null on
   * no {@link UserCredentials}
    */
  public UserCredentials getCredentials() {
    // Null when there is no item or the item has no portal.
    return info == null || info.portal == null ?
        null : info.portal.getCredentials();
  }

  /**
   * Returns initial extent of the webmap.
   * @return the initial extent of the webmap.
   */
  public Envelope getInitExtent() {
    return info == null ? null : info.getExtent();
  }
}
