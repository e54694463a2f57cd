package com.esri.core.portal;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.execution.TaskExecutors;
import com.esri.core.internal.execution.portal.FetchBytesTask;
import com.esri.core.internal.execution.portal.FetchItemCommentsTask;
import com.esri.core.internal.execution.portal.FetchItemDataTask;
import com.esri.core.internal.execution.portal.FetchPortalItemTask;
import com.esri.core.internal.execution.portal.FetchRelatedItemsTask;
import com.esri.core.internal.execution.portal.PortalRequestParams;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Portal items include files, web pages, services, maps, tags, layers,
 * application templates, and any other content shared within a portal. An item
 * is anything that has an item ID in the portal.
 */
public class PortalItem {

	String itemId;
	String owner;
	long created;
	long modified;
	String name;
	String title;
	PortalItemType type;
	String description;
	List<String> tags;
	String snippet;
	// The file name for the thumbnail.
	String thumbnailFileName;
	Envelope extent; // may be null
	SpatialReference spatialReference; // may be null
	String credits;
	String licenseInfo;
	int numComments;
	int numRatings;
	float avgRating;
	int numViews;
	PortalAccess access;
	String url;

	/**
	 * Not final, because clear() sets it to null. After that, any fetch that reads
	 * portal.findSharingUrl or portal.token throws a NullPointerException.
	 */
	Portal portal;

	/**
	 * Package-private. Outside callers get instances from fromJson or fetchItem, and any field the
	 * JSON does not set keeps its Java default.
	 */
	PortalItem(Portal portal) {
		this.portal = portal;
	}

	/**
	 * Retrieves a portal item object for a given portal and item ID.
	 * @deprecated Use PortalItem.fetchItem(Portal, String) method.
	 * @param portal the portal that contains the item. Must be a valid
	 *          Portal.
	 * @param itemId the ID string of the file stored in the portal. It is
	 *          unique to the portal.
	 * @param portalListener PortalListener to receive the PortalItem asynchronously.
	 */
	@Deprecated
	public static void fetchItem(Portal portal, String itemId,
			final PortalListener<PortalItem> portalListener) {
		// Item requests go to the request executor, while thumbnail downloads use the download
		// executor.
		PortalRequestParams context = new PortalRequestParams(portal);

		FetchPortalItemTask task = new FetchPortalItemTask(
		    context, portal.findSharingUrl(), itemId, portal.token, new TaskListener<PortalItem>() {

			@Override
            public final void onCompletion(short status, final PortalItem result) {
				// Only a completion status of 1 is passed on to the listener. Other statuses
				// produce no callback.
				if (status == 1) {
					portalListener.onCallback(result);
				}
			}

			@Override
            public final void onError(Throwable err) {
				portalListener.onError(err);
			}
		});

		TaskExecutors.requestExecutor.submit(task);
	}

	/**
	 * Retrieves a portal item object for a given portal and item ID.
	 * @param portal The portal that contains the item. Must be a valid
	 *          Portal.
	 * @param itemId The ID string of the file stored in the portal. It
	 *          is unique to the portal.
	 * @return The PortalItem.
	 * @throws Exception
	 */
	public static PortalItem fetchItem(Portal portal, String itemId) throws Exception {
		PortalRequestParams context = new PortalRequestParams(portal);

		FetchPortalItemTask task =
		    new FetchPortalItemTask(
		        context, portal.findSharingUrl(), itemId, portal.token);

		// Runs on the calling thread and blocks until the request completes or throws.
		return task.execute();
	}

	/**
	 * Gets a JsonParser on the content of this item.
	 * 
	 * @return The JsonParse object that wraps the content of the item.
	 * @throws Exception 
	 */
	final JsonParser fetchJsonParser() throws Exception {

		// Blocks on the calling thread and returns a parser over the item's data rather than a
		// parsed object.
		PortalRequestParams context = new PortalRequestParams(portal);

		FetchItemDataTask task =
		    new FetchItemDataTask(context,
		        portal.findSharingUrl(), itemId, portal.token, (byte) 0);

		return task.execute();

	}

	/**
	 * Fetches comments for this item and delivers them asynchronously using a
	 * PortalListener.
	 * @deprecated Use PortalItem.fetchComments() method.
	 * @param portalListener PortalListener to receive the List of PortalItemComment asynchronously.
	 */
	@Deprecated
	public void fetchComments(
			final PortalListener<List<PortalItemComment>> portalListener) {

		// A null or empty item ID gives a null callback at once, and no request is sent.
		if (itemId == null || "".equals(itemId)) {
			portalListener.onCallback(null);
			return;
		}

		PortalRequestParams context = new PortalRequestParams(portal);
		FetchItemCommentsTask task =
		    new FetchItemCommentsTask(context,
		        portal.findSharingUrl(), itemId, portal.token, new TaskListener<List<PortalItemComment>>() {

			@Override
            public final void onCompletion(short status, final List<PortalItemComment> result) {
				if (status == 1) {
					portalListener.onCallback(result);
				}
			}

			@Override
            public final void onError(Throwable err) {
				portalListener.onError(err);
			}
		});

		TaskExecutors.requestExecutor.submit(task);
	}

	/**
	 * Fetches comments for this item.
	 * @throws Exception
	 */
	public List<PortalItemComment> fetchComments() throws Exception {
		// A null or empty item ID returns null without sending a request.
		if (itemId == null || "".equals(itemId)) {
			return null;
		}

		PortalRequestParams context = new PortalRequestParams(portal);
		FetchItemCommentsTask task =
		    new FetchItemCommentsTask(context,
		        portal.findSharingUrl(), itemId, portal.token);

		return task.execute();
	}

	/**
	 * Fetches related items for this item and delivers them asynchronously using a PortalListener.
	 * @deprecated Use PortalItem.fetchRelatedItems( PortalRelationshipType, PortalRelationshipDirection) method.
	 * @param type The PortalRelationshipType to fetch related items for.
	 * @param listener PortalListener to receive the related items asynchronously.
	 */
	@Deprecated
	private void fetchRelatedItems(PortalRelationshipType type,
			final PortalListener<List<PortalItem>> listener) {

		if (itemId == null || "".equals(itemId)) {
			listener.onCallback(null);
			return;
		}

		PortalRequestParams context = new PortalRequestParams(portal);
		if (this.type == null) {
			listener.onError(new PortalException("Parameter cannot be null."));
		} else {
			context.setRelationshipType(type);

			FetchRelatedItemsTask task =
			    new FetchRelatedItemsTask(
			        context, portal.findSharingUrl(), itemId, portal.token, new TaskListener<List<PortalItem>>() {

				@Override
                public final void onCompletion(short status, final List<PortalItem> result) {
					// Unlike the other listeners in this class, this one passes on every
					// completion status, not only 1.
					listener.onCallback(result);
				}

				@Override
                public final void onError(Throwable err) {
					listener.onError(err);
				}
			});

			TaskExecutors.requestExecutor.submit(task);
		}

	}

	/**
	 * Fetches related items for this item and delivers them
	 * asynchronously using a PortalListener.
	 * @param type
	 *            The PortalRelationshipType to fetch related items for.
	 * @param listener
	 *            PortalListener to receive the related items asynchronously.
	 */
	private void fetchRelatedItemsAsync(PortalRelationshipType type,
			final PortalListener<List<PortalItem>> listener) {

		if (itemId == null || "".equals(itemId)) {
			listener.onCallback(null);
			return;
		}

		PortalRequestParams context = new PortalRequestParams(portal);
		if (this.type == null) {
			listener.onError(new PortalException("Parameter cannot be null."));
		} else {
			context.setRelationshipType(type);

			FetchRelatedItemsTask task =
			    new FetchRelatedItemsTask(
			        context, portal.findSharingUrl(), itemId, portal.token, new TaskListener<List<PortalItem>>() {

				@Override
                public final void onCompletion(short status, final List<PortalItem> result) {
					listener.onCallback(result);
				}

				@Override
                public final void onError(Throwable err) {
					listener.onError(err);
				}
			});

			TaskExecutors.requestExecutor.submit(task);
		}

	}

	/**
	 * Fetches related items for this item synchronously.
	 * 
	 * @param type
	 *            PortalRelationshipType to fetch related items for.
	 * @param direction
	 *            the PortalRelationshipDirection to query related items by, or null to apply the default direction.
	 * @throws Exception
	 */
	private List<PortalItem> fetchRelatedItemsList(PortalRelationshipType type, PortalRelationshipDirection direction) throws Exception {
		if (itemId == null || "".equals(itemId)) {
			return null;
		}

		if (this.type == null) {
			throw new PortalException("parameter cannot be null.");
		}

		PortalRequestParams context = new PortalRequestParams(portal);
		context.setRelationshipType(type);
		
		// When direction is null, no direction is set on the request parameters.
		if (direction != null) {
			context.setRelationshipDirection(direction);
		}

		FetchRelatedItemsTask task =
		    new FetchRelatedItemsTask(
		        context, portal.findSharingUrl(), itemId, portal.token);

		return task.execute();
	}

	/**
	 * Gets the item's thumbnail.
	 * 
	 * @param portalListener
	 *            PortalListener to receive the byte array of the thumbnail.
	 */
	public void fetchThumbnail(final PortalListener<byte[]> portalListener) {

		// make sure the thumbnail URL is valid.

		if (thumbnailFileName != null && thumbnailFileName.trim().length() != 0
		    && !"null".equalsIgnoreCase(thumbnailFileName)) {

			// Reached only when the name is not blank and is not "null" in any case. Otherwise the
			// listener gets a null callback, not an error.
			FetchBytesTask task =
			    new FetchBytesTask(
			        buildThumbnailUrl(), portal.token, new TaskListener<byte[]>() {

				@Override
				public final void onCompletion(short status, final byte[] bytes) {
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
		} else {
			portalListener.onCallback(null);
		}

	}
	
	/**
	 * Gets the item's thumbnail.
	 * 
     * @return The bytes of the image representing the item's thumbnail.
	 * @throws Exception
	 */
	public byte[] fetchThumbnail() throws Exception {
		// make sure the thumbnail URL is valid.
		if (thumbnailFileName != null && thumbnailFileName.trim().length() != 0 && 
				!"null".equalsIgnoreCase(thumbnailFileName)) {

			FetchBytesTask task = new FetchBytesTask(buildThumbnailUrl(), portal.token);

			return task.execute();
		} else {
			return null;
		}
	}

	private final String buildThumbnailUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(portal.findSharingUrl());
		// Example: sharing URL S, item ID abc and thumbnail t.png give
		// S/content/items/abc/info/t.png.
		sb.append("/content/items/");
		sb.append(itemId);
		sb.append("/info/");
		sb.append(thumbnailFileName);

		return sb.toString();
	}

	/**
	 * Parse a Portal object from a given JSON parser.
	 * 
	 * @param jp
	 *            JsonParser on JSON content.
	 * @param portal
	 *            The Portal object to be associated with the PortalItem
	 *            returned.
	 * @throws Exception
	 */
	public static PortalItem fromJson(JsonParser jp, Portal portal)
	    throws Exception {
		PortalItem pi = null;

		// When the parser does not hold valid JSON, the result is null rather than an empty item.
		if (JsonUtil.isValidJson(jp)) {
			pi = new PortalItem(portal);
			jp.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
			jp.enable(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS);

			// This is a Json format
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldname = jp.getCurrentName();
				jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

				// The accessInformation field is stored as credits.
				if (fieldname.equals("accessInformation")) {
					pi.credits = jp.getText();
				} else if (fieldname.equals("avgRating")) {
					pi.avgRating = jp.getFloatValue();
				} else if (fieldname.equals("description")) {
					pi.description = jp.getText();
				} else if (fieldname.equals("extent")) {
					// A JSON null reads as the text "null" and leaves extent null. Any other value
					// is read as the nested array [[minX, minY], [maxX, maxY]].
					if (jp.getText().equals("null")) {
						// NULL extent
						pi.extent = null;
					} else {
						double minX = 0., minY = 0., maxX = 0., maxY = 0.;

						// Moves from the outer [ to the first inner [.
						jp.nextToken();
						// A parse error in the extent is logged and extent stays null, and parsing
						// goes on with the rest of the item.
						try {
							// extent is [[minX, minY], [maxX, maxY]]
							if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
								jp.nextToken();
								minX = jp.getDoubleValue();
								jp.nextToken();
								minY = jp.getDoubleValue();
								// These three steps pass the first inner ], then the second inner
								// [, and land on maxX.
								jp.nextToken();
								jp.nextToken();
								jp.nextToken();
								maxX = jp.getDoubleValue();
								jp.nextToken();
								maxY = jp.getDoubleValue();
								// Passes the second inner ] and stops on the outer ], so the main
								// loop's next token is the following field name. Example: [[-120,
								// 30], [-110, 40]] gives Envelope(-120, 30, -110, 40).
								jp.nextToken();
								jp.nextToken();

								pi.extent = new Envelope(minX, minY, maxX, maxY);
							}

						} catch (JsonParseException e) {
							// Suppress the exception thrown by parsing
							// the extent.
							System.err
							        .println("Error occurred while parsing the extent field of this Item : "
							            + pi.itemId);
						}
					}
				} else if (fieldname.equals("id")) {
					pi.itemId = jp.getText();
				} else if (fieldname.equals("modified")) {
					pi.modified = jp.getLongValue();
				} else if (fieldname.equals("name")) {
					pi.name = jp.getText();
				} else if (fieldname.equals("numComments")) {
					pi.numComments = jp.getIntValue();
				} else if (fieldname.equals("numRatings")) {
					pi.numRatings = jp.getIntValue();
				} else if (fieldname.equals("numViews")) {
					pi.numViews = jp.getIntValue();
				} else if (fieldname.equals("owner")) {
					pi.owner = jp.getText();
				} else if (fieldname.equals("snippet")) {
					pi.snippet = jp.getText();
				} else if (fieldname.equals("spatialReference")) {
					// A numeric wkid such as 4326 parses as an int. Any other text is passed to
					// SpatialReference.create as a string.
					String s = jp.getText();
					if (s == null || "null".equals(s)) {
						pi.spatialReference = null;
					} else {
						try {
							int wkid = Integer.parseInt(s);

							pi.spatialReference = SpatialReference.create(wkid);
						} catch (NumberFormatException ex) {
							// the sr string cannot be translated into int.

							try {
								pi.spatialReference = SpatialReference
								        .create(jp.getText());
							} catch (Exception e) {
								// If both attempts fail, the error is printed and spatialReference
								// stays null.
								System.err
								        .println("Unable to construct spatial reference from "
								            + jp.getText());
							}

						}
					}
				} else if (fieldname.equals("tags")) {
					pi.tags = new ArrayList<String>();

					// The value is expected to be an array. The text of each element is read until
					// its END_ARRAY.
					while (jp.nextToken() != JsonToken.END_ARRAY) {
						pi.tags.add(jp.getText());
					}
				} else if (fieldname.equals("thumbnail")) {
					pi.thumbnailFileName = jp.getText();
				} else if (fieldname.equals("title")) {
					pi.title = jp.getText();
				} else if (fieldname.equals("type")) {
					pi.type = PortalItemType.fromString(jp.getText());
				} else if (fieldname.equals("created")) {
					pi.created = jp.getLongValue();
				} else if (fieldname.equals("uploaded")) {
					// uploaded also writes created, so whichever of the two fields comes later in
					// the JSON decides the value.
					pi.created = jp.getLongValue();
				} else if (fieldname.equals("access")) {
					pi.access = PortalAccess.fromString(jp.getText(), portal.isPreVersion162());					
				}		  
                else if (fieldname.equals("url")) {
                    pi.url = jp.getText();
                }			
				else {
					// skipChildren passes over an unknown object or array. A scalar needs no
					// skipping.
					jp.skipChildren();		  
				}
			}

		}

		return pi;
	}

	/**
	 * The portal that contains this item.
	 */
	public Portal getPortal() {
		return this.portal;
	}

	/**
	 * The ID of the item in ArcGIS web GIS.
	 */
	public String getItemId() {
		return this.itemId;
	}

	/**
	 * Item's owner.
	 */
	public String getOwner() {
		return this.owner;
	}

	/**
	 * The time in Unix epoch format at which the item was created.
	 */
	public long getCreated() {
		return this.created;
	}

	/**
	 * The time in Unix epoch format at which the item was last
	 * modified.
	 */
	public long getModified() {
		return this.modified;
	}

	/**
	 * File name of the item, including the file extension.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Item title - not a unique identifier.
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * The type of the item. See PortalItemType.
	 */
	public PortalItemType getType() {
		return this.type;
	}

	/**
	 * Detailed description of the item (may be null).
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Keywords that describe the item (may be null).
	 */
	public List<String> getTags() {
		return this.tags;
	}

	/**
	 * A short summary description of the item (may be null).
	 */
	public String getSnippet() {
		return this.snippet;
	}

	/**
	 * File name of the item thumbnail (may be null).
	 */
	public String getThumbnailFileName() {
		return this.thumbnailFileName;
	}

	/**
	 * Extents (bounding box) of the item (may be
	 * null).
	 */
	public Envelope getExtent() {
		return this.extent;
	}

	/**
	 * The spatial reference of
	 * item extents for the item (may be null).
	 */
	public SpatialReference getSpatialReference() {
		return this.spatialReference;
	}

	/**
	 * Item owner's credit of the item.
	 */
	public String getCredits() {
		return this.credits;
	}

	/**
	 * Item license information; always null.
	 */
	public String getLicenseInfo() {
		return null;
	}

	/**
	 * Indicates how many comments the item has received.
	 */
	public int getNumComments() {
		return this.numComments;
	}

	/**
	 * Indicates how many ratings the item has received.
	 */
	public int getNumRatings() {
		return this.numRatings;
	}

	/**
	 * Indicates the item's average rating.
	 */
	public float getAvgRating() {
		return this.avgRating;
	}

	/**
	 * Indicates how many times the item has been viewed.
	 */
	public int getNumViews() {
		return this.numViews;
	}

	/**
	 * @return Determines how the item can be accessed by individual users and non-logged-in users. 
	 */
	public PortalAccess getAccess() {
		return this.access;
	}
	
	/**
	 * @return The url of the item.
	 */
	private String getUrl() {
		return this.url;
	}

	/**
	 * Covers the same fields as equals, so equal items always hash alike. getLicenseInfo is always
	 * null and adds a constant 0. Extent, spatialReference, url and portal take part in neither
	 * method.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((access == null) ? 0 : access.hashCode());
		result = prime * result
		    + ((credits == null) ? 0 : credits.hashCode());
		// floatToIntBits matches the test in equals, so NaN equals NaN and 0.0 differs from -0.0.
		result = prime * result + Float.floatToIntBits(avgRating);
		result = prime * result
		    + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
		result = prime * result + ((getLicenseInfo() == null) ? 0 : getLicenseInfo().hashCode());
		result = prime * result + (int) (modified ^ (modified >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + numComments;
		result = prime * result + numRatings;
		result = prime * result + numViews;
		result = prime * result + ((owner == null) ? 0 : owner.hashCode());
		result = prime * result
		    + ((snippet == null) ? 0 : snippet.hashCode());
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		result = prime * result
		    + ((thumbnailFileName == null) ? 0 : thumbnailFileName.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((type != null) ? type.hashCode() : 0);
		result = prime * result + (int) (created ^ (created >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PortalItem))
			return false;

		PortalItem other = (PortalItem) obj;
		// access and type are compared by identity, not with equals().
		if (access != other.access) {
			return false;
		}
		
		if (credits == null) {
			if (other.credits != null) {
				return false;
			}
		} else if (!credits.equals(other.credits)) {
			return false;
		}
		
		if (Float.floatToIntBits(avgRating) != Float
		    .floatToIntBits(other.avgRating)) {
			return false;
		}
		
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		
		if (itemId == null) {
			if (other.itemId != null) {
				return false;
			}
		} else if (!itemId.equals(other.itemId)) {
			return false;
		}
		
		if (modified != other.modified) {
			return false;
		}
		
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		
		if (numComments != other.numComments) {
			return false;
		}
		
		if (numRatings != other.numRatings) {
			return false;
		}
		
		if (numViews != other.numViews) {
			return false;
		}
		
		if (owner == null) {
			if (other.owner != null) {
				return false;
			}
		} else if (!owner.equals(other.owner)) {
			return false;
		}
		
		if (snippet == null) {
			if (other.snippet != null) {
				return false;
			}
		} else if (!snippet.equals(other.snippet)) {
			return false;
		}
		
		if (tags == null) {
			if (other.tags != null) {
				return false;
			}
		} else if (!tags.equals(other.tags)) {
			return false;
		}
		
		if (thumbnailFileName == null) {
			if (other.thumbnailFileName != null) {
				return false;
			}
		} else if (!thumbnailFileName.equals(other.thumbnailFileName)) {
			return false;
		}
		
		
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		
		if (type != other.type) {
			return false;
		}
		
		if (created != other.created) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return "PortalItem [itemId=" + itemId + ", owner=" + owner
		    + ", created=" + created + ", modified=" + modified + ", name="
		    + name + ", title=" + title + ", type=" + type + ", description="
		    + description + ", tags=" + tags + ", snippet=" + snippet
		    + ", thumbnail=" + thumbnailFileName + ", extent=" + extent
		    + ", spatialReference=" + spatialReference + ", credits="
		    + credits + ", licenseInfo=" + getLicenseInfo() + ", numComments="
		    + numComments + ", numRatings=" + numRatings + ", avgRating="
		    + avgRating + ", numViews=" + numViews + ", access=" + access + "]";
	}

	/*
	 * Release the memory that is associated with the referencing of Field
	 * variables.
	 * This object will no longer function after calling this function. Set
	 * PortalItem variable to null if this method is used.
	 */
	public void clear() {
		// Drops the object references but leaves the numbers, thumbnailFileName and url as they
		// are. Because portal becomes null, later fetches throw.
		access = null;
		credits = null;
		description = null;
		extent = null;
		itemId = null;
		licenseInfo = null;
		name = null;
		owner = null;
		portal = null;
		snippet = null;
		spatialReference = null;
		tags = null;
		title = null;
		type = null;
	}

}
