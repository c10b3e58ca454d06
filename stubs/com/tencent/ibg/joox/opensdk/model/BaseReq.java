/*
 * Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): the base of a request sent
 * to the sign-in app.
 */
package com.tencent.ibg.joox.opensdk.model;

public class BaseReq {
}
