/*
 * Stand-in for the platform's URL SDK (com.quatetor.urlmaker), which rewrites the user-centre URL on
 * non-OTT platforms. The platform is not available here: the URL is given back as it is.
 */
package com.quatetor.urlmaker;

public class UrlMaker {

    public static String makeUrl(String url) throws Exception {
        return url;
    }
}
