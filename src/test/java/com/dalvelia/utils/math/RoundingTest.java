/*
 * Checks the rounding helpers. DRndDouble and QRndDouble round to one or two decimals and format
 * the result, and the C variants drop a zero fraction. MathUtils rounds 1.25 to 1.3 and 1.235 to
 * 1.24, and returns the smaller of two ints, treating zero as no limit.
 */
package com.dalvelia.utils.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoundingTest {

	@Test
	public void dRndDouble() {
		assertEquals(1.3, DRndDouble.rnd(1.26), 0);
		// -0.25 becomes -0.2, so a half goes up toward positive infinity rather than away from
		// zero.
		assertEquals(-0.2, DRndDouble.rnd1(-0.25), 0);
		assertEquals("3.05", DRndDouble.rnd2(3.05));
		// rnd1C writes 2.0 as 2, while QRndDouble.rnd keeps 2.0.
		assertEquals("2", DRndDouble.rnd1C(2.0));
		assertEquals("1.3", new DRndDouble(1.26).toString());
		assertEquals("-1.25", DRndDouble.rnd2(-1.25));
		assertEquals("-0.3", DRndDouble.rnd1C(-0.3));
	}

	@Test
	public void qRndDouble() {
		assertEquals("1.07", QRndDouble.rnd2(1.07));
		assertEquals("2.0", QRndDouble.rnd(2.0));
		assertEquals("2.3", QRndDouble.rnd1(2.26));
		assertEquals("3.0", new QRndDouble(2.97).toString());
		assertEquals("2.4", QRndDouble.rnd1C(2.44));
		assertEquals("3", QRndDouble.rnd1C(3.0));
		assertEquals("-1.07", QRndDouble.rnd2(-1.07));
		assertEquals("-0.3", new QRndDouble(-0.3).toString());
		// -2.97 to one decimal carries into the units, giving -3.0.
		assertEquals("-3.0", QRndDouble.rnd1(-2.97));
		assertEquals("-0.3", QRndDouble.rnd1C(-0.3));
	}

	@Test
	public void mathUtils() {
		// Both 1.235 and 1.25 round their last half up, to 1.24 and 1.3.
		assertEquals(1.24, MathUtils.round2(1.235), 1e-9);
		assertEquals(1.3, MathUtils.round1(1.25), 1e-9);
		assertEquals(-1.3, MathUtils.round1(-1.26), 1e-9);
		assertEquals(-1.24, MathUtils.round2(-1.236), 1e-9);
		// A zero in either argument is ignored and the other value returned; otherwise the smaller
		// wins.
		assertEquals(5, MathUtils.minZeroAsMax(0, 5));
		assertEquals(4, MathUtils.minZeroAsMax(4, 0));
		assertEquals(3, MathUtils.minZeroAsMax(4, 3));
	}
}
