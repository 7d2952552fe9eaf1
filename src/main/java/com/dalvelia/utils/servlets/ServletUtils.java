package com.dalvelia.utils.servlets;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Hilfsfunktionen für Servletansprachen.
 */
public class ServletUtils
{
   /** URL Decodier-Charset */
   public static final String UTF8 = "UTF-8";

   /** Parst die Kommandos aus einem QueryString. 
    * @param encodedQueryString URL-codierter String mit den Kommandos (QueryString)
    * @return Alle übertragenen Kommandos, null bei einem Fehler
    */
   public static Map<String, String> parseCommands(String encodedQueryString)
   {
      try
         {
            // Null input gives an empty map that cannot be modified; any exception below gives
            // null.
            if (encodedQueryString == null) return Collections.emptyMap();
            Map<String, String> commands = new HashMap<String, String>();
            // Split before decoding, so an encoded '&' or '=' stays part of its key or value.
            StringTokenizer tok = new StringTokenizer(encodedQueryString, "&");
            while (tok.hasMoreTokens())
               {
                  String query = tok.nextToken();
                  // A token without '=' makes indexOf return -1 and substring throw, so the whole
                  // call returns null.
                  String command = URLDecoder.decode(query.substring(0, query.indexOf('=')), UTF8);
                  String param = URLDecoder.decode(query.substring(query.indexOf('=') + 1), UTF8);
                  // Strips at most one quote on each side, e.g. "abc" becomes abc.
                  if (param.startsWith("\"")) param = param.substring(1);
                  if (param.endsWith("\"")) param = param.substring(0, param.length() - 1);
                  // A repeated key keeps only its last value.
                  commands.put(command, param);
               }
            return commands;
         }
      catch (Throwable th)
         {
            th.printStackTrace();
            return null;
         }
   }
}
