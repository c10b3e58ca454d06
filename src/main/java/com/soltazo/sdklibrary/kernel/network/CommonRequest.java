/*
 * A RequestWrapper built from a URL alone; its setBody override only passes the body on to
 * RequestWrapper.
 */
package com.soltazo.sdklibrary.kernel.network;

public class CommonRequest extends RequestWrapper {

    private static String TAG = "CommonRequest";

    public CommonRequest(String url) {
        super(url);
    }

    @Override
    public void setBody(String body) {
        super.setBody(body);
    }

}
