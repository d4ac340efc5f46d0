/*
 * Stand-in for the routing engine's instruction translator (oracle.spatial.router.util), which
 * can't be had here: it has no translations, so every text comes back as it is.
 */
package oracle.spatial.router.util;

import java.util.Locale;

public class RouteTranslator {
    public static String translate(String text, Locale locale) {
        return text;
    }
}
