/*
 * Holds one outgoing OkHttp request while it is being built. The URL is set on a Request.Builder
 * at creation, and subclasses and callers then add headers or a JSON POST body to that same
 * builder. The wrapper also keeps a command id, a priority and the last body text for later reads.
 * A static helper copies device fields from DeviceInfo into an EventBuilder.
 */
package com.soltazo.sdklibrary.kernel.network;

import androidx.annotation.NonNull;

import com.soltazo.sdklibrary.report.DeviceInfo;

import app.telemetry.EventBuilder;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求的数据封装
 */

public abstract class RequestWrapper {

    private static final String TAG = "RequestWrapper";

    /**
     * isUrgentTask compares requestPriority against this value.
     */
    public static int PRIORITY_URGENT = 1;

    public static int PRIORITY_MIDDLE = 2;

    private int requestPriority;

    private String mUrl;

    protected Request.Builder mBuilder;

    /**
     * Empty until setBody stores the JSON text; getBodyMsg returns it because the RequestBody is
     * not read back.
     */
    private String requestMsg = "";

    protected RequestBody requestBody;

    protected int mCmdId;

    public RequestWrapper(int cmdId, String url, int priority) {
        mUrl = url;
        requestPriority = priority;
        mCmdId = cmdId;
        mBuilder = new Request.Builder();
        mBuilder.url(mUrl);
    }


    /**
     * Leaves the priority and command id at 0, so isUrgentTask returns false for requests built
     * this way.
     */
    public RequestWrapper(String url) {
        mBuilder = new Request.Builder();
        mUrl = url;
        mBuilder.url(mUrl);
    }

    public Request.Builder getmBuilder() {
        return mBuilder;
    }

    /**
     * OkHttp's headers() replaces every header already on the builder, including an Authorization
     * header a subclass added earlier.
     */
    public Request.Builder generateRequestwithHeader(Headers headers) {
        mBuilder.headers(headers);
        return mBuilder;
    }

    public String getmUrl() {
        return mUrl;
    }

    public boolean isUrgentTask() {
        return requestPriority == PRIORITY_URGENT;
    }


    public void setmCmdId(int cmdId) {
        this.mCmdId = cmdId;
    }

    public int getmCmdId() {
        return mCmdId;
    }

    /**
     * 设置Post请求的body内容
     *
     * @param msg
     */
    public void setBody(String msg) {
        // Sends the body as UTF-8 JSON. Calling setBody again replaces both the POST body on the
        // builder and the stored message.
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(mediaType, msg);

        mBuilder.post(body);

        requestMsg = msg;
    }

    public String getBodyMsg() {
        return requestMsg;
    }



    /**
     * 填充公共的设备参数
     *
     * @param eventBuilder
     */
    public static void wrapperCommonParams(@NonNull EventBuilder eventBuilder) {
        // The chained setters copy nine device fields from DeviceInfo: region, OS version, locale,
        // device id, app version, brand, session id, carrier and user id.
        eventBuilder.setRegion(DeviceInfo.getRegion())
                .setOsVersion(DeviceInfo.getOsVersion())
                .setLocale(DeviceInfo.getLocale())
                .setDeviceId(DeviceInfo.getDeviceId())
                .setAppVersion(DeviceInfo.getAppVersion())
                .setBrand(DeviceInfo.getBrand())
                .setSessionId(DeviceInfo.getSessionId())
                .setCarrier(DeviceInfo.getCarrier())
                .setUserId(DeviceInfo.getUserId());
    }

}
