/*
 * Holds query-string fragments for request URLs. Every field except CLIENT_TAG starts with '&', so
 * CLIENT_TAG goes first, and each value is appended after its '='; SCOPE already carries its
 * value.
 */
package com.soltazo.sdklibrary.kernel.network;

public class RequestCommonParam {
    public static String CLIENT_TAG = "client_id=";

    public static String RESPONSE_TYPE = "&response_type=";

    public static String SCOPE = "&scope=public";

    public static String country = "&country=";

    public static String language = "&lang=";

    public static String bundle_id = "&bundleid=";

    public static String number = "&num=";

    public static String index = "&index=";

}
