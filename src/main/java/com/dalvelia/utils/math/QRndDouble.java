package com.dalvelia.utils.math;

/**
 * This class encapsulates immutable double values that are rounded to one digit behind the decimal point
 * when using toString().
 *
 */
public class QRndDouble extends Number {
	private double v;
	
	public static String rnd(double v) {
		return rnd1(v);
	}

	public QRndDouble(double v) {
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
		return rnd1(v);
	}

	/**
	 * Zero-pads the hundredths: 1.07 gives "1.07".
	 */
	public final static String rnd2(double v) {
		// A negative value is rounded as its magnitude, so the sign shows also between -1 and 0.
		if(v < 0) return "-" + rnd2(-v);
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

	
	/**
	 * Always prints one decimal: 2.0 gives "2.0", and 2.26 gives "2.3".
	 */
	public final static String rnd1(double v) {
		if(v < 0) return "-" + rnd1(-v);
		// The +.05 carries values just below an integer, e.g. 2.97 gives i=3, d<0, digit 0, "3.0".
		int i = (int)(v+.05);
		double d = v-i;
		if(d == 0) return i + ".0";
		else if(d > 0) return i + "." + ((int)(v * 10 + .5) - i*10);
		else return i + "." + (-((int)(v * 10 + .5) - i*10));
	}

	/**
	 * Like rnd1, but whole values print without ".0".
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
