/*
 * Escapes text for HTML by replacing every character that is a key in a static table with its
 * named entity and copying all other characters unchanged. The table is filled once by the static
 * initializer and afterwards only read by encode. encode scans the char array in a single pass. It
 * tracks the last escaped index, copies each run of plain characters in bulk just before the next
 * entity, and appends the remaining tail after the loop.
 */
package com.dalvelia.utils.html;

import java.util.HashMap;

/**
 * Has only static members, and nothing is held between calls apart from the shared table.
 */
public class HtmlConv {
    
    /**
     * Keys are single UTF-16 chars, so only characters in the Basic Multilingual Plane can be
     * looked up, and neither half of a surrogate pair is ever matched. The JVM runs the static
     * initializer before any call to encode, and encode only reads the map after that.
     */
    private static final HashMap<Character, String> table = new HashMap<Character, String>();
    
    static {
    
        // The input is scanned once and inserted entity text is never rescanned, so each source
        // '&' becomes &amp; exactly once and no entity is escaped twice.
        table.put('&', "&amp;");
        // Together with '&' and '"', these are the only ASCII keys. The apostrophe is not a key,
        // so encode passes it through unchanged.
        table.put('<', "&lt;");
        table.put('>', "&gt;");
        table.put('"', "&quot;");
        table.put('Œ', "&OElig;");
        table.put('œ', "&oelig;");
        table.put('Š', "&Scaron;");
        table.put('š', "&scaron;");
        table.put('Ÿ', "&Yuml;");
        // These are U+02C6 and U+02DC, the spacing modifier letters, not ASCII '^' and '~', which
        // encode leaves unchanged.
        table.put('ˆ', "&circ;");
        table.put('˜', "&tilde;");
        // Invisible spacing and format characters, written as escapes so the key can be read in
        // source. The last two are the left-to-right and right-to-left marks.
        table.put('\u2002', "&ensp;");
        table.put('\u2003', "&emsp;");
        table.put('\u2009', "&thinsp;");
        table.put('\u200c', "&zwnj;");
        table.put('\u200d', "&zwj;");
        table.put('\u200e', "&lrm;");
        table.put('\u200f', "&rlm;");
        // Dashes, typographic quotes, daggers, per mille and single angle quotes from General
        // Punctuation, followed by the euro sign.
        table.put('–', "&ndash;");
        table.put('—', "&mdash;");
        table.put('‘', "&lsquo;");
        table.put('’', "&rsquo;");
        table.put('‚', "&sbquo;");
        table.put('“', "&ldquo;");
        table.put('”', "&rdquo;");
        table.put('„', "&bdquo;");
        table.put('†', "&dagger;");
        table.put('‡', "&Dagger;");
        table.put('‰', "&permil;");
        table.put('‹', "&lsaquo;");
        table.put('›', "&rsaquo;");
        table.put('€', "&euro;");
        // Start of the Latin-1 range U+00A0 to U+00FF. The no-break space and the soft hyphen
        // U+00AD are invisible, which is why they are written as escapes.
        table.put('\u00a0', "&nbsp;");
        table.put('¡', "&iexcl;");
        table.put('¢', "&cent;");
        table.put('£', "&pound;");
        table.put('¤', "&curren;");
        table.put('¥', "&yen;");
        table.put('¦', "&brvbar;");
        table.put('§', "&sect;");
        table.put('¨', "&uml;");
        table.put('©', "&copy;");
        table.put('ª', "&ordf;");
        table.put('«', "&laquo;");
        table.put('¬', "&not;");
        table.put('\u00ad', "&shy;");
        table.put('®', "&reg;");
        table.put('¯', "&macr;");
        table.put('°', "&deg;");
        table.put('±', "&plusmn;");
        table.put('²', "&sup2;");
        table.put('³', "&sup3;");
        table.put('´', "&acute;");
        // U+00B5 micro sign, a separate key from Greek small mu U+03BC further down, and each gets
        // its own entity.
        table.put('\u00b5', "&micro;");
        table.put('¶', "&para;");
        table.put('·', "&middot;");
        table.put('¸', "&cedil;");
        table.put('¹', "&sup1;");
        table.put('º', "&ordm;");
        table.put('»', "&raquo;");
        table.put('¼', "&frac14;");
        table.put('½', "&frac12;");
        table.put('¾', "&frac34;");
        table.put('¿', "&iquest;");
        table.put('À', "&Agrave;");
        table.put('Á', "&Aacute;");
        table.put('Â', "&Acirc;");
        table.put('Ã', "&Atilde;");
        table.put('Ä', "&Auml;");
        table.put('Å', "&Aring;");
        table.put('Æ', "&AElig;");
        table.put('Ç', "&Ccedil;");
        table.put('È', "&Egrave;");
        table.put('É', "&Eacute;");
        table.put('Ê', "&Ecirc;");
        table.put('Ë', "&Euml;");
        table.put('Ì', "&Igrave;");
        table.put('Í', "&Iacute;");
        table.put('Î', "&Icirc;");
        table.put('Ï', "&Iuml;");
        table.put('Ð', "&ETH;");
        table.put('Ñ', "&Ntilde;");
        table.put('Ò', "&Ograve;");
        table.put('Ó', "&Oacute;");
        table.put('Ô', "&Ocirc;");
        table.put('Õ', "&Otilde;");
        table.put('Ö', "&Ouml;");
        table.put('×', "&times;");
        table.put('Ø', "&Oslash;");
        table.put('Ù', "&Ugrave;");
        table.put('Ú', "&Uacute;");
        table.put('Û', "&Ucirc;");
        table.put('Ü', "&Uuml;");
        table.put('Ý', "&Yacute;");
        table.put('Þ', "&THORN;");
        table.put('ß', "&szlig;");
        table.put('à', "&agrave;");
        table.put('á', "&aacute;");
        table.put('â', "&acirc;");
        table.put('ã', "&atilde;");
        table.put('ä', "&auml;");
        table.put('å', "&aring;");
        table.put('æ', "&aelig;");
        table.put('ç', "&ccedil;");
        table.put('è', "&egrave;");
        table.put('é', "&eacute;");
        table.put('ê', "&ecirc;");
        table.put('ë', "&euml;");
        table.put('ì', "&igrave;");
        table.put('í', "&iacute;");
        table.put('î', "&icirc;");
        table.put('ï', "&iuml;");
        table.put('ð', "&eth;");
        table.put('ñ', "&ntilde;");
        table.put('ò', "&ograve;");
        table.put('ó', "&oacute;");
        table.put('ô', "&ocirc;");
        table.put('õ', "&otilde;");
        table.put('ö', "&ouml;");
        table.put('÷', "&divide;");
        table.put('ø', "&oslash;");
        table.put('ù', "&ugrave;");
        table.put('ú', "&uacute;");
        table.put('û', "&ucirc;");
        table.put('ü', "&uuml;");
        table.put('ý', "&yacute;");
        table.put('þ', "&thorn;");
        table.put('ÿ', "&yuml;");
        table.put('ƒ', "&fnof;");
        // Greek capital letters Alpha to Omega. U+03A2 between Rho and Sigma has no character, so
        // it is skipped.
        table.put('Α', "&Alpha;");
        table.put('Β', "&Beta;");
        table.put('Γ', "&Gamma;");
        table.put('Δ', "&Delta;");
        table.put('Ε', "&Epsilon;");
        table.put('Ζ', "&Zeta;");
        table.put('Η', "&Eta;");
        table.put('Θ', "&Theta;");
        table.put('Ι', "&Iota;");
        table.put('Κ', "&Kappa;");
        table.put('Λ', "&Lambda;");
        table.put('Μ', "&Mu;");
        table.put('Ν', "&Nu;");
        table.put('Ξ', "&Xi;");
        table.put('Ο', "&Omicron;");
        table.put('Π', "&Pi;");
        table.put('Ρ', "&Rho;");
        table.put('Σ', "&Sigma;");
        table.put('Τ', "&Tau;");
        table.put('Υ', "&Upsilon;");
        table.put('Φ', "&Phi;");
        table.put('Χ', "&Chi;");
        table.put('Ψ', "&Psi;");
        // U+03A9 Greek capital omega, written as an escape. The look-alike ohm sign U+2126 is not
        // a key and stays unescaped.
        table.put('\u03a9', "&Omega;");
        table.put('α', "&alpha;");
        table.put('β', "&beta;");
        table.put('γ', "&gamma;");
        table.put('δ', "&delta;");
        table.put('ε', "&epsilon;");
        table.put('ζ', "&zeta;");
        table.put('η', "&eta;");
        table.put('θ', "&theta;");
        table.put('ι', "&iota;");
        table.put('κ', "&kappa;");
        table.put('λ', "&lambda;");
        // U+03BC Greek small mu, distinct from the micro sign key above.
        table.put('\u03bc', "&mu;");
        table.put('ν', "&nu;");
        table.put('ξ', "&xi;");
        table.put('ο', "&omicron;");
        table.put('π', "&pi;");
        table.put('ρ', "&rho;");
        // Final sigma U+03C2 and ordinary sigma U+03C3 are separate keys with separate entities.
        table.put('ς', "&sigmaf;");
        table.put('σ', "&sigma;");
        table.put('τ', "&tau;");
        table.put('υ', "&upsilon;");
        table.put('φ', "&phi;");
        table.put('χ', "&chi;");
        table.put('ψ', "&psi;");
        table.put('ω', "&omega;");
        table.put('ϑ', "&thetasym;");
        table.put('ϒ', "&upsih;");
        table.put('ϖ', "&piv;");
        // Bullet, ellipsis, primes, overline and fraction slash, followed by the letterlike
        // symbols and the arrow block.
        table.put('•', "&bull;");
        table.put('…', "&hellip;");
        table.put('′', "&prime;");
        table.put('″', "&Prime;");
        table.put('‾', "&oline;");
        table.put('⁄', "&frasl;");
        table.put('℘', "&weierp;");
        table.put('ℑ', "&image;");
        table.put('ℜ', "&real;");
        table.put('™', "&trade;");
        table.put('ℵ', "&alefsym;");
        table.put('←', "&larr;");
        table.put('↑', "&uarr;");
        table.put('→', "&rarr;");
        table.put('↓', "&darr;");
        table.put('↔', "&harr;");
        table.put('↵', "&crarr;");
        table.put('⇐', "&lArr;");
        table.put('⇑', "&uArr;");
        table.put('⇒', "&rArr;");
        table.put('⇓', "&dArr;");
        table.put('⇔', "&hArr;");
        // Mathematical operators. Several look like ASCII characters but are different code
        // points, so plain ASCII input is not changed by them.
        table.put('∀', "&forall;");
        table.put('∂', "&part;");
        table.put('∃', "&exist;");
        table.put('∅', "&empty;");
        table.put('∇', "&nabla;");
        table.put('∈', "&isin;");
        table.put('∉', "&notin;");
        table.put('∋', "&ni;");
        table.put('∏', "&prod;");
        table.put('∑', "&sum;");
        // U+2212 minus and U+2217 asterisk operator, not ASCII '-' and '*', which are not keys.
        table.put('\u2212', "&minus;");
        table.put('\u2217', "&lowast;");
        table.put('√', "&radic;");
        table.put('∝', "&prop;");
        table.put('∞', "&infin;");
        table.put('∠', "&ang;");
        table.put('∧', "&and;");
        table.put('∨', "&or;");
        table.put('∩', "&cap;");
        table.put('∪', "&cup;");
        table.put('∫', "&int;");
        table.put('∴', "&there4;");
        // U+223C tilde operator, again not ASCII '~'.
        table.put('∼', "&sim;");
        table.put('≅', "&cong;");
        table.put('≈', "&asymp;");
        table.put('≠', "&ne;");
        table.put('≡', "&equiv;");
        table.put('≤', "&le;");
        table.put('≥', "&ge;");
        table.put('⊂', "&sub;");
        table.put('⊃', "&sup;");
        table.put('⊄', "&nsub;");
        table.put('⊆', "&sube;");
        table.put('⊇', "&supe;");
        table.put('⊕', "&oplus;");
        table.put('⊗', "&otimes;");
        table.put('⊥', "&perp;");
        table.put('⋅', "&sdot;");
        table.put('⌈', "&lceil;");
        table.put('⌉', "&rceil;");
        table.put('⌊', "&lfloor;");
        table.put('⌋', "&rfloor;");
        // U+2329 and U+232A, not the ASCII '<' and '>' that map to &lt; and &gt; above.
        table.put('\u2329', "&lang;");
        table.put('\u232a', "&rang;");
        table.put('◊', "&loz;");
        table.put('♠', "&spades;");
        table.put('♣', "&clubs;");
        table.put('♥', "&hearts;");
        table.put('♦', "&diams;");
        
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
        
        // Created only at the first match, so input with nothing to escape needs no buffer. It
        // starts at the source length and grows, since each entity is longer than the char it
        // replaces.
        StringBuffer encoded = null;
        char[] raw = source.toCharArray();
        // Index of the last escaped char. Starting at -1 makes lastMatch + 1 equal 0, the start of
        // the first unescaped run.
        int lastMatch = -1;
        int difference = 0;
        
        char c;
        for (int i=0; i < raw.length; i++) {
            c = raw[i];
            // A non-matching char is not copied here. It only extends the pending run, which is
            // flushed at the next match or after the loop.
            if (table.containsKey(c)) {
                if (encoded == null)
                    encoded = new StringBuffer(source.length());
                // Length of the unescaped run since the previous match. For "x&&y" it is 1 at i =
                // 1, which copies "x", and 0 at i = 2, so adjacent matches put their entities back
                // to back.
                difference = i - (lastMatch + 1);
                if (difference > 0)
                    encoded.append(raw, lastMatch + 1, difference);
                encoded.append(table.get(c));
                lastMatch = i;
            }
        }
        // When nothing matched, including an empty source, the same String object that was passed
        // in is returned without copying.
        if (encoded == null)
            return source;
        
        // Copies the tail after the last match; for "a<b" that is 3 - (1 + 1) = 1 char, "b",
        // giving "a&lt;b".
        difference = raw.length - (lastMatch + 1);
        if (difference > 0)
            encoded.append(raw, lastMatch + 1, difference);
        
        return encoded.toString();
    }
    
}
