/*
 * Composes the refresh-token request: targets the refresh URL, then adds common parameters
 * followed by token parameters.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import com.soltazo.sdklibrary.kernel.network.BaseRequestComposer;
import com.soltazo.sdklibrary.kernel.network.CGIBuilder;

public class RefreshTokenComposer extends BaseRequestComposer {

    public RefreshTokenComposer() {
        super(CGIBuilder.getRefreshTokenUrl());
        setCommonParam();
        setTokenParam();
    }
}
