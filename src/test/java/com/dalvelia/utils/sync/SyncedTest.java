/*
 * Checks that Synced.access creates a value of the given class on first use, stores it in the map
 * under the key, and hands back that same object on later calls.
 */
package com.dalvelia.utils.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SyncedTest {

	@Test
	public void createdOnceThenSame() {
		Map<String, Object> params = new HashMap<String, Object>();
		// No entry exists under "k", so this call creates the StringBuilder from its class and
		// puts it into the map.
		StringBuilder first = Synced.access(params, "k", StringBuilder.class);
		assertNotNull(first);
		assertSame(first, params.get("k"));
		assertSame(first, Synced.access(params, "k", StringBuilder.class));
	}
}
