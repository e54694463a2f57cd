package com.esri.core.portal;

import com.esri.core.internal.requests.RequestExecutors;
import com.esri.core.internal.requests.portal.FetchBytesTask;
import com.esri.core.internal.requests.portal.FetchUserContentTask;
import com.esri.core.internal.requests.portal.FetchUserTask;
import com.esri.core.internal.requests.portal.PortalRequestContext;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * This class represents an ArcGIS account for an authenticated user on a
 * portal. This class provides a reference to publicly available details for
 * this ArcGIS account such as the username, full name, groups, etc.
 */
public class PortalUser {

	/**
	 * Fixed at construction. It supplies the sharing URL and request options for every fetch this
	 * object makes.
	 */
	final Portal portal;

	String username;

	String fullName;

	String thumbnail;

	String email;

	List<String> tags;

	long created;

	long modified;

	List<PortalGroup> groups;

	PortalAccess access;

	String organizationId;

	/**
	 * Only fromJson creates instances, so every field except portal is filled
	 * from JSON.
	 */
	private PortalUser(Portal portal) {
		this.portal = portal;
	}

	/**
	 *
	 * @param portal
	 *            for a user on this portal.
	 * @param username
	 *            ArcGIS account for an authenticated user.
	 * @param portalListener
	 *            listens to when the PortalUser has been returned from the
	 *            portal, or when an error condition occurs.
	 *
	 * @deprecated
	 * */
	@Deprecated
	public static void newInstance(final Portal portal, final String username,
			final PortalListener<PortalUser> portalListener) {

		// A null portal is reported through the listener instead of being thrown. portalListener
		// must therefore be non-null even in this case.
		if (portal == null) {
			// this happens when a developer tries to instantiate an object
			// before the portal has connected successfully
			PortalException err = new PortalException("This portal has not yet"
					+ " connected successfully. Please wait for the"
					+ " PortalListener callback before using this method.");
			portalListener.onError(err);
			return;
		}
		// Turns the task's status-based completion into PortalListener calls.
		com.esri.core.internal.tasks.TaskListener tl = new com.esri.core.internal.tasks.TaskListener() {

			@Override
			public void onCompletion(short status, Object result) {
				PortalUser pu = (PortalUser) result;
				notifyCallback(status, pu);
			}

			@Override
			public void onError(Throwable err) {
				portalListener.onError(err);
			}

			// status 1 signals a successful completion
			private void notifyCallback(short status, PortalUser pu) {
				// Any status other than 1 produces no call to portalListener at all.
				if (status == 1) {
					portalListener.onCallback(pu);
				}
			}
		};
		FetchUserTask runnableTask = new FetchUserTask(new PortalRequestContext(portal), portal.findSharingUrl(),
				portal.requestOptions, tl);
		// Returns at once. The listener is called later, from whichever thread runs the task.
		RequestExecutors.taskExecutor.submit(runnableTask);
	}

	/**
	 *
	 * @param portal
	 *            the portal the user belongs to.
	 * @param username
	 *            name of the user.
	 * @return PortalUser for the user.
	 */
	public static PortalUser newInstance(final Portal portal,
			final String username) throws Exception {
		// Blocking variant. It throws instead of reporting through a listener, and a null portal
		// fails at findSharingUrl.
		return new FetchUserTask(new PortalRequestContext(portal), portal.findSharingUrl(),
				portal.requestOptions).execute();
	}

	/**
	 * Fetches the user content (items, folders and their content) for this
	 * user.
	 * <p>
	 * <b>Note:</b> If the username is <tt>null</tt> or an empty string, the
	 * listener is called back with <tt>null</tt>.
	 * 
	 * @param portalListener
	 *            listens to when the PortalUserContent has been returned from
	 *            the portal, or when an error condition occurs.
	 * @deprecated
	 */
	@Deprecated
	public void fetchContent(final PortalListener<PortalUserContent> portalListener) {
		// A null folder id is passed through unchanged to fetchContentInFolder.
		fetchContentInFolder(null, portalListener);
	}

	/**
	 * Fetches the user content (items, folders and their content) for this
	 * user, in the given folder.
	 * <p>
	 * <b>Note:</b> If the username is <tt>null</tt> or an empty string, the
	 * listener is called back with <tt>null</tt>.
	 * 
	 * @param portalListener
	 *            listens to when the PortalUserContent has been returned from
	 *            the portal, or when an error condition occurs.
	 * @param fid
	 *            folder for which the contents are to be fetched.
	 * @deprecated
	 */
	@Deprecated
	public void fetchContentInFolder(final String fid,
			final PortalListener<PortalUserContent> portalListener) {
		// A null or empty username ends here with a null callback, and no request is sent.
		if (username == null || "".equals(username)) {
			portalListener.onCallback(null);
			return;
		}
		PortalRequestContext client = new PortalRequestContext(portal);
		com.esri.core.internal.tasks.TaskListener tl = new com.esri.core.internal.tasks.TaskListener() {

			@Override
			public void onCompletion(short status, Object result) {
				PortalUserContent puc = (PortalUserContent) result;
				notifyCallback(status, puc);
			}

			@Override
			public void onError(Throwable err) {
				portalListener.onError(err);
			}

			// status 1 signals a successful completion
			private void notifyCallback(short status, PortalUserContent puc) {
				if (status == 1) {
					portalListener.onCallback(puc);
				}
			}
		};
		FetchUserContentTask runnableTask = new FetchUserContentTask(client,
				portal.findSharingUrl(), username, fid, portal.requestOptions, tl);
		RequestExecutors.taskExecutor
				.submit(runnableTask);
	}

	/**
	 * Fetches the user content (items, folders and their content) for this
	 * user.
	 * <p>
	 * <b>Note:</b> If the username is <tt>null</tt> or an empty string,
	 * <tt>null</tt> is returned.
	 *
	 * @return PortalUserContent for the user.
	 */
	public PortalUserContent fetchContent() throws Exception {
		return fetchContentInFolder(null);
	}

	/**
	 * Fetches the user content (items, folders and their content) for this
	 * user, in the given folder.
	 * <p>
	 * <b>Note:</b> If the username is <tt>null</tt> or an empty string,
	 * <tt>null</tt> is returned.
	 *
	 * @param fid
	 *            folder for which the contents are to be fetched.
	 *
	 * @return PortalUserContent for the user.
	 */
	public PortalUserContent fetchContentInFolder(final String fid) throws Exception {
		PortalUserContent result = null;
		if (username != null && !"".equals(username)) {
			result = new FetchUserContentTask(new PortalRequestContext(portal), portal.findSharingUrl(), username, fid,
					portal.requestOptions).execute();
		}
		return result;
	}

	/**
	 * Fetches the PortalUser thumbnail of the item and returns an byte array.
	 * @param portalListener listens to when the thumbnail as been returned from the portal,
	 * or when an error condition occurs.
	 * @deprecated
	 */
	@Deprecated
	public void fetchThumbnail(final PortalListener<byte[]> portalListener) {
		// A null thumbnail, a blank one, or the literal text "null" in any letter case all count
		// as no thumbnail and give a null callback.
		if (thumbnail == null || thumbnail.trim().length() == 0
				|| "null".equalsIgnoreCase(thumbnail)) {
			portalListener.onCallback(null);
			return;
		}
		String url = buildThumbnailUrl();
		com.esri.core.internal.tasks.TaskListener tl = new com.esri.core.internal.tasks.TaskListener() {

			@Override
			public void onCompletion(short status, Object result) {
				byte[] bytes = (byte[]) result;
				notifyCallback(status, bytes);
			}

			@Override
			public void onError(Throwable err) {
				portalListener.onError(err);
			}

			// status 1 signals a successful completion
			private void notifyCallback(short status, byte[] bytes) {
				if (status == 1) {
					portalListener.onCallback(bytes);
				} 
			}
		};
		FetchBytesTask runnableTask = new FetchBytesTask(url, portal.requestOptions, tl);
		try {
			// Thumbnails go to thumbnailExecutor, not taskExecutor. If the task is rejected, the
			// listener gets the rejection as its error.
			RequestExecutors.thumbnailExecutor.submit(runnableTask);
		} catch (RejectedExecutionException e) {
			portalListener.onError(e);
		}
	}

	/**
	 * The username and file name are appended as they are. For user "user1" and thumbnail "a.png"
	 * this gives "<sharing url>/community/users/user1/info/a.png".
	 */
	private final String buildThumbnailUrl() {
		return new StringBuilder(portal.findSharingUrl()).append(
				"/community/users/").append(this.username).append("/info/")
				.append(this.thumbnail).toString();
	}

	/**
	 * Fetches the PortalUser thumbnail of the item and returns an byte array.
	 * @return A byte array for the thumbnail image. {@code Null} is returned if this User object has
	 * no thumbnail.
	 */
	public byte[] fetchThumbnail() throws Exception {
		// Uses the same no-thumbnail rule as the listener variant, but returns null instead of
		// calling back.
		if (thumbnail == null || thumbnail.trim().length() == 0
				|| "null".equalsIgnoreCase(thumbnail)) {
			return null;
		}
		String url = buildThumbnailUrl();
		return new FetchBytesTask(url, portal.requestOptions).execute();
	}

	/**
	 * Returns null when JsonUtil.startsObject rejects the current position. Otherwise it reads
	 * fields until the END_OBJECT that closes this user.
	 */
	public static PortalUser fromJson(JsonParser jsonParser, Portal portal)
			throws Exception {
		if (!JsonUtil.startsObject(jsonParser)) {
			return null;
		}

		PortalUser pu = new PortalUser(portal);
		// This setting is enabled on the caller's parser and stays enabled after this method
		// returns.
		jsonParser.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String propName = jsonParser.getCurrentName();
			// Moves from the field name to its value before any value is read.
			jsonParser.nextToken();
			if (propName.equals("created")) {
				pu.created = jsonParser.getLongValue();
			} else if (propName.equals("email")) {
				pu.email = jsonParser.getText();
			} else if (propName.equals("fullName")) {
				pu.fullName = jsonParser.getText();
			} else if (propName.equals("groups")) {
				pu.groups = new ArrayList<PortalGroup>();
				// The value is expected to be an array. Each element is parsed by
				// PortalGroup.fromJson starting at that element's first token.
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					PortalGroup pg = PortalGroup.fromJson(jsonParser, portal);
					pu.groups.add(pg);
				}
			} else if (propName.equals("modified")) {
				pu.modified = jsonParser.getLongValue();
			} else if (propName.equals("tags")) {
				pu.tags = new ArrayList<String>();
				// Each array element is stored as its text.
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					pu.tags.add(jsonParser.getText());
				}
			} else if (propName.equals("thumbnail")) {
				pu.thumbnail = jsonParser.getText();
			} else if (propName.equals("username")) {
				pu.username = jsonParser.getText();
			} else if (propName.equals("access")) {
				// How the access text maps depends on the portal's version flag, so portal must be
				// non-null when an "access" field is present.
				pu.access = PortalAccess.fromValue(jsonParser.getText(), portal.isPreVersion162());
			} else if (propName.equals("orgId")) {
				pu.organizationId = jsonParser.getText();
			} else {
				// Unknown fields are skipped together with any nested objects or arrays they
				// contain.
				jsonParser.skipChildren();
			}
		}
		return pu;
	}

	public Portal getPortal() {
		return portal;
	}

	public String getUsername() {
		return username;
	}

	public String getFullName() {
		return fullName;
	}

	public String getThumbnailFileName() {
		return thumbnail;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Returns the internal list itself. It is null when the JSON had no "tags" field, and the same
	 * holds for groups.
	 */
	public List<String> getTags() {
		return tags;
	}

	/**
	 * created and modified stay 0 when the JSON lacks them.
	 */
	public long getCreated() {
		return created;
	}

	public long getModified() {
		return modified;
	}

	public List<PortalGroup> getGroups() {
		return groups;
	}

	public PortalAccess getAccess() {
		return access;
	}

	/**
	 * @return The organization Id for the organization that this portal user
	 *         belongs to.
	 */
	public String getOrganizationId() {
		return organizationId;
	}

	/**
	 * Uses the same fields as equals. portal is left out, so users from different portals with
	 * identical fields are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((access == null) ? 0 : access.hashCode());
		// Folds the long into an int by XOR of its high and low halves. For example, created =
		// 2^32 + 5 gives 1 ^ 5 = 4.
		result = prime * result + (int) (created ^ (created >>> 32));
		result = prime * result + ((email == null) ? 0 : email.hashCode());
		result = prime * result
				+ ((fullName == null) ? 0 : fullName.hashCode());
		result = prime * result + ((groups == null) ? 0 : groups.hashCode());
		result = prime * result + (int) (modified ^ (modified >>> 32));
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		result = prime * result
				+ ((thumbnail == null) ? 0 : thumbnail.hashCode());
		result = prime * result
				+ ((username == null) ? 0 : username.hashCode());
		result = prime * result + ((organizationId != null) ? organizationId.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PortalUser))
			return false;
		PortalUser other = (PortalUser) obj;
		if (access != other.access)
			return false;
		if (created != other.created)
			return false;
		if (email == null) {
			if (other.email != null)
				return false;
		} else if (!email.equals(other.email))
			return false;
		if (fullName == null) {
			if (other.fullName != null)
				return false;
		} else if (!fullName.equals(other.fullName))
			return false;
		if (groups == null) {
			if (other.groups != null)
				return false;
		} else if (!groups.equals(other.groups))
			return false;
		if (modified != other.modified)
			return false;
		if (tags == null) {
			if (other.tags != null)
				return false;
		} else if (!tags.equals(other.tags))
			return false;
		if (thumbnail == null) {
			if (other.thumbnail != null)
				return false;
		} else if (!thumbnail.equals(other.thumbnail))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		if (organizationId == null) {
			if (other.organizationId != null)
				return false;
		} else if (!organizationId.equals(other.organizationId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "PortalUser [username=" + username + ", fullName=" + fullName
				+ ", thumbnail=" + thumbnail + ", email=" + email + ", tags="
				+ tags + ", created=" + created + ", modified=" + modified
				+ ", groups=" + groups + ", access=" + access
				+ ", organizationId=" + organizationId + "]";
	}
}
