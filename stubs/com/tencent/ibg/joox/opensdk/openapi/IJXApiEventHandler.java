/*
 * Stand-in for the sign-in SDK (a sign-in service, not rebuilt here): told the requests and
 * answers that IJXApi.handleIntent reads from an intent.
 */
package com.tencent.ibg.joox.opensdk.openapi;

import com.tencent.ibg.joox.opensdk.model.BaseReq;
import com.tencent.ibg.joox.opensdk.model.BaseResp;

public interface IJXApiEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
