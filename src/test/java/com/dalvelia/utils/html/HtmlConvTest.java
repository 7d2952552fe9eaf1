package com.dalvelia.utils.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class HtmlConvTest {

	@Test
	public void encode() {
		assertEquals("a&lt;b &amp; &eacute;t&eacute; &euro;", HtmlConv.encode("a<b & \u00e9t\u00e9 \u20ac"));
		assertEquals("&amp;lt;", HtmlConv.encode("&lt;"));
		String plain = "nothing 'here'";
		assertSame(plain, HtmlConv.encode(plain));
		assertNull(HtmlConv.encode(null));
	}
}
