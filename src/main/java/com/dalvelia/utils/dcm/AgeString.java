package com.dalvelia.utils.dcm;

public class AgeString {

	public static String getAge(long dt){
		// returns age string nnnP, n=3 digit number, P=period (D=day, M=month, Y=year)
		
		int y = (int) (dt / 31557600000.0);
		if(y > 99) return y + "Y";
		if(y > 9) return "0" + y + "Y";
		if(y > 1) return "00" + y + "Y";
		
		int m = (int) (dt / 2635200000.0);		
		if(m > 9) return "0" + m + "M";
		if(m > 1) return "00" + m + "M";
		
		int d = (int) (dt / 86400000);
		if(d > 9) return "0" + d + "D";
		return "00" + d + "D";
	}
}
