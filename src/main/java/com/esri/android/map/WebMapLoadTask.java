/*
 * Builds a web map's layers on a background thread and adds them to the map view on the UI thread
 * once all are built. buildLayers collects basemap layers, then operational layers, and puts the
 * reference layer last. createLayerTasks then turns each entry into a ready layer, a pending
 * service-info Future or null, and buildLayers waits on each Future and chooses a tiled or dynamic
 * layer. The first base layer's spatial reference becomes the map reference for later choices.
 * WebMapLoadHandler decides how load errors are answered, and popups of map services get scale
 * ranges from separate background runnables.
 */
package com.esri.android.map;

import android.os.AsyncTask;
import android.util.Log;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.ArcGISImageServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.bing.BingMapsLayer;
import com.esri.android.map.event.MapLoadAction;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnWebMapLoadListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.a.a.D;
import com.esri.core.internal.a.a.l;
import com.esri.core.internal.a.a.n;
import com.esri.core.internal.c.h;
import com.esri.core.internal.tasks.a;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicsUtil;
import com.esri.core.map.ImageServiceParameters;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.map.popup.PopupInfoUtil;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.WebMap;
import com.esri.core.portal.WebMapLayer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

final class WebMapLoadTask extends AsyncTask<WebMap, Integer, Map<WebMapLayer, Layer>> implements WebMapLayerLoader {
  
  /**
   * Shared by every task and keyed by a server's rest info URL; WebMapLoadHandler reads and fills
   * it only while synchronized on it, because workers run on executor threads.
   */
  static final Map<String, h> serviceInfoCache = new ServiceInfoCache();


  final OnWebMapLoadListener listener;
  final MapView mapView;
  final BaseMap baseMap;
  /**
   * Set in buildLayers on the background thread, then read by onPostExecute and by
   * WebMapLoadHandler.
   */
  WebMap webMap;
  UserCredentials credentials;
  /**
   * Must be set before any layer is configured, since configureLayer and
   * createFeatureCollectionLayer give it to every layer as the initial extent.
   */
  Envelope initExtent;

  /**
   * A non-null baseMap is used in place of the web map's own basemap.
   */
  public WebMapLoadTask(MapView mapView, BaseMap baseMap, OnWebMapLoadListener listener) {
    this.listener = listener;
    this.mapView = mapView;
    this.baseMap = baseMap;
  }

  @Override
  protected final Map<WebMapLayer, Layer> doInBackground(WebMap... params) {
    // Only the first WebMap passed to execute is used.
    return buildLayers(params);
  }
  
  @Override
  protected final void onPostExecute(Map<WebMapLayer, Layer> layers) {
    super.onPostExecute(layers);

    // Layers are added in buildLayers' insertion order, so the reference layer is added after all
    // others; null layers are skipped and the listener is told of each added layer.
    if (mapView != null) {
      // add layers to map
      for (Map.Entry<WebMapLayer, Layer> layerEntry : layers.entrySet()) {
        final Layer layer = layerEntry.getValue();
        final WebMapLayer wmLayer = layerEntry.getKey();
        if (layer != null){
          mapView.addLayer(layer);
          if(listener != null){
            listener.onWebMapLayerAdd(mapView, webMap, wmLayer, layer, layer.credentials);
          }
        }
      }
    }
  }

  /**
   * Builds the layers of the web map; the reference layer is added last. The
   * layers still load in an async manner.
   * 
   * @param webMapArray - the web map to load; only the first one is used.
   */
  private Map<WebMapLayer, Layer> buildLayers(WebMap... webMapArray) {
    // Insertion order must be kept, because onPostExecute adds layers in this order.
    Map<WebMapLayer, Layer> layerList = new LinkedHashMap<WebMapLayer, Layer>();
    SpatialReference mapReference = null;
    try {
      // With an empty array, index 0 throws, and the Throwable catch below reports it to the map
      // view.
      webMap = (webMapArray == null ? null : webMapArray[0]);
      if (webMap == null) {
        return layerList;
      }

      initExtent = webMap.getInitExtent();
      ArrayList<WebMapLayer> allLayers = new ArrayList<WebMapLayer>();

      // Retrieve the WebMapLayers.
      BaseMap basemap = (baseMap == null ? webMap.getBaseMap() : baseMap);
      // Basemap layers go into allLayers first, then operational layers; a layer flagged as
      // reference is held back instead of added.
      WebMapLayer referenceLayer = splitReferenceLayer(allLayers, (basemap == null ? null : basemap.getBaseMapLayers()));
      // The reference layer returned here is discarded, so only the basemap's reference layer is
      // appended below.
      splitReferenceLayer(allLayers, webMap.getOperationalLayers());
      // Add reference layer as last layer
      if (referenceLayer != null) {
        allLayers.add(referenceLayer);
      }

      if (!allLayers.isEmpty()) {

        // Each value is a configured Layer, a Future for a map service's info, or null when
        // nothing could be built.
        Map<WebMapLayer, Object> layerTaskList = createLayerTasks(allLayers);
        for (Map.Entry<WebMapLayer, Object> entry : layerTaskList.entrySet()) {
          Layer gLayer = null;
          Object obj = entry.getValue();
          if (obj == null)
            continue;
          WebMapLayer webLayer = entry.getKey();
          if (obj instanceof Future<?>) {// Load the service task
            // get blocks this background thread until the worker ends; an exception from it lands
            // in the Throwable catch, so any later layers are not built and only those already in
            // layerList are returned.
            @SuppressWarnings("unchecked")
            c.a<com.esri.core.internal.c.g> result = (c.a<com.esri.core.internal.c.g>) ((Future<?>) obj)
                .get();
            // A service whose info could not be had is left out; the other layers still load.
            if (result != null && result.a != null) {
              // The map reference comes from the first base layer whose info loaded; later map
              // services whose reference does not match it become dynamic layers.
              if (mapReference == null && webLayer != null && webLayer._isBaseLayer) {
                mapReference = (result.a).c();
              }
              gLayer = createLayerFromService(webLayer, result, mapReference);
            }
          } else {
            gLayer = (Layer) obj;
          }
          if (gLayer != null)
            layerList.put(webLayer, gLayer);
        }
      }

    } catch (UnsupportedOperationException ue) {
      // Reached when splitReferenceLayer rejects an OpenStreetMap layer; the whole build stops and
      // status -3001 is raised.
      mapView
          .a(OnStatusChangedListener.STATUS.fromInt(-3001));
      android.util.Log.e("ArcGIS", "Unsupported WebMap content.", ue);
    } catch (Throwable t) {
      // Any other failure is handed to the map view; layers built before it are still returned and
      // added.
      mapView.a(t);
    }

    return layerList;
  }
  /**
   * Runs the same steps as onPostExecute: each non-null layer is added in order and the listener
   * is told.
   */
  private void addLayersToMap( Map<WebMapLayer, Layer> layers) {
    super.onPostExecute(layers);

    if (mapView != null ) {
      // add layers to map
      for (Map.Entry<WebMapLayer, Layer> layerEntry : layers.entrySet()) {
        final Layer layer = layerEntry.getValue();
        final WebMapLayer wmLayer = layerEntry.getKey();
        if (layer != null){
          mapView.addLayer(layer);
          if(listener != null){
            listener.onWebMapLayerAdd(mapView, webMap, wmLayer, layer, layer.credentials);
          }
        }
      }
    }
  }

  /**
   * Checks if two URLs have the same host or are both hosted under arcgis.com.
   */
  static boolean isSameHost(String url1, String url2) {
    boolean isSame = false;
    if (url1 != null && url2 != null) {
      try {
        URI uri1 = new URI(url1);
        URI uri2 = new URI(url2);
        String host1 = uri1.getHost();
        String host2 = uri2.getHost();
        if (host1 != null && host2 != null
            && (host1.equals(host2) || (host1.toLowerCase().endsWith(".arcgis.com") && host2.toLowerCase().endsWith(
                ".arcgis.com")))) {
          isSame = true;
        }
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
    }
    return isSame;
  }

  /**
   * Map services are only queued here, and all other layers are built at once. Each queued map
   * service is resolved later in buildLayers by waiting on its Future.
   */
  private Map<WebMapLayer, Object> createLayerTasks(ArrayList<WebMapLayer> allLayers) {
    Map<WebMapLayer, Object> gLayers = new LinkedHashMap<WebMapLayer, Object>();
    // First pass at creating the layers, determine if they can start loading
    // immediately
    for (WebMapLayer webLayer : allLayers) {
      // Null entries get no map entry at all.
      if (webLayer == null)
        continue;
      String layerUrl = webLayer.getUrl();

      // With no URL, only feature collections produce a layer; any other layer without a URL gets
      // no entry.
      if (layerUrl == null) {
        // Create layers whose data is held in the web map
        if (webLayer.isFeatureCollection()) {
          // Feature Collection
          String lyrDetails = "--> found webmap.featurecollection: " + webLayer.getTitle();
          GroupLayer colLayer = createFeatureCollectionLayer(webLayer);
          gLayers.put(webLayer, colLayer);
        }
      } else {
        // Create services
        if (layerUrl.contains("/MapServer") && !layerUrl.matches(".+/MapServer/\\d+.*")) {
          // Map service; whether it is tiled or dynamic is decided once its info is loaded
          String lyrDetails = "--> found MapServer layer " + layerUrl;

          // Set up an async task to retrieve the service information.
          n request = new n(layerUrl, null);
          // Errors met by the worker go to a fresh WebMapLoadHandler, so its retry flags cover
          // this one service.
          c worker = new c(request, webMap, mapView, webLayer, new WebMapLoadHandler());
          // Runs on the map view's executor; the Future is stored and resolved in buildLayers.
          Future<?> task = mapView.a.i.b.submit(worker);
          gLayers.put(webLayer, task);
          
          
        } else if (layerUrl.contains("/FeatureServer") || layerUrl.matches(".+/MapServer/\\d+.*")) {
            // Feature layer
            String lyrDetails = "--> found webmap.featurelayer: " + layerUrl;
            String layerDefinitionOverride = webLayer.getLayerDefinitionOverride();
            // The web map mode is mapped by enum constant name; a name missing in
            // ArcGISFeatureLayer.MODE makes valueOf throw, which stops buildLayers.
            ArcGISFeatureLayer.MODE m = webLayer.getMode() == null ?
                null: ArcGISFeatureLayer.MODE.valueOf(webLayer
                .getMode().toString());
            ArcGISFeatureLayer feature = new ArcGISFeatureLayer(webLayer.getUrl(),
                layerDefinitionOverride, m, false);
            feature = (ArcGISFeatureLayer) configureLayer(webLayer, feature, true);
            gLayers.put(webLayer, feature);
        } else if (layerUrl.contains("/ImageServer")) {
          String lyrDetails = "--> found webmap.imagelayer: " + layerUrl;
          ImageServiceParameters imageParams = new ImageServiceParameters();
          if(webLayer.getBandIds() != null){
            imageParams.setBandIds(webLayer.getBandIds());
          }
          ArcGISImageServiceLayer iServiceLayer = new ArcGISImageServiceLayer(webLayer.getUrl(), imageParams,null, false);
          iServiceLayer = (ArcGISImageServiceLayer) configureLayer(webLayer, iServiceLayer, true);
          gLayers.put(webLayer, iServiceLayer);
        } else if (layerUrl.startsWith("BingMaps")) {
          String details = "--> found Bing Maps: " + layerUrl;
          Layer bingLayer = null;
          if (mapView.p != null && !mapView.p.trim().equals("")) {
            // The text after the "BingMaps" prefix is parsed as the map style.
            BingMapsLayer.MapStyle mapStyle = BingMapsLayer.MapStyle.fromString(layerUrl.replaceFirst("BingMaps", ""));
            BingMapsLayer layer = new BingMapsLayer(mapView.p, mapStyle, false);
            bingLayer = configureLayer(webLayer, layer, false);
          } else {
            Exception ue = new UnsupportedOperationException(
                "A Bing Maps layer cannot be created if no appID is provided. Please provide a valid appID.");
            android.util.Log.e("ArcGIS", "Missing AppId:", ue);
            // No layer is built here; the null put below is skipped by buildLayers.
            mapView.a(OnStatusChangedListener.STATUS.fromInt(-1005));
          }
          gLayers.put(webLayer, bingLayer);
        } else if (webLayer.getType() == WebMapLayer.Type.CSV) {
          // CSV layer
          String lyrDetails = "--> found CSV layer: " + layerUrl;
          String layerDefinitionOverride = webLayer.getLayerDefinitionOverride();
          CSVLayer.CSVConfig info = new CSVLayer.CSVConfig();
          info.columnDelimiter = webLayer.getColumnDelimiter();
          info.url = webLayer.getUrl();
          info.latitudeField = webLayer.getLatitudeFieldName();
          info.longitudeField = webLayer.getLongitudeFieldName();

          CSVLayer csvLayer = new CSVLayer(layerDefinitionOverride, info);
          csvLayer = (CSVLayer) configureLayer(webLayer, csvLayer, false);
          gLayers.put(webLayer, csvLayer);
        } else {
          String debugStr = "XXX Unsupported webmap.layer: " + layerUrl;
          // Unsupported layers get no entry: a non-base layer only raises status -3002, while a
          // base layer is reported as an exception.
          if (!webLayer._isBaseLayer) {
            mapView.a(OnStatusChangedListener.STATUS.fromInt(-3002));
          } else {
            mapView.a(new UnsupportedOperationException("WebMap.Layer: " + layerUrl));
          }
        }
      }
    }
    return gLayers;
  }

  /**
   * Applies the basic details to the layer.
   * @param webLayer - WebMapLayer to use as a source.
   * @param gLayer - Layer to be configured.
   * @return the configured layer
   */
  private Layer configureLayer(WebMapLayer webLayer, Layer gLayer, boolean toStart) {
    // With a null webLayer, only the initial extent is set and a() is called.
    if (webLayer != null) {
      gLayer.a(webLayer.getTitle());
      // Visibility is only ever switched off here, never forced on.
      if (!webLayer.isVisible()) {
        gLayer.setVisible(false);
      }
      gLayer.setPopupInfos(webLayer.getAllPopUpInfos());
      gLayer.setOpacity(webLayer.getOpacity());
      gLayer.a(webLayer._isBaseLayer);
      gLayer.b(webLayer.isShowLegend());
    }
    gLayer.setInitialExtent(initExtent);
    // Only feature and image service layers are built with toStart true, so only they receive this
    // task and the web layer.
    if (toStart){
      gLayer.a(this, webLayer);
    }
    // Called after every property above is set.
    gLayer.a();
    return gLayer;
  }

  private Layer createLayerFromService(WebMapLayer webLayer, c.a<com.esri.core.internal.c.g> result,
      SpatialReference mapReference) {
    Layer gLayer = null;
    com.esri.core.internal.c.g layerInfo = result.a;
    UserCredentials creds = result.b;

    // The layer is tiled when layerInfo.d() is non-null and either no map reference is known yet
    // or util.c.a accepts mapReference against layerInfo.c(); otherwise it is dynamic.
    if ((layerInfo.d() != null)
        && ((mapReference == null) || (com.esri.core.internal.util.c.a(mapReference, layerInfo.c())))) {
      // Tile layer
      String lyrDetails = "--> found TileLayer: " + webLayer.getUrl();
      gLayer = new ArcGISTiledMapServiceLayer(webLayer.getUrl(), creds, false);

    } else {

      //Dynamic layers
      String lyrDetails = "--> found DynamicLayer: " + webLayer.getUrl();
      gLayer = new ArcGISDynamicMapServiceLayer(webLayer.getUrl(), webLayer.getVisibleLayers(),
          webLayer.getInvisibleLegendLayers(), creds, false);

    }
    // The loaded service info and query URLs are given to the layer before configureLayer runs.
    gLayer.a(layerInfo);
    // apply the query urls
    gLayer.setQueryUrls(webLayer.getQueryUrls());
    // set up a separate thread to update minScale and maxScale in popupinfo
    fetchPopupLayerInfo(webLayer, creds);
    gLayer = configureLayer(webLayer, gLayer, false);
    return gLayer;
  }

  /**
   * Same steps as the Bing branch of createLayerTasks: returns null after raising status -1005
   * when mapView.p is null or blank.
   */
  private Layer createBingMapsLayer(WebMapLayer webLayer) {
    Layer bingLayer = null;
    if (mapView.p != null && !mapView.p.trim().equals("")) {
      BingMapsLayer.MapStyle mapStyle = BingMapsLayer.MapStyle.fromString(webLayer.getUrl().replaceFirst("BingMaps",
          ""));
      BingMapsLayer layer = new BingMapsLayer(mapView.p, mapStyle, false);
      bingLayer = configureLayer(webLayer, layer, false);
    } else {
      Exception ue = new UnsupportedOperationException(
          "A Bing Maps layer cannot be created if no appID is provided. Please provide a valid appID.");
      android.util.Log.e("ArcGIS", "Missing AppId:", ue);
      mapView.a(OnStatusChangedListener.STATUS.fromInt(-1005));
    }
    return bingLayer;
  }
  
  /**
   * Band ids are set only when the web layer has them; built with toStart true.
   */
  private Layer createImageLayer(WebMapLayer webLayer){
    ImageServiceParameters imageParams = new ImageServiceParameters();
    if(webLayer.getBandIds() != null){
      imageParams.setBandIds(webLayer.getBandIds());
    }
    ArcGISImageServiceLayer iServiceLayer = new ArcGISImageServiceLayer(webLayer.getUrl(), imageParams,null, false);
    iServiceLayer = (ArcGISImageServiceLayer) configureLayer(webLayer, iServiceLayer, true);
    return iServiceLayer;
  }
  
  /**
   * Mirrors the feature branch of createLayerTasks, including the enum name mapping of the mode.
   */
  private Layer createFeatureLayer(WebMapLayer webLayer){

    String layerDefinitionOverride = webLayer.getLayerDefinitionOverride();
    ArcGISFeatureLayer.MODE m = webLayer.getMode() == null ?
        null: ArcGISFeatureLayer.MODE.valueOf(webLayer
        .getMode().toString());
    ArcGISFeatureLayer feature = new ArcGISFeatureLayer(webLayer.getUrl(),
        layerDefinitionOverride, m, false);
    feature = (ArcGISFeatureLayer) configureLayer(webLayer, feature, true);
    return feature;
  }
  
  /**
   * Built with toStart false, so the layer does not receive this task.
   */
  private Layer createCsvLayer(WebMapLayer webLayer) {
    // CSV layer
    String layerDefinitionOverride = webLayer.getLayerDefinitionOverride();
    CSVLayer.CSVConfig info = new CSVLayer.CSVConfig();
    info.columnDelimiter = webLayer.getColumnDelimiter();
    info.url = webLayer.getUrl();
    info.latitudeField = webLayer.getLatitudeFieldName();
    info.longitudeField = webLayer.getLongitudeFieldName();

    CSVLayer csvLayer = new CSVLayer(layerDefinitionOverride, info);
    csvLayer = (CSVLayer) configureLayer(webLayer, csvLayer, false);
    return csvLayer;
  }

  /**
   * Returns null unless both lists exist and have equal length; for example, three definitions
   * with two feature sets gives null, and buildLayers skips it.
   */
  private GroupLayer createFeatureCollectionLayer(WebMapLayer webLayer) {
    // Construct the FeatureSets and set them to the Graphic Layers


    GroupLayer groupLayer =  null;
    ArrayList<String> lDefs = webLayer.getLayerDefinitions();
    ArrayList<FeatureSet> fSets = webLayer.getFeatureSets();

    if (lDefs != null && fSets != null && lDefs.size() == fSets.size()) {
      groupLayer = new GroupLayer();
      // set the title a prefix for the collection
      groupLayer.a(webLayer.getTitle());
      //Layer adjustmentsMade here for feature collections
      for (int i = 0; i < lDefs.size(); ++i) {
        String lDef = lDefs.get(i);
        FeatureSet fSet = fSets.get(i);
        // Text symbols are updated before the feature set goes into the layer.
        GraphicsUtil.updateTextSymbolsText(fSet);
        String layerDefinitionOverride = webLayer.getLayerDefinitionOverride();
        com.esri.android.map.ags.ArcGISFeatureLayer lyr = new ArcGISFeatureLayer(lDef, layerDefinitionOverride, fSet,null, false);
        lyr.setInitialExtent(initExtent);
        if (!webLayer.isVisible()) {
          lyr.setVisible(false);
        }
        //set Popup for graphic layers
        Map<Integer, PopupInfo> pList = webLayer.getAllPopUpInfos();
        Set<Map.Entry<Integer, PopupInfo>> entries = pList.entrySet();
        for (Map.Entry<Integer, PopupInfo> entry : entries){
          PopupInfo popupInfo = entry.getValue();
          if(popupInfo != null){
            PopupInfoUtil.setWebMapFeatureCollection(popupInfo, true);
          }
        }
        lyr.setPopupInfos(pList);
        lyr.setOpacity(webLayer.getOpacity());
        lyr.a(webLayer._isBaseLayer);
        lyr.a();
        groupLayer.addLayer(lyr);
      }
      groupLayer.b(webLayer.isShowLegend());
    }
    return groupLayer;
  }

  /**
   * Non-reference layers are appended to wList in order. When several layers are flagged as
   * reference, the last one wins and the others are dropped. A null list gives null. An
   * OpenStreetMap layer throws, which stops the whole build.
   */
  private static WebMapLayer splitReferenceLayer(ArrayList<WebMapLayer> wList, List<WebMapLayer> lArray) {
    WebMapLayer rLayer = null;
    if (lArray != null) {
      for (WebMapLayer webLayer : lArray) {
        WebMapLayer.Type type = webLayer.getType();
        if(type != null && type == WebMapLayer.Type.OPEN_STREET_MAP){
          throw new UnsupportedOperationException("The layer type in the WebMap is not supported by MapView:"+webLayer.getType());
        }
        if (webLayer.isReference())
          rLayer = webLayer;
        else
          wList.add(webLayer);
      }
    }
    return rLayer;

  }

  /**
   * Runs the worker on the calling thread and returns its result, sending errors to a new
   * WebMapLoadHandler.
   */
  @Override
  public final <T> c.a<T> loadServiceInfo(final a<T> request, Layer layer, WebMapLayer wlayer) throws Exception {
    c<T> worker = new c<T>(request, webMap, mapView, wlayer,
        new WebMapLoadHandler());
    // pass it to the callable
    return worker.call();
  }

  /**
   * Loads the layer info of each popup's service in the background and updates
   * the popups with it.
   * @param webLayer - WebMapLayer whose popups are updated.
   * @param creds - credentials used for the requests.
   */
  private void fetchPopupLayerInfo(WebMapLayer webLayer, UserCredentials creds) {
    // Groups popups by service URL so that each distinct URL is requested once. Example: with
    // layer URL ".../MapServer", sublayer ids and popup keys 0 and 2, the URLs are
    // ".../MapServer/0" and ".../MapServer/2", so two requests are made. Without sublayer ids,
    // popups with no layer URL of their own share the layer URL and one request.
    Map<Integer, PopupInfo> pInfoList = webLayer.getAllPopUpInfos();
    HashMap<String, ArrayList<PopupInfo>> serviceUrlMap = new HashMap<String, ArrayList<PopupInfo>>();
    if(!pInfoList.isEmpty()){
      Set<Map.Entry<Integer, PopupInfo>> entries = pInfoList.entrySet();
      for (Map.Entry<Integer, PopupInfo> entry : entries){
        PopupInfo pInfo = entry.getValue();
        if(pInfo != null){
          com.esri.core.internal.c.f layerInfo = PopupInfoUtil.getLayer(pInfo);
          String url = null;
          // A popup's own layer URL, when known, takes priority over the one built from the web
          // layer.
          if(layerInfo != null && layerInfo.r() != null){
            url = layerInfo.r();
          } else {
            url = webLayer.getUrl();
            if(webLayer.hasSubLayerIds()){
              url += ("/" + entry.getKey());
            }
          }
          if(url != null){
            if(!serviceUrlMap.containsKey(url)){
              serviceUrlMap.put(url, new ArrayList<PopupInfo>());
            }
            ArrayList<PopupInfo> pInfoArray = serviceUrlMap.get(url);
            pInfoArray.add(pInfo);
          }
        }
      }

      Set<String> keys = serviceUrlMap.keySet();
      for (String key: keys){
        ArrayList<PopupInfo> pInfoArray = serviceUrlMap.get(key);
        PopupScaleUpdater psu = new PopupScaleUpdater(key, creds, pInfoArray);
        // Submitted to the same executor as the service-info workers; scale ranges are filled in
        // whenever each request finishes.
        mapView.a.i.b.submit(psu);
      }
    }
  }
  
  /**
   * Requests one layer info and copies it, with its min and max scale, into every popup of that
   * URL.
   */
  private final class PopupScaleUpdater implements Runnable{
    ArrayList<PopupInfo> pInfoArray;
    String serviceRestUrl;
    UserCredentials creds;
    
    public PopupScaleUpdater(String restUrl, UserCredentials creds,ArrayList<PopupInfo> pInfoArray){
      this.pInfoArray = pInfoArray;
      this.serviceRestUrl = restUrl;
      this.creds = creds;
    }
    
    @Override
    public final void run() {
      try {
      l mapLayerInfoRequest = new l(
            serviceRestUrl, creds);
        com.esri.core.internal.c.f layerInfo = mapLayerInfoRequest.a();
        for (PopupInfo popup : pInfoArray){
          
          // A null layerInfo throws here and is caught by the generic catch, so the popups keep
          // their old values.
          PopupInfoUtil.setLayer(popup, layerInfo);
          popup.setMinScale(layerInfo.m());
          popup.setMaxScale(layerInfo.n());
        }
      } catch (EsriServiceException e) {
        Log.w("ArcGIS",
            "Operation failed when processing a REST request with response code: "
                + e.getCode(), e);
      } catch (Exception e) {
        // other failures leave the popups unchanged
      }
    }
    
  }

  /**
   * Each handler belongs to one worker, so its flags limit one service: web map credentials are
   * offered at most once, and the server's rest info is probed at most once.
   */
  final class WebMapLoadHandler implements OnWebMapLoadListener {

    //Check if the Credentials have/need to be retried?
    boolean credentialsRetried = false;
    boolean restInfoChecked = false;
    boolean hasRestInfo = false;

    @Override
    public final MapLoadAction<UserCredentials> onWebMapLoadError(MapView mapV, WebMap webMap, WebMapLayer layer,
        Layer view, Throwable e, UserCredentials credentials) {
      MapLoadAction<UserCredentials> action = null;
      //Test for the rest info, if it has this info then assume do not fail as the layer is capable of being used
      
      if (WebMapLoadTask.this.webMap != null
          && WebMapLoadTask.this.webMap.getInfo() != null && WebMapLoadTask.this.webMap.getInfo().getPortal() != null) {
        String portalUrl = webMap.getInfo().getPortal().getUrl();
        // The first error for a layer on the portal's host, or on any arcgis.com host when both
        // are there, is answered by retrying with the web map's credentials, if it has any.
        if (isSameHost(portalUrl, layer.getUrl()) && !credentialsRetried) {
          credentialsRetried = true;
          UserCredentials creds = (webMap == null ? null : webMap.getCredentials());
          if (creds != null) {
            action = new MapLoadAction<UserCredentials>(MapLoadAction.Action.CONTINUE_OPEN_WITH_THE_PARAMETER, creds);
            return action;
          }
        }
      }

      //If the error is related to a common rest url structure then assume this is just a warning and continue.
      if(!restInfoChecked){
        String infoUrl = null;
        String restUrl = layer.getUrl();
        String version = null;
        if(restUrl != null && restUrl.contains("/rest/")){
          int ind = restUrl.lastIndexOf("/rest/");
          restUrl = restUrl.substring(0, (ind + "/rest/".length()));
          infoUrl = restUrl + "info";
          // The request runs while the lock is held, so concurrent errors for the same server wait
          // and then hit the cache; only the five most recently stored servers are kept.
          synchronized (serviceInfoCache) {
            h info = serviceInfoCache.get(infoUrl);
            if (info != null) {
              version = info.a();
            } else {
              try {
                D restInfoProcessor = new D(infoUrl);
                h restInfo  = restInfoProcessor.a();
                if (restInfo != null) {
                  serviceInfoCache.put(infoUrl, restInfo);
                  version = restInfo.a();
                }
              } catch (Exception e1){
                //Its ok to suppress this exception in this case
                Log.i("ArcGIS", "Failed to retrieve rest info.", e1);
              }
              
            }
          }
        }
        // Set even when the request failed, so this handler never probes again.
        restInfoChecked = true;
        if(version != null){
          hasRestInfo = true;
        }
      }

      // When the server answered with a version, the error is not forwarded and no action is
      // returned; otherwise the outer listener decides.
      if (listener != null && !hasRestInfo) {
        action = listener.onWebMapLoadError(mapV, webMap, layer, view, e, credentials);
      }
      return action;
    }

    /**
     * Forwards to the outer listener when there is one.
     */
    @Override
    public final void onWebMapLayerAdd(MapView mapV, WebMap webMap, WebMapLayer layer, Layer view,
        UserCredentials creds) {
      if (listener != null) {
        listener.onWebMapLayerAdd(mapV, webMap, layer, view, creds);
      }
    }
  }
}
