/*
 * Integer selectors for the authorization method passed to SDK init, numbered one through four.
 */
package com.soltazo.sdklibrary;

public class AuthType {

    //电话号码
    public static final int AUTH_WITH_MOBILE = 1;

    //二维码
    public static final int AUTH_WITH_QRCODE = 2;

    //游客openid
    public static final int AUTH_OPENID = 3;

    //ticket和token
    public static final int AUTH_TICKET_TOKEN = 4;

}
