/*
 * Receives the raw outcome of a request through NetSceneCallBack, decides whether it succeeded,
 * and passes it to an optional OnSceneBack on the main thread. A success body is parsed as JSON.
 * Its "status" field, or the HTTP code when that field is empty, becomes the result code;
 * "error_code" replaces it when the status is UNAUTHORIZED_ERROR. Any other code than SUCCESS
 * takes the fail path, which logs the user out for unauthorized codes before calling onFail.
 * Failures reported through onSceneFail go straight to onFail.
 */
package com.soltazo.sdklibrary.kernel.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import util.JsonWrapper;
import util.StringUtils;

import com.soltazo.sdklibrary.NetworkState;
import com.soltazo.sdklibrary.SDKInstance;
import com.tencent.mars.xlog.Log;

/**
 * base class for network scenes, delivers results on the main thread
 */
public class SceneBase<T extends RequestWrapper> implements NetSceneCallBack {

    protected static final String TAG = "SceneBase";

    private static int PRIORITY_HIGH = 1;// 高优先级
    private static int PRIORITY_LOW = 2;// 低优先级

    /**
     * The constructors set both taskPriority and priority from their argument; only taskPriority
     * changes later, through setTaskPriority.
     */
    private int taskPriority = PRIORITY_HIGH;

    protected T mRequestWrapper;

    private Handler mainHandler;

    private int priority;


    /**
     * When false, success results are dropped while failures are still delivered.
     */
    private boolean needCallExt = true;//是否需要调用对外的成功回调

    /**
     * 对外的回调
     */
    public interface OnSceneBack {

        /**
         * 成功回调
         */
        void onSuccess(int responseCode, String jsonResponse);

        /**
         * 失败回调
         *
         * @param errCode
         */
        void onFail(int errCode);
    }

    protected OnSceneBack mCallBack;


    /**
     * With no callback, responses are still parsed, but nothing is delivered.
     */
    public SceneBase(T requestWrapper) {
        this(requestWrapper, PRIORITY_HIGH);
    }


    public SceneBase(T requestWrapper, OnSceneBack callBack) {
        this(requestWrapper, callBack, PRIORITY_HIGH);
    }


    /**
     * Delegates to the priority constructor first, then overrides the default of true.
     */
    public SceneBase(T requestWrapper, OnSceneBack callBack, boolean needCallExt) {
        this(requestWrapper, callBack, PRIORITY_HIGH);
        this.needCallExt = needCallExt;
    }


    public SceneBase(T requestWrapper, int priority) {
        mRequestWrapper = requestWrapper;
        taskPriority = priority;
        // A Handler on the main Looper lets the scene be built on any thread while its callbacks
        // still run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        this.priority = priority;
    }


    public SceneBase(T requestWrapper, OnSceneBack callBack, int priority) {
        mRequestWrapper = requestWrapper;
        mCallBack = callBack;
        taskPriority = priority;
        mainHandler = new Handler(Looper.getMainLooper());
        this.priority = priority;
    }


    public T getRequestWrapper() {
        return mRequestWrapper;
    }

    /**
     * Examples: HTTP 200 with an empty status returns 200; status "500" returns 500 whatever the
     * HTTP code. A non-numeric status or error_code makes parseInt throw NumberFormatException,
     * which escapes to the caller of onSceneSuccess.
     */
    private int getCallbackCode(int responseCode, String statusCodeString, String errCodeString) {

        Log.i(TAG, "getErrorStatusCode -> responseCode：" + responseCode +
                "， statusCodeString: " + statusCodeString +
                "， errCodeString: " + errCodeString);

        int statusCode;

        // An empty status string falls back to the HTTP response code.
        if (StringUtils.isEmpty(statusCodeString)) {
            statusCode = responseCode;
        } else {
            statusCode = Integer.parseInt(statusCodeString);

            // 401 时以 error_code 作为具体错误码
            if (statusCode == NetworkState.UNAUTHORIZED_ERROR && !TextUtils.isEmpty(errCodeString)) {
                statusCode = Integer.parseInt(errCodeString);
            }
        }

        return statusCode;
    }

    /**
     * 判断是否需要logout操作
     */
    private boolean isUnauthorizedError(int statusCode) {
        // Any of these codes makes the fail path call logout, whether the code came from the HTTP
        // status, the status field or error_code.
        switch (statusCode) {
            case NetworkState.UNAUTHORIZED_ERROR:
            case -40101:
            case -40102:
            case -40103:
            case -40104:
            case -40105:
                return true;
        }
        return false;
    }

    @Override
    public void onSceneSuccess(int responseCode, byte[] jsonResponse) {

        // Both decodings use the platform default charset, and the callback receives this raw
        // text.
        String json = new String(jsonResponse);

        JsonWrapper wrapper = new JsonWrapper(new String(jsonResponse));

        String statusCodeString = wrapper.getString("status");

        String errCodeString = wrapper.getString("error_code");

        int callbackCode = getCallbackCode(responseCode, statusCodeString, errCodeString);

        // Any code other than SUCCESS goes to callBackWhenFail, whether it came from the body or
        // from the HTTP status.
        if (callbackCode != NetworkState.SUCCESS) {
            callBackWhenFail(callbackCode);
        } else {
            //返回值为200，直接在这里回调对外
            callBackWhenSuccess(responseCode, json);
        }

    }


    private void callBackWhenSuccess(final int responseCode, final String jsonResponse) {

        // Checked before posting, so nothing is queued on the main thread when there is no
        // receiver or success delivery is turned off.
        if (mCallBack == null || !needCallExt) {
            return;
        }

        mainHandler.post(new Runnable() {

            @Override
            public void run() {


                // Exceptions thrown by the caller's onSuccess are caught and logged, so they do
                // not leave the main-thread Runnable.
                try {
                    mCallBack.onSuccess(responseCode, jsonResponse);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "ERROR HAPPENED while call success for " +
                            jsonResponse);
                }

            }

        });
    }

    /**
     * Unlike onSceneFail, this route checks isUnauthorizedError, calls logout before onFail, and
     * catches exceptions from either call.
     */
    public void callBackWhenFail(final int errCode) {

        if (mCallBack == null) {
            return;
        }

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {

                    if (isUnauthorizedError(errCode)) {
                        Log.e(TAG, "login failed with errCode " + errCode);

                        // Runs on the main thread, just before the caller's onFail is invoked.
                        SDKInstance.getmInstance().logout();
                    }

                    mCallBack.onFail(errCode);
                } catch (Exception e) {
                    Log.e(TAG, "ERROR HAPPENED while call fail !! ");
                }

            }

        });
    }

    public void setTaskPriority(int priority) {
        taskPriority = priority;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    /**
     * Codes arriving here skip getCallbackCode and the logout check, and exceptions from onFail
     * are not caught.
     */
    @Override
    public void onSceneFail(final int errCode) {
        if (mCallBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onFail(errCode);

                }
            });
        }
    }

    public String getTAG() {
        return "";
    }

    /**
     * Lets other code post work to the same thread that runs the callbacks.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
