/*
 * Holds a portal user built from a JSON object by fromJson, which must run first because it fills
 * every field and stores the Catalog. getThumbnail later uses that catalog's URL and user token to
 * download the image bytes. getDefaultGroup matches the parsed defaultGroupId against the parsed
 * groups. compare orders users by creation date.
 */
package com.esri.core.internal.catalog;

import com.esri.core.internal.net.request.RequestHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A user on the sharing portal.
 */
public class User implements PageableResultType {
	
	/**
	 * Types of fields on which {@link User} results can be sorted
	 */
	public static enum SortField {
		/**
		 * Each constant's toString gives the JSON field name rather than the constant name, so
		 * USER_NAME prints as "username".
		 */
		USER_NAME {
			@Override
			public final String toString() {
				return "username";
			}
		}, 
		CREATED {
			@Override
			public final String toString() {
				return "created";
			}
		}
	}
	
	private String userName;
	
	private String fullName;
	
	private String preferredView;
	
	private List<String> clientApps;
	
	/**
	 * Holds only the id. defaultGroup stays null until getDefaultGroup finds a group in groups
	 * with this id.
	 */
	private String defaultGroupId;
	
	private Group defaultGroup;
	
	private String description;
	
	private String email;
	
	private String privacy;
	
	private long storageUsage;
	
	private long storageQuota;
	
	private String organization;
	
	private List<String> tags;
	
	private List<Group> groups;
	
	private String thumbnailName;
	
	private byte[] thumbnailData;
	
	private Date created;
	
	private Date modified;
	
	/**
	 * Set by fromJson. Before that it is null, so the thumbnail request in getThumbnail fails
	 * inside its catch and returns null.
	 */
	private Catalog catalog;
	
	protected User() {}
	
	public String getUserName() {
		return userName;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public String getPreferredView() {
		return preferredView;
	}
	
	public List<String> getClientApps() {
		return clientApps;
	}
	
	public Group getDefaultGroup() {
		// The search repeats on every call until a match is cached, and returns null if no id
		// matches. The loop does not break, so with duplicate ids the last match wins.
		if (defaultGroup == null && groups != null && groups.size() > 0) {
			for (Group g : groups) {
				if (g.getId().equals(defaultGroupId)) {
					defaultGroup = g;
				}
			}
		}
		return defaultGroup;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getPrivacy() {
		return privacy;
	}
	
	public String getOrganization() {
		return organization;
	}
	
	public Date getCreated() {
		return created;
	}
	
	public List<Group> getGroups() {
		return groups;
	}
	
	public List<String> getTags() {
		return tags;
	}
	
	public long getStorageUsage() {
		return storageUsage;
	}
	
	public long getStorageQuota() {
		return storageQuota;
	}
	
	public byte[] getThumbnail() {
		try {
			if (thumbnailData == null && thumbnailName != null) {
				// A user without a thumbnail has none to fetch. The thumbnail is fetched on the first
				// call only and cached. On failure the exception is printed and null is returned, so
				// the next call tries again.
				String urlString = String.format("%s/sharing/community/users/%s/info/%s", catalog.getUrl(), userName, thumbnailName);
				
				HashMap<String, String> params = new HashMap<String, String>();
				// The token parameter is added only when the catalog has a user token. Otherwise
				// the request is sent with an empty parameter map.
				String token = catalog.getUserToken();
				if (token != null) {
					params = new HashMap<String, String>();
					params.put("token", catalog.getUserToken());
				}
				thumbnailData = RequestHandler.requestBytes(urlString, params, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return thumbnailData;
	}
	
	public Date getModifiedDate() {
		return modified;
	}
	
	/**
	 * Reads fields until the closing END_OBJECT. Each pass reads the field name and then moves
	 * onto its value. Any exception is printed, parsing stops where it failed, and false is
	 * returned.
	 */
	@Override
	public boolean fromJson(JsonParser jp, Filter f, Catalog c) {
		catalog = c;
		
		try {
			// Expects the parser on the object's opening brace, so that each nextToken here lands
			// on a field name.
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String key = jp.getCurrentName();
				jp.nextToken();
				
				if (key.equals("username")) {
					userName = jp.getText();
				} else if (key.equals("fullName")) {
					fullName = jp.getText();
				} else if (key.equals("preferredView")) {
					preferredView = jp.getText();
				} else if (key.equals("clientApps")) {
					// The value is one comma-separated string, so "a,b" gives [a, b].
					// StringTokenizer skips empty tokens, so "a,,b" also gives [a, b].
					String clientAppsList = jp.getText();
					clientApps = new ArrayList<String>();
					StringTokenizer st = new StringTokenizer(clientAppsList, ",");
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						clientApps.add(token);
					}
				} else if (key.equals("defaultGroupId")) {
					defaultGroupId = jp.getText();
				} else if (key.equals("description")) {
					description = jp.getText();
				} else if (key.equals("email")) {
					email = jp.getText();
				} else if (key.equals("privacy")) {
					privacy = jp.getText();
				} else if (key.equals("storageUsage")) {
					storageUsage = jp.getLongValue();
				} else if (key.equals("storageQuota")) {
					storageQuota = jp.getLongValue();
				} else if (key.equals("organization")) {
					organization = jp.getText();
				} else if (key.equals("tags")) {
					tags = new ArrayList<String>();
					// The current token is START_ARRAY here. Each element is read as text until
					// END_ARRAY, so only a flat array of scalars fits.
					while (jp.nextToken() != JsonToken.END_ARRAY) {
						tags.add(jp.getText());
					}
				} else if (key.equals("thumbnail")) {
					thumbnailName = jp.getText();
				} else if (key.equals("created")) {
					// The number is taken as milliseconds since the epoch, as Date(long) expects.
					created = new Date(jp.getLongValue());
				} else if (key.equals("modified")) {
					modified = new Date(jp.getLongValue());
				} else if (key.equals("groups")) {
					// A second "groups" key appends to the existing list instead of replacing it.
					if (groups == null) {
						groups = new ArrayList<Group>();
					}
					while (jp.nextToken() != JsonToken.END_ARRAY) {
						// Each Group reads its own object from this element, and testAndSetOwner
						// links it back to this user.
						Group g = new Group();
						g.fromJson(jp, null, c);
						g.testAndSetOwner(this);
						groups.add(g);
					}
				} else {
					System.err.println("Skipping " + key);
					// skipChildren passes over a nested object or array so the loop resumes at the
					// next field. A scalar value is already consumed.
					jp.skipChildren();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public <T extends PageableResultType> int compare(T o) {
		// o is cast to User and ordered by created ascending; for example, a user created earlier
		// than o gives -1 and equal dates give 0.
		if (this.created.before(((User)o).created)) {
			return -1;
		} else if (this.created.after(((User)o).created)) {
			return 1;
		} else {
			return 0;
		}
	}

}
