/*
 * Checks HTML and XML escaping. HtmlConv uses named entities, including accented letters and the
 * euro sign, returns the same String when nothing needs escaping, and returns null for null.
 * XmlConv escapes the five XML special characters and decodes them back. When appending it drops
 * the escape character 001b but keeps the tab.
 */
package com.dalvelia.utils.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ConvTest {

	@Test
	public void encode() {
		assertEquals("a&lt;b &amp; &eacute;t&eacute; &euro;", HtmlConv.encode("a<b & \u00e9t\u00e9 \u20ac"));
		assertEquals("&amp;lt;", HtmlConv.encode("&lt;"));
		String plain = "nothing 'here'";
		assertSame(plain, HtmlConv.encode(plain));
		assertNull(HtmlConv.encode(null));
	}

	@Test
	public void xmlEncodeDecode() {
		String text = "a<b & \"c\" 'd'>";
		assertEquals("a&lt;b &amp; &quot;c&quot; &apos;d&apos;&gt;", XmlConv.encode(text));
		assertEquals(text, XmlConv.decode(XmlConv.encode(text)));
		assertEquals("&lt;", XmlConv.decode(XmlConv.encode("&lt;")));
		StringBuilder sb = new StringBuilder("x");
		XmlConv.encodeAndAppend(sb, "<\u001b\t&");
		assertEquals("x&lt;\t&amp;", sb.toString());
	}
}
