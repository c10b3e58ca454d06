package com.soltazo.sdklibrary.kernel.network;

import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.dataModel.AppInfo;
import com.soltazo.sdklibrary.kernel.network.impl.TokenInfo;

/**
 * Builds a request url by appending query pieces to the base url in the order they are set.
 */
public class BaseRequestComposer {

    private static final String TAG = "BaseRequestComposer";

    private StringBuilder mRequestBuilder;

    public BaseRequestComposer(String url) {
        mRequestBuilder = new StringBuilder(url);
    }

    /**
     * The client id and bundle id of the app, as PlayerManager.requestSongInfo sends them.
     */
    public void setCommonParam() {
        AppInfo appInfo = SDKInstance.getmInstance().getmAppInfo();
        mRequestBuilder.append(RequestCommonParam.CLIENT_TAG).append(appInfo.getKey());
        mRequestBuilder.append(RequestCommonParam.bundle_id).append(appInfo.getPackageName());
    }

    /**
     * The saved access token, which the refresh call trades for a new one.
     */
    public void setTokenParam() {
        TokenInfo tokenInfo = SDKInstance.getmInstance().getTokenInfo();
        mRequestBuilder.append("&access_token=").append(tokenInfo == null ? "" : tokenInfo.getToken());
    }

    public void setParam(String param) {
        mRequestBuilder.append(param);
    }

    public String getRequestUrl() {
        return mRequestBuilder.toString();
    }
}
