/*
 * Turns a CGI path and query string into a queued request: the composer builds the URL,
 * SdkTokenRequest adds the bearer token header, and a scene carrying the observer goes to the
 * shared task queue.
 */
package com.soltazo.sdklibrary.kernel.network;

import android.content.Context;

public class JOOXNetworkManager {

    private static final String TAG = "JOOXNetworkManager";

    private Context mContext;


    public JOOXNetworkManager(Context context) {
        this.mContext = context;
    }

    public void doJOOXConnect(String cgi, String paramString, SceneBase.OnSceneBack observer) {
        JooxRequestComposer requestComposer = new JooxRequestComposer(cgi, paramString);

        SdkTokenRequest wrapper = new SdkTokenRequest(requestComposer.getRequestUrl());

        // The two-argument SceneBase constructor gives this scene high priority.
        SceneBase<SdkTokenRequest> scene = new SceneBase<>(wrapper, observer);

        GetTaskImpl.getmInstance().addTask(scene);
    }

}
