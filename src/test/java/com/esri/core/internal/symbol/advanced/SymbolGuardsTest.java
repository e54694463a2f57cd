/*
 * Checks that the symbol dictionary and message processor constructors both refuse a blank path,
 * and a directory lacking the named dictionary, with a FileNotFoundException carrying a fixed
 * message.
 */
package com.esri.core.internal.symbol.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;

import org.junit.Test;

/** The native engine is not rebuilt: only the checks before it run. */
public class SymbolGuardsTest {

	@Test
	public void aBlankPathOrAMissingDictionaryFileIsRefused() throws Exception {
		String dir = System.getProperty("java.io.tmpdir");
		String[] messages = { "A complete path to the dictionary file must be provided.",
				"The dictionary could not be found at the location provided: " + dir };
		// Index i pairs each path with its message: a single blank gets the blank-path message,
		// and the temp directory gets the not-found message ending with that directory.
		String[] paths = { " ", dir };
		for (int i = 0; i < paths.length; i++) {
			try {
				new SymbolDictionaryInternal("mil2525c-missing", paths[i]);
				// Reached only if the constructor did not throw.
				fail();
			} catch (FileNotFoundException e) {
				assertEquals(messages[i], e.getMessage());
			}
			try {
				new MessageProcessorInternal("mil2525c-missing", 0, 0, paths[i]);
				fail();
			} catch (FileNotFoundException e) {
				assertEquals(messages[i], e.getMessage());
			}
		}
	}
}
