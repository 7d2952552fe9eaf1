package com.dalvelia.utils.math;

public class MathUtils {

	/**
	 * Adding .5 and flooring rounds half up, also for negative v.
	 */
	public static double round2(double v) {
		return Math.floor(v * 100 + .5) / 100.0;		
	}
	
	public static double round1(double v) {
		return Math.floor(v * 10 + .5) / 10.0;		
	}
	
	/**
	 * Treats 0 as unset: (0, 5) gives 5.
	 */
	public static int minZeroAsMax(int i1, int i2) {
		return i1 == 0 ? i2 : i2 == 0 ? i1 : Math.min(i1, i2); 
	}
	

}
