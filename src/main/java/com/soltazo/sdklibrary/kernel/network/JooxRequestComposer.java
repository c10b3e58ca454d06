/*
 * Builds a URL as host prefix, cgi, '?', then paramString, in that order; for example, cgi "a/b"
 * with "x=1" yields the host followed by "a/b?x=1".
 */
package com.soltazo.sdklibrary.kernel.network;

public class JooxRequestComposer {
    private final static String TAG = "JooxRequestComposer";

    private StringBuilder mRequestBuilder;


    public JooxRequestComposer(String cgi, String paramString) {
        mRequestBuilder = new StringBuilder();
        mRequestBuilder.append(CGIBuilder.getHostTypeUrl());
        mRequestBuilder.append(cgi);
        // The '?' is always appended, so an empty paramString yields a URL ending in '?'.
        mRequestBuilder.append("?");
        mRequestBuilder.append(paramString);
    }




    public String getRequestUrl() {
        return mRequestBuilder.toString();
    }

}
