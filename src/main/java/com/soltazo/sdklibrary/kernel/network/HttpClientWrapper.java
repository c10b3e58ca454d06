/*
 * Sends a scene's request over one OkHttp client with a 20 s connect timeout and a 10 s read
 * timeout, and reports the outcome to that scene. doConnect queues the call and returns at once.
 * OkHttp later calls onFailure or onResponse on its own thread, and those turn into the scene's
 * onSceneFail or onSceneSuccess.
 */
package com.soltazo.sdklibrary.kernel.network;

import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClientWrapper {

    private static final String TAG = "HttpClientWrapper";
    private OkHttpClient okHttpClient;


    public HttpClientWrapper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS);
        okHttpClient = builder.build();
    }


    /**
     * The request is built from the scene's RequestWrapper builder at call time, so the builder
     * must be fully set up before this is called.
     */
    public void doConnect(SceneBase scene) {
        Call call = okHttpClient.newCall(scene.getRequestWrapper().getmBuilder().build());
        Log.i(TAG,"[networkinfo]:request message is " + scene.getRequestWrapper().getmUrl() + " requestBody is " + scene.getRequestWrapper().getBodyMsg());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A timeout is reported as ET_NETWORK_TIMEOUT; any other IOException is reported
                // as ET_NETWORK.
                if (e instanceof SocketTimeoutException) {
                    // timeout
                    scene.onSceneFail(NetConstants.ErrType.ET_NETWORK_TIMEOUT);
                } else {
                    // other network error
                    scene.onSceneFail(NetConstants.ErrType.ET_NETWORK);
                }
                Log.i(TAG,"[networkinfo]:request failed error message is " + e.getMessage() + " from request " + call.request().url());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully into memory; a read that breaks off fails the scene
                    // with -1, as other network errors do.
                    byte[] buffer = response.body().bytes();
                    // new String(buffer) decodes with the platform default charset, for logging
                    // only.
                    Log.i(TAG,"[networkinfo]:onResponse message is " + new String(buffer) + " from request " + call.request().url());
                    // Every HTTP status, including 4xx and 5xx, goes to onSceneSuccess along with
                    // the code, so the scene must check the code itself.
                    scene.onSceneSuccess(response.code(), buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    scene.onSceneFail(NetConstants.ErrType.ET_NETWORK);
                } finally {
                    // Closing in finally frees the connection whether or not the body read
                    // succeeded.
                    response.close();
                }
            }
        });
    }

}
