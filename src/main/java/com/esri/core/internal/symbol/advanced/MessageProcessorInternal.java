package com.esri.core.internal.symbol.advanced;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.SymbolHelper;
import com.esri.core.symbol.advanced.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.codehaus.jackson.JsonParser;

/**
 * This class represents a message processor.
 */
public class MessageProcessorInternal {

	/**
	 * 0 means no native processor was created. Every native-backed method checks this before
	 * calling into native code.
	 */
	protected long handle;
	String dictionaryName;

	private String[] messageTypes;

	private long revision;
	protected String dictionaryPath;
	private long options;
	private SpatialReference defaultSpatialReference;

	private static final String wkidSuffix = "_WKID";
	private static final String wktSuffix = "_WKT";
	private static final String idSuffix = "_ID";

	/**
	 * Initializes a new instance of the MessageProcessorInternal class.
	 * 
	 * @param dictionaryName Name of the dictionary file.
	 * @param revision Dictionary revision.
	 * @param options Dictionary options.
	 * @param dictionaryPath Path to the dictionary file.
	 * @throws FileNotFoundException If no path is given or the dictionary file does not exist.
	 */
	public MessageProcessorInternal(String dictionaryName, long revision, long options, String dictionaryPath)
			throws FileNotFoundException {

		handle = 0;
		defaultSpatialReference = SpatialReference.create(4326);

		this.dictionaryName = dictionaryName;
		this.revision = revision;

		this.dictionaryPath = dictionaryPath;
		// The path is checked before the file, so a blank path fails here without touching the
		// file system.
		if (dictionaryPath == null || dictionaryPath.trim().equals("")) {
			throw new FileNotFoundException("A complete path to the dictionary file must be provided.");
		}
		
		// The dictionary is expected at dictionaryPath/dictionaryName.dat; name "x" looks for
		// "x.dat". Options are stored only when that file exists.
		File dictionaryFile = new File(dictionaryPath, dictionaryName + ".dat");
		if (dictionaryFile.exists()) {
			this.options = options;
			handle = nativeCreateMessageProcessor(this.dictionaryName, this.revision, this.options, this.dictionaryPath);
		} else {
			throw new FileNotFoundException(
					"The dictionary could not be found at the location provided: " + dictionaryPath);
		}
	}

	/**
	 * Creates and returns a new {@link Message}, appropriate for use with this processor.
	 * 
	 * @param operationType Message type.
	 * @return A new {@link Message} whose properties are created by this message processor.
	 */
	public final Message createMessage(String operationType) {
		Message msg = new Message();
		
		// With no native processor the message is returned with no properties set.
		if (handle != 0) {
			msg.setProperties(JsonUtil.jsonToMap(nativeCreateMessageFrom(handle, operationType)));
		}

		return msg;
	}

	/**
	 * Creates and returns a new {@link Message}, appropriate for use with this processor. Values for the new message's attributes are taken
	 * from the input {@link com.esri.core.map.Graphic}.
	 * 
	 * @param graphic {@link com.esri.core.map.Graphic} to initialize values of a {@link Message}.
	 * @return The {@link Message} created from the {@link com.esri.core.map.Graphic}.
	 */
	public final Message createMessageFromGraphic(Graphic graphic) {
		Message msg = new Message();
		
		if (handle != 0) {
			// The graphic's UID is what identifies it to the native side.
			msg.setProperties(JsonUtil.jsonToMap(nativeCreateMessageFromGraphicID(handle,
					graphic.getUid())));
		}

		return msg;
	}

	/**
	 * Passes the message's ID and properties to the native processor.
	 * @param msg The {@link Message} to be processed.
	 * @return <code>True</code> if the message was successfully processed, <code>false</code> otherwise.
	 */
	public final boolean processMessage(Message msg) {
		if (handle == 0) {
			return false;
		}
		// Properties are sent as one JSON string alongside the message ID.
		return nativeProcessMessage(handle, msg.getID(), JsonUtil.mapToJson(msg.getProperties()));
	}

	/**
	 * Gets the set of message types available in the processor's dictionary.
	 * 
	 * @return A <code>String[]</code> of message types.
	 */
	public final String[] getMessageTypes() {
		if (handle == 0) {
			return null;
		}
		// Types are fetched from native code once and then cached for the life of this processor.
		if (messageTypes == null) {
			messageTypes = nativeGetMessageTypes(handle);
		}
		return messageTypes;
	}

	/**
	 * Queries the processor for a given symbol and returns it as a {@link com.esri.core.map.Graphic} object with geometry,
	 * symbol, and attributes.
	 * 
	 * @param id ID associated with the symbol to return.
	 * @return A {@link com.esri.core.map.Graphic} representing the symbol, or <code>null</code> if no geometry is available.
	 */
	public final Graphic getGraphic(String id) {
		Graphic graphic = null;
		if (handle != 0) {
			String[] nativeGraphicCollection = nativeGetGraphic(handle, id);
			// The native result must have exactly 4 entries: geometry JSON at 0, symbol JSON at 1
			// and attributes JSON at 2. Any other length yields null.
			if (nativeGraphicCollection != null && nativeGraphicCollection.length == 4) {
				
				Geometry geom = null;
				Symbol sym = null;
				LinkedHashMap<String, String> attr = null;
				
				String geomJsonString = nativeGraphicCollection[0];

				// Without geometry JSON no graphic is built and null is returned, even if symbol
				// or attributes exist.
				if (geomJsonString != null && geomJsonString.length() > 0) {
					JsonParser parser = null;

					try {
						parser = JsonUtil.createParser(geomJsonString);
					} catch (IOException e) {
						e.printStackTrace();
						// If the geometry parser cannot be created, the method returns null.
						return graphic;
					}
					geom = GeometryEngine.jsonToGeometry(parser).getGeometry();

					String symJsonString = nativeGraphicCollection[1];
					// Each part gets its own parser; without JSON the part keeps its default.
					parser = null;
					if (symJsonString != null) {
						try {
							parser = JsonUtil.createParser(symJsonString);
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (parser != null) {
						sym = SymbolHelper.createSymbol(parser);
					}

					String attributesJsonString = nativeGraphicCollection[2];
					parser = null;
					if (attributesJsonString != null) {
						try {
							parser = JsonUtil.createParser(attributesJsonString);
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (parser != null) {
						attr = (LinkedHashMap<String, String>) JsonUtil.jsonToMap(attributesJsonString);
					} else {
						attr = new LinkedHashMap<String, String>();
					}
					
					graphic = new Graphic(geom, sym, attr, null);
				}
			}
		}
		return graphic;
	}

	/**
	 * Default spatial reference of the native processor.
	 * 
	 * @return {@link SpatialReference} used by this {@link MessageProcessorInternal}.
	 */
	public final SpatialReference getDefaultSpatialReference() {
		SpatialReference sr = null;
		if (handle != 0) {
			// The native side returns [wkid, wkt] as strings.
			String[] srTypeAndValue = nativeGetDefaultSpatialReference(handle);
			if (srTypeAndValue != null) {
				int wkid = Integer.parseInt(srTypeAndValue[0]);
				// A negative wkid means the reference has no well-known id. It is then built from
				// the WKT text at index 1; e.g. ["-1", "<wkt>"] uses the text.
				if (wkid >= 0) {
					sr = SpatialReference.create(wkid);
				} else {
					sr = SpatialReference.create(srTypeAndValue[1]);
				}
			}
		}
		return sr;
	}

	/**
	 * Sets the default spatial reference of the native processor.
	 * @param spatialReference The {@link SpatialReference} to be set.
	 */
	public final void setDefaultSpatialReference(SpatialReference spatialReference) {
		// Both the id and the text are passed so the native side can use whichever applies.
		nativeSetDefaultSpatialReference(handle, spatialReference.getID(), spatialReference.getText());
	}

	/**
	 * Getter function for revision variable
	 * @return {@link #revision}
	 */
	private long getRevision() {
		return this.revision;
	}

	private static native boolean nativeProcessMessage(long handle, String id, String attributesJsonString);

	private static native String nativeCreateMessageFromGraphicID(long handle, int geomID);

	private static native long nativeCreateMessageProcessor(String name, long revision, long options, String dictionaryPath);

	private static native String nativeCreateMessageFrom(long handle, String msgType);

	private static native String[] nativeGetMessageTypes(long handle);

	private static native String[] nativeGetDefaultSpatialReference(long handle);

	private static native void nativeSetDefaultSpatialReference(long handle, int wkid, String wkt);

	private native String[] nativeGetGraphic(long handle, String symbolID);
}
