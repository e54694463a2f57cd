package com.esri.core.internal.symbol.advanced;

import com.esri.core.symbol.advanced.SymbolDictionaryFilter;
import com.esri.core.symbol.advanced.SymbolDictionaryQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents a symbol dictionary.
 */
public class SymbolDictionaryInternal {

	protected long handle;
	
	protected String dictionaryName;

	/**
	 * Keys are the filter names, loaded once. Each value stays null until getFilterValues fetches
	 * that filter's values.
	 */
	private LinkedHashMap<String, ArrayList<String>> filterValues;

	private ArrayList<String> keywords;

	/**
	 * Initializes a new instance of the <code>SymbolDictionaryInternal</code> class.
	 * @param dictionaryName Name of the dictionary file.
	 * @param dictionaryPath Path to the dictionary file.
	 * @throws FileNotFoundException If no path is given or the dictionary file does not exist.
	 */
	public SymbolDictionaryInternal(String dictionaryName, String dictionaryPath) throws FileNotFoundException {

		this.handle = 0;
		this.filterValues = null;
		this.keywords = null;
		this.dictionaryName = dictionaryName;

		// The path is checked before the file, so a blank path fails without touching the file
		// system.
		if (dictionaryPath == null || dictionaryPath.trim().equals("")) {
			throw new FileNotFoundException("A complete path to the dictionary file must be provided.");
		}

		// The dictionary is expected at dictionaryPath/dictionaryName.dat.
		File f = new File(dictionaryPath, this.dictionaryName + ".dat");
		if (f.exists()) {
			handle = nativeCreateDictionary(this.dictionaryName, dictionaryPath);
		} else {
			String location = "Dictionary location = " + f.getAbsolutePath();
			throw new FileNotFoundException("The dictionary could not be found at the location provided: "
					+ dictionaryPath);
		}
	}

	/**
	 * Gets the name of the dictionary.
	 * 
	 * @return {@link #dictionaryName}.
	 */
	public final String getName() {
		return dictionaryName;
	}

	/**
	 * Returns the filter category names for this dictionary.
	 * 
	 * @return The filter category names.
	 */
	public final Set<String> getFilterNames() {
		if (handle == 0) {
			return null;
		}
		if (filterValues == null) {
			loadFilterNames();
		}
		// The returned set is a live view of the cache, so names later added by getFilterValues
		// show up in it.
		return filterValues.keySet();
	}

	/** Retrieves all filter category names in the dictionary.
	 * 
	 */
	private void loadFilterNames() {
		if (handle != 0) {
			// Built even if native code returns no names, so callers never see a null map once the
			// handle is non-zero.
			filterValues = new LinkedHashMap<String, ArrayList<String>>();
			String[] nativeFilterNames = nativeGetFilterNames(handle);
			if (nativeFilterNames != null) {
				for (String fName : nativeFilterNames) {
					filterValues.put(fName, null);
				}
			}
		}
	}

	/** Returns filter properties that may be used to help search for symbols.
	 * @param filterName Filter category name from which values are returned.
	 * @return Filter values for the category.
	 */
	public final List<String> getFilterValues(String filterName) {
		if (handle == 0) {
			return null;
		}
		if (filterValues == null) {
			loadFilterNames();
		}
		// A null value means not fetched yet. Fetched values are cached, and an unknown name also
		// gets cached as a new key with an empty list.
		ArrayList<String> values = filterValues.get(filterName);
		if (values == null) {
			values = new ArrayList<String>();
			String[] nativeFilterValues = nativeGetFilterValues(handle, filterName);
			if (nativeFilterValues != null) {
				for (String fValue : nativeFilterValues) {
					values.add(fValue);
				}
			}
			filterValues.put(filterName, values);
		}
		return values;
	}

	/** Retrieves keywords associated with all symbols in the dictionary.
	 * @return Keywords from all symbol in the dictionary.
	 */
	public final List<String> getKeywords() {
		if (handle == 0) {
			return null;
		}
		// Keywords are fetched once and cached. A null native result leaves the list empty.
		if (keywords == null) {
			keywords = new ArrayList<String>();
			String[] nativeKeywords = nativeGetKeywords(handle);
			if (nativeKeywords != null) {
				for (String k : nativeKeywords) {
					keywords.add(k);
				}
			}
		}
		return keywords;
	}

	/** Returns the keywords of a symbol within a dictionary.
	 * @param symbolName The key value for a dictionary symbol.
	 * @return List of keywords.
	 */
	public final List<String> getSymbolKeywords(String symbolName) {
		if (handle == 0 || symbolName == null) {
			return null;
		}
		ArrayList<String> symbolKeywords = new ArrayList<String>();
		// Looked up by dictionary name, not handle. Keywords arrive as one semicolon-separated
		// string, e.g. "a;b" gives [a, b]; none gives an empty list. Results are not cached.
		String nativeKeywords = nativeGetSymbolKeywords(dictionaryName, symbolName);
		if (nativeKeywords != null) {
			String[] keywordArray = nativeKeywords.split(";");
			for (String k : keywordArray) {
				symbolKeywords.add(k);
			}
		}
		return symbolKeywords;
	}

	/** Retrieve names of symbols that match query parameters.
	 * @param query Search parameters used to select symbols.
	 * @return Keys for symbols meeting search parameters.
	 */
	public final List<String> getSymbolNames(final SymbolDictionaryQuery query) {

		if (handle == 0 || query == null) {
			return null;
		}
		ArrayList<String> symbolNames = new ArrayList<String>();
		String[] kws = query.getKeywords().toArray(new String[0]);

		String[] filterCategories = null;
		String[] filterValues = null;
		ArrayList<String> fcSet = new ArrayList<String>();
		ArrayList<String> fvSet = new ArrayList<String>();
		for (SymbolDictionaryFilter filter : query.getFilters()) {
			// Filters missing a name or value are dropped together, keeping the category and value
			// arrays parallel by index.
			if (filter.getName() != null && filter.getValue() != null) {
				fcSet.add(filter.getName());
				fvSet.add(filter.getValue());
			}
		}
		filterCategories = fcSet.toArray(new String[0]);
		filterValues = fvSet.toArray(new String[0]);

		// Native code is queried only when there is at least one keyword or one complete filter.
		// Otherwise an empty list is returned.
		if (kws.length != 0 || (filterCategories.length != 0 && filterValues.length != 0)) {
			String[] nativeSymbolNames = nativeGetSymbolNames(handle, kws, filterCategories, filterValues);
			if (nativeSymbolNames != null) {
				for (String symbolName : nativeSymbolNames) {
					symbolNames.add(symbolName);
				}
			}
		}

		return symbolNames;
	}

	/** Returns property names and values associated with a symbol within a dictionary.
	 * @param symbolName The key value for a dictionary symbol.
	 */
	public final Map<String, String> getSymbolValues(String symbolName) {
		if (handle == 0 || symbolName == null) {
			return null;
		}
		HashMap<String, String> values = new HashMap<String, String>();
		String[][] nativeKeyValuePairs = nativeGetSymbolValues(dictionaryName, symbolName);
		if (nativeKeyValuePairs != null) {
			// Each inner array is a [key, value] pair. A repeated key keeps its last value.
			for (String[] kvp : nativeKeyValuePairs) {
				values.put(kvp[0], kvp[1]);
			}
		}
		return values;
	}

	/**
	 * Releases the native dictionary.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (handle != 0) {
			nativeReleaseDictionary(handle);
		}
	}

	private static native long nativeCreateDictionary(String name, String dictionaryPath);

	private static native String[] nativeGetFilterNames(long handle);

	private static native String[] nativeGetFilterValues(long handle, String filterName);

	private static native String[] nativeGetKeywords(long handle);

	private static native String nativeGetSymbolKeywords(String dictionaryName, String symbolName);

	private static native String[][] nativeGetSymbolValues(String dictionaryName, String symbolName);

	private static native String[] nativeGetSymbolNames(long handle, String[] keywords, String[] filterCategories,
			String[] filterValues);

	private static native void nativeReleaseDictionary(long handle);
}
