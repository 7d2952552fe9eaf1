/*
 * Tests that APIKey creates a key of the form RANDOM_..._valid, stores it as api.key under the
 * given home folder, reads the same key back, and returns null for a folder without that file.
 */
package com.dalvelia.utils.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class APIKeyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Resets both static fields of APIKey, which outlive a single call; each step calls this first
	 * so it does not see state left by the step before.
	 */
	private static void resetCache() {
		APIKey.apiKey = null;
		APIKey.apiChecked = false;
	}

	@Test
	public void createThenGetAndMissingFile() throws Exception {
		String home = tmp.newFolder("home").getAbsolutePath();
		resetCache();
		String key = APIKey.createAPIKey(home);
		assertTrue(key, key.matches("RANDOM_[0-9a-v]+_valid"));
		assertEquals(key, new String(Files.readAllBytes(new File(home, "api.key").toPath())));

		resetCache();
		assertEquals(key, APIKey.getAPIKey(home));

		resetCache();
		assertNull(APIKey.getAPIKey(tmp.newFolder("empty").getAbsolutePath()));
	}
}
