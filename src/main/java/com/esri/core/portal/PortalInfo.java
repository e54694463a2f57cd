package com.esri.core.portal;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.internal.execution.TaskExecutors;
import com.esri.core.internal.execution.portal.FetchBytesTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A class representing the meta data of ArcGIS Web GIS.
 */
public class PortalInfo {

  /**
   * Set once at construction; every thumbnail request takes its sharing URL and token from this
   * portal.
   */
  final Portal portal;
  String organizationId;
  String organizationName;
  String organizationDescription;
  String portalName;
  String urlKey;
  String customBaseURL;
  String organizationThumbnailFileName;
  String portalThumbnailFileName;
  List<String> featuredGroupsQueries;
  String homePageFeaturedContent;
  BaseMap defaultBaseMap;
  String basemapGalleryGroupQuery;
  MapGeometry defaultExtent;
  boolean showHomePageDescription;
  String featuredItemsGroupQuery;
  PortalAccess access;
  PortalMode portalMode;
  /**
   * Both flags start as true and keep that value when the JSON has no canSearchPublic or
   * canSharePublic field.
   */
  boolean canSearchPublic = true;
  boolean canSharePublic = true;

  /**
   * Private, so every PortalInfo is built by fromJson from parsed JSON.
   */
  private PortalInfo(final Portal portal) {
    this.portal = portal;
  }

  /**
   * Fetches a thumbnail on the download executor and reports the result to the listener. If no URL
   * can be built, the listener gets a null callback at once on the calling thread, not an error.
   */
  private void loadThumbnail(boolean org, final PortalListener<byte[]> portalListener) {

    String thumbnailUrl = buildThumbnailUrl(org);
    if (thumbnailUrl == null) {
      portalListener.onCallback(null);
    } else {
      FetchBytesTask task = new FetchBytesTask(
          thumbnailUrl,
          portal.token, new TaskListener<byte[]>() {

        @Override
          public final void onCompletion(short status, final byte[] bytes) {
          // Only a completion status of 1 reaches the listener. For any other status the listener
          // is not called at all.
          if (status == 1) {
            portalListener.onCallback(bytes);
          }
        }

        @Override
          public final void onError(Throwable err) {
          portalListener.onError(err);
        }
      });

      TaskExecutors.downloadExecutor.submit(task);
    }

  }

  /**
   * Builds Organization / Portal thumbnail URL.
   * @param org Organization thumbnail or portal one.
   * @return Thumbnail URL.
   */
  private final String buildThumbnailUrl(boolean org) {
    StringBuilder sb = new StringBuilder();
    sb.append(portal.findSharingUrl());

    // A name that is null, blank or the text "null" in any case gives no URL. Jackson's getText
    // returns "null" for a JSON null, so a null field in the JSON arrives as that text.
    if (org) {
      // make sure the thumbnail URL is valid.

      if (organizationThumbnailFileName == null ||
          organizationThumbnailFileName.trim().length() == 0 ||
          organizationThumbnailFileName.equalsIgnoreCase("null")) {
        return null;
      }

      // Example: sharing URL S and name logo.png give S/portals/self/resources/logo.png.
      sb.append("/portals/self/resources/");
      sb.append(organizationThumbnailFileName);
    } else {
      if (portalThumbnailFileName == null ||
          portalThumbnailFileName.trim().length() == 0 ||
          portalThumbnailFileName.equalsIgnoreCase("null")) {
        return null;
      }

      // Portal thumbnails use a different path. Example: S and banner.png give S/info/banner.png.
      sb.append("/info/");
      sb.append(portalThumbnailFileName);
    }

    return sb.toString();

  }

  /**
   * Gets the thumbnail of this organization.
   * 
   * @param portalListener
   *          The listener which will receive the thumbnail content.
   * @deprecated Renamed to
   *             {@link PortalInfo#fetchOrganizationThumbnail()}.
   */
  @Deprecated
  public void fetchOrganizationThumbnail(
      final PortalListener<byte[]> portalListener) {

    // This test is case-sensitive and lets a blank name through. A blank name reaches
    // loadThumbnail, which answers with a null callback instead of this error.
    if (this.organizationThumbnailFileName == null
        || "null".equals(this.organizationThumbnailFileName)) {
      portalListener.onError(new PortalException(
          "Thumbnail URL cannot be null."));
      return;
    }

    loadThumbnail(true, portalListener);

  }

  /**
   * Fetches the user's organization's thumbnail.
   * 
   * @return The bytes of the image representing the organization's thumbnail.
   * @throws Exception
   */
  public byte[] fetchOrganizationThumbnail() throws Exception {
    // A null or blank name, or the text "null" in any case, returns null without sending a request.
    if (buildThumbnailUrl(true) == null) {
      return null;
    }

    return new FetchBytesTask(buildThumbnailUrl(true), portal.token).execute();
  }

  /**
   * Gets the thumbnail of this portal.
   * 
   * @deprecated Renamed to {@link PortalInfo#fetchPortalThumbnail
   *             ()}
   * @param portalListener
   *          The listener which will receive the thumbnail content.
   */
  @Deprecated
  public void fetchPortalThumbnail(final PortalListener<byte[]> portalListener) {

    if (this.portalThumbnailFileName == null
        || "null".equals(this.portalThumbnailFileName)) {
      portalListener.onError(new PortalException(
          "Thumbnail URL cannot be null."));
      return;
    }

    loadThumbnail(false, portalListener);

  }

  /**
   * Fetches the user's portal's thumbnail.
   * 
   * @return The bytes of the image representing the portal's thumbnail.
   * @throws Exception
   */
  public byte[] fetchPortalThumbnail() throws Exception {
    if (buildThumbnailUrl(false) == null) {
      return null;
    }

    return new FetchBytesTask(buildThumbnailUrl(false), portal.token).execute();
  }

  /**
   * Parse PortalInfo object from a given json parser.
   * 
   * @param jp
   *          JsonParser on some json content.
   * @param portal
   *          The Portal object so the PortalInfo object returned is access to
   *          the Portal object.
   * @return The new PortalInfo built from the parse result.
   * @throws Exception
   */
  public static PortalInfo fromJson(JsonParser jp, Portal portal)
      throws Exception {

    PortalInfo pi = null;

    // When the parser does not hold valid JSON, the result is null rather than an empty
    // PortalInfo.
    if (JsonUtil.isValidJson(jp)) {

      pi = new PortalInfo(portal);
      // Relaxed parsing accepts raw control characters inside strings and values such as NaN, so
      // the document does not fail on them.
      jp.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
      jp.enable(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS);

      // if this is a valid Json format
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        // Each pass reads one field name and then steps onto its value. The loop stops at the
        // first END_OBJECT it meets at this level, so every nested value must be fully consumed or
        // skipped.
        String fieldname = jp.getCurrentName();
        jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

        if (fieldname.equals("basemapGalleryGroupQuery")) {
          pi.basemapGalleryGroupQuery = jp.getText();
        } else if (fieldname.equals("homePageFeaturedContent")) {
          pi.homePageFeaturedContent = jp.getText();
        } else if (fieldname.equals("access")) {
          pi.access = PortalAccess.fromString(jp.getText(), portal.isPreVersion162());
        } else if (fieldname.equals("defaultBasemap")) {
          // BaseMap.fromJson and jsonToGeometry must leave the parser on the last token of their
          // value, or the loop falls out of step.
          pi.defaultBaseMap = BaseMap.fromJson(jp);
        } else if (fieldname.equals("defaultExtent")) {
          pi.defaultExtent = GeometryEngine.jsonToGeometry(jp);
        } else if (fieldname.equals("description")) {
          pi.organizationDescription = jp.getText();
        } else if (fieldname.equals("featuredGroups")) {
          // If featuredGroups is not an array, the list stays empty rather than null.
          pi.featuredGroupsQueries = new ArrayList<String>();
          if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
              PortalGroup g = PortalGroup.fromJson(jp, portal);
              // Each featured group becomes a search query. Example: title A and owner B give
              // title:"A" AND owner:"B". A group with only an owner gives owner:"B", and a group
              // with neither gives an empty string.
              StringBuilder query = new StringBuilder(32);

              if (g.title != null) {
                query.append("title:\"").append(g.title).append("\"");
              }

              if (g.owner != null) {
                if (query.length() > 0) {
                  query.append(" AND ");
                }

                query.append("owner:\"").append(g.owner).append("\"");
              }

              pi.featuredGroupsQueries.add(query.toString());
            }
          }
        } else if (fieldname.equals("featuredItemsGroupQuery")) {
          pi.featuredItemsGroupQuery = jp.getText();
        } else if (fieldname.equals("id")) {
          pi.organizationId = jp.getText();
        } else if (fieldname.equals("name")) {
          pi.organizationName = jp.getText();
        } else if (fieldname.equals("portalName")) {
          pi.portalName = jp.getText();
        } else if (fieldname.equals("portalThumbnail")) {
          pi.portalThumbnailFileName = jp.getText();
        } else if (fieldname.equals("showHomePageDescription")) {
          pi.showHomePageDescription = jp.getBooleanValue();
        } else if (fieldname.equals("thumbnail")) {
          pi.organizationThumbnailFileName = jp.getText();
        } else if (fieldname.equals("canSharePublic")) {
          pi.canSharePublic = jp.getBooleanValue();
        } else if (fieldname.equals("canSearchPublic")) {
          pi.canSearchPublic = jp.getBooleanValue();
        } else if (fieldname.equals("portalMode")) {
          pi.portalMode = PortalMode.fromString(jp.getText());
        } else if (fieldname.equals("urlKey")) {
          pi.urlKey = jp.getText();
        } else if (fieldname.equalsIgnoreCase("customBaseUrl")) {
          pi.customBaseURL = jp.getText();
        } else {
          // skipChildren moves past an unknown object or array as a whole. On a scalar it does
          // nothing, and the next nextToken steps past that scalar.
          jp.skipChildren();
        }
      }

      // Default to PUBLIC access.
      if (pi.access == null) {
        pi.access = PortalAccess.PUBLIC;
      }
    }
    return pi;
  }

  /**
   * The portal associated with this PortalInfo.
   */
  public Portal getPortal() {
    return portal;
  }

  /**
   * The default group query for the basemaps to use in the basemap gallery.
   */
  public String getBasemapGalleryGroupQuery() {
    return basemapGalleryGroupQuery;
  }

  /**
   * The group query for featured default content for the organization home
   * page.
   */
  public String getHomepageFeaturedContentGroupQuery() {
    return homePageFeaturedContent;
  }

  /**
   * The default basemap.
   */
  public BaseMap getDefaultBaseMap() {
    return defaultBaseMap;
  }

  /**
   * The default extent.
   */
  public MapGeometry getDefaultExtent() {
    return defaultExtent;
  }

  /**
   * The organization's description.
   */
  public String getOrganizationDescription() {
    return organizationDescription;
  }

  /**
   * The list of group queries for featured groups for the organization's home
   * page.
   */
  public List<String> getFeaturedGroupsQueries() {
    return featuredGroupsQueries;
  }

  /**
   * The group query for the organization's featured items.
   */
  public String getFeaturedItemsGroupQuery() {
    return featuredItemsGroupQuery;
  }

  /**
   * The organization's ID.
   */
  public String getOrganizationId() {
    return organizationId;
  }

  /**
   * The organization's name.
   */
  public String getOrganizationName() {
    return organizationName;
  }

  /**
   * The portal's name.
   */
  public String getPortalName() {
    return portalName;
  }

  /**
   * The portal's thumbnail file name.
   */
  public String getPortalThumbnailFileName() {
    return portalThumbnailFileName;
  }

  /**
   * Whether the home page description should be shown.
   */
  public boolean isShowHomePageDescription() {
    return showHomePageDescription;
  }

  /**
   * The organization's thumbnail file name.
   */
  public String getOrganizationThumbnailFileName() {
    return organizationThumbnailFileName;
  }

  /**
   * @return Determines how your portal can be accessed.
   */
  public PortalAccess getAccess() {
    return access;
  }

  /**
   * @return The portal mode.
   */
  public PortalMode getPortalMode() {
    return portalMode;
  }

  /**
   * @return The URL key of the portal.
   */
  public String getUrlKey() {
    return urlKey;
  }

  /**
   * @return The custom base URL for the portal.
   */
  public String getCustomBaseURL() {
    return customBaseURL;
  }

  /**
   * @return Indicates whether items should be searchable by the public.
   */
  public boolean isCanSearchPublic() {
    return this.canSearchPublic;
  }

  /**
   * @return Indicates whether shared items in the organization can be shared
   *         with the public.
   */
  public boolean isCanSharePublic() {
    return this.canSharePublic;
  }

  @Override
  public String toString() {
    return "PortalInfo [portal=" + portal + ", basemapGalleryGroupQuery="
        + basemapGalleryGroupQuery + ", homepageFeaturedContentGroupQuery="
        + homePageFeaturedContent + ", defaultBaseMap=" + defaultBaseMap
        + ", defaultExtent=" + defaultExtent + ", organizationDescription="
        + organizationDescription + ", featuredGroupsQueries="
        + featuredGroupsQueries + ", featuredItemsGroupQuery="
        + featuredItemsGroupQuery + ", organizationId=" + organizationId
        + ", organizationName=" + organizationName
        + ", portalThumbnailFileName=" + portalThumbnailFileName
        + ", portalName=" + portalName + ", showHomePageDescription="
        + showHomePageDescription + ", organizationThumbnailFileName="
        + organizationThumbnailFileName + ", canSharePublic=" +  canSharePublic +
        ", access=" + access +
        ", portalMode=" + portalMode + ", urlKey=" + urlKey + ", customBaseURL="
        + customBaseURL + "]";
  }
}
