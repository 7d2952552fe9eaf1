package com.dalvelia.utils.html;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * XML text conversion class.
 * Escapes XML special characters in text values.
 * 
 *
 */
public class XmlConv {
    
    /**
     * The five entities predefined by XML; decode maps the same pairs back.
     */
    private static final HashMap<Character, String> table = new HashMap<Character, String>();
    
    static {
        
        table.put('&', "&amp;");
        table.put('<', "&lt;");
        table.put('>', "&gt;");
        table.put('"', "&quot;");
        table.put('\'', "&apos;");
        
    }
    
    /**
     * Returns <code>null</code> if <code>source</code> is null.
     * 
     * @param source
     * @return String
     */
    public static String encode(String source) {
        if (source == null)
            return null;
        StringBuffer encoded = null;
        char[] raw = source.toCharArray();
        int lastMatch = -1;
        int difference = 0;
        char c;
        for (int i=0; i < raw.length; i++) {
            c = raw[i];
            // Single pass as in HtmlConv.encode: inserted entity text is never rescanned, so each
            // '&' is escaped once.
            if (table.containsKey(c)) {
                if (encoded == null)
                    encoded = new StringBuffer(source.length());
                difference = i - (lastMatch + 1);
                if (difference > 0)
                    encoded.append(raw, lastMatch + 1, difference);
                encoded.append(table.get(c));
                lastMatch = i;
            }
        }
        // Without any match, the original String instance is returned.
        if (encoded == null)
            return source;
        difference = raw.length - (lastMatch + 1);
        if (difference > 0)
            encoded.append(raw, lastMatch + 1, difference);
        return encoded.toString();
    }
    
    /**
     * Returns <code>null</code> if <code>source</code> is null.
     * 
     * @param source
     * @return String
     */
    public static String decode(String source) {
        if (source == null)
            return null;
        // Text without '&' cannot contain an entity, so it is returned as is.
        if (source.indexOf('&') < 0)
            return source;
        Iterator<Map.Entry<Character, String>> itr = table.entrySet().iterator();
        Map.Entry<Character, String> e;
        while (itr.hasNext()) {
            e = itr.next();
            // replaceAll reads the entity as a regular expression; these entity strings contain no
            // regex metacharacters, so they match literally, and the one-char replacements contain
            // no '$' or backslash.
            if (e.getKey() != '&')
                source = source.replaceAll(e.getValue(), e.getKey().toString());
        }
        // &amp; is undone last, so the '&' it gives back is never read as the start of an entity.
        return source.replaceAll("&amp;", "&");
    }
    
    /**
     * Escapes XML special characters and appends the results to the input StringBuilder.
     * Removes escape character 0x1B.
     * 
     * @param sb the StringBuilder to append to.
     * @param s the String to convert
     */
    public static final void encodeAndAppend(StringBuilder sb, String s) {
        // A null string appends nothing and leaves sb unchanged.
        if (s == null)
            return;
        final char[] chars = s.toCharArray();
        final int n = chars.length;
        char c;
        for (int i=0; i < n; i++) {
            c = chars[i];
            if (c == '&') {
                sb.append("&amp;"); continue;
            } else if (c == '<') {
                sb.append("&lt;"); continue;
            } else if (c == '>') {
                sb.append("&gt;"); continue;
            } else if (c == '"') {
                sb.append("&quot;"); continue;
            } else if (c == '\'') {
                sb.append("&apos;"); continue;
            } else if (c == 27) {
                // Only 0x1B is dropped; other control characters are appended as they are.
                continue;
            }
            sb.append(c);
        }
    }
    
}
