/*
 * Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the base of an answer from
 * the sign-in app; errCode 0 is success and -2 a cancel.
 */
package com.tencent.ibg.joox.opensdk.model;

public class BaseResp {

    public int errCode;
}
