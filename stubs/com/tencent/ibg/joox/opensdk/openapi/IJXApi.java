/*
 * Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): sends a sign-in request to
 * the sign-in app and reads its answer.
 */
package com.tencent.ibg.joox.opensdk.openapi;

import android.content.Intent;

import com.tencent.ibg.joox.opensdk.model.BaseReq;

public interface IJXApi {

    boolean sendRequest(BaseReq req);

    boolean handleIntent(Intent intent, IJXApiEventHandler handler);
}
