/*
 * Checks that AgeString picks days, months or years for 5, 92 and 42 times 366 days, and that
 * parseFamilyName keeps the part before the caret, or the whole name.
 */
package com.dalvelia.utils.dcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DcmTest {

	private static final long DAY = 86400000L;

	@Test
	public void age() {
		assertEquals("005D", AgeString.getAge(5 * DAY));
		assertEquals("003M", AgeString.getAge(92 * DAY));
		assertEquals("042Y", AgeString.getAge(42 * 366 * DAY));
	}

	@Test
	public void familyName() {
		assertEquals("Doe", PatName.parseFamilyName("Doe^John"));
		assertEquals("Doe", PatName.parseFamilyName("Doe"));
		assertNull(PatName.parseFamilyName(null));
	}
}
