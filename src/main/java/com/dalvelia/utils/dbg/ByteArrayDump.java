/*
 * Renders bytes as two-digit hex separated by spaces. The four-argument dump wraps after a given
 * count of bytes per line and appends each line's bytes decoded as text, while the other overloads
 * give one hex line.
 */
package com.dalvelia.utils.dbg;

/**
 * Quick and dirty byte[] dump for debugging only. Uses hex format.
 *
 * ATTENTION: Use only for debugging/development.
 */
public class ByteArrayDump
{
	
	public static String dump(byte[] b, int off, int len, int line)
	{
		int p, l, val;
		
		// Clamps the length so reading never passes the array's end.
		len = Math.min(len, b.length - off);
	
		StringBuilder str = new StringBuilder();
		
		p = 0;
		while (p < len)
		{
			for (l = 0; l < line && p < len; l++, p++)
			{
				val = b[off+p] & 0xff;
				// Pads values below 16, so 0x0a prints as "0a".
				if (val < 16) str.append("0");
				str.append(Integer.toHexString(val));
				str.append(" ");
			}
			
			// String representation
			str.append(new String(b, off + p - l, l));
			
			str.append("\n");
		}

		return str.toString();
	}
	
	public static String dump(byte[] b)
	{
		return dump(b, 0, b.length);
	}

	public static String dump(byte[] b, int off, int len)
	{
		int p, val;

		len = Math.min(len, b.length - off);
		
		StringBuilder str = new StringBuilder();

		for (p=0; p < len; p++)
		{
			val = b[off+p] & 0xff;
			
			if (val < 16) str.append("0");
			
			str.append(Integer.toHexString(val));
			
			// No space after the last byte.
			if (p<len-1) str.append(" ");
		}
		
		return str.toString();
	}

}
