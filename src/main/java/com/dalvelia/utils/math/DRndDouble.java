package com.dalvelia.utils.math;

/**
 * This class encapsulates immutable double values that are rounded to one digit behind the decimal point
 * when using toString().
 *
 */
public class DRndDouble extends Number {
	private double v;
	
	/**
	 * Rounds to one decimal as a double, e.g. 1.26 gives 12.6, rounded to 13, giving 1.3.
	 */
	public static double rnd(double v) {
		return rnd1(v);
	}

	public DRndDouble(double v) {
		this.v = v;
	}
	
	public int intValue() {
		return (int)v;
	}
	
	public long longValue() {
		return (long)v;
	}
	
	public float floatValue() {
		return (float)v;
	}
	
	public double doubleValue() {
		return v;
	}

	@Override
	public String toString() {
		return rnd1(v) + "";
	}

	public final static String rnd2(double v) {
		// A negative value is rounded as its magnitude, so the sign shows also between -1 and 0.
		if(v < 0) return "-" + rnd2(-v);
		// Zero-pads the hundredths: 3.05 gives i=3, r=5, "3.05".
		int i = (int)(v+.005);
		double d = v-i;
		if(d == 0) return i + ".0";
		else if(d > 0) { 
			int r = (int)(v * 100 + .5) - i*100;
			return i + (r < 10 ? ".0" : ".") + r;
		} else  {
			int r = (int)(v * 100 + .5) - i*100;
			return i + (r < 10 ? ".0" : ".") + (-r);
		}		
	}

	public final static double rnd1(double v) {
		// Math.round rounds halves toward positive infinity: -0.25 gives -2.5, then -2, then -0.2.
		double r = v * 10.0;
		r = Math.round(r);
		return r / 10;
	}

	/**
	 * Whole values print without decimals: 2.0 gives "2".
	 */
	public final static String rnd1C(double v) {
		if(v < 0) return "-" + rnd1C(-v);
		int i = (int)(v+.05);
		double d = v-i;
		if(d == 0) return i + "";
		else if(d > 0) return i + "." + ((int)(v * 10 + .5) - i*10);
		else return i + "." + (-((int)(v * 10 + .5) - i*10));
	}
	
}
