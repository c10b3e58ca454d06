/*
 * Builds the request URLs for the open API, report and ad services. A static block reads
 * SDKInstance.ENVIR_TYPE once and picks a host type and scheme: https for PUBLISH and TEST, http
 * for any other value. Each getter builds its URL on first call and caches it in a static field,
 * so the environment seen the first time is the one used for the process's lifetime.
 */
package com.soltazo.sdklibrary.kernel.network;

import com.soltazo.sdklibrary.R;
import com.soltazo.sdklibrary.SDKInstance;

public class CGIBuilder {

    private static final String TAG = "CGIBuilder";


    /**
     * URL scheme prefix set by the static block.
     */
    public static String header;

    /**
     * Lazily filled caches, so each base URL is built at most once unless reset to null.
     */
    private static String hostUrl = null;
    private static String adUrl = null;
    private static String reportUrl = null;


    private static String authorize_url = null;
    private static String refresh_token_url = null;

    public static String get_report_url = null; //report url
    public static String get_user_info_url = null;

    public static String get_token_with_openId = null;
    public static String get_match_song_url = null;

    public static String get_token_with_ticket_token = null;


    /**
     * One of the CGIConstants HOST_TYPE_ codes, chosen from ENVIR_TYPE when the class is
     * initialized.
     */
    public static int mHostType;

    static {
        // Runs once, when this class is first used, so ENVIR_TYPE must already hold its final
        // value by then.
        if(SDKInstance.ENVIR_TYPE == SDKInstance.PUBLISH) {//normal env
            mHostType = CGIConstants.HOST_TYPE_NORMAL;
            header = "https://";
        }else if(SDKInstance.ENVIR_TYPE == SDKInstance.TEST){// test env
            mHostType = CGIConstants.HOST_TYPE_TEST;
            header = "https://";
        }else{
            mHostType = CGIConstants.HOST_TYPE_DEV;//dev env
            header = "http://";
        }

    }


    public static String getHostTypeUrl(){
        if(hostUrl==null) {
            String hostType = "";
            switch (mHostType) {
                case CGIConstants.HOST_TYPE_DEV:
                    hostType = CGIConstants.OPENAPI_DEV_ENV;
                    break;
                case CGIConstants.HOST_TYPE_NORMAL:
                    hostType = CGIConstants.OPENAPI_NORMAL_ENV;
                    break;
                case CGIConstants.HOST_TYPE_TEST:
                    hostType = CGIConstants.OPENAPI_TEST_ENV;
                    break;
            }
            hostUrl = header + hostType + "/";
        }
        return hostUrl;
    }

    /**
     * Reads a string resource through SDKInstance.mInstance's context, so the SDK instance and its
     * context must exist before the first call. An unmatched host type leaves adUrl null, which is
     * returned, and the lookup is tried again next time.
     */
    public static String getAdUrl(){
        if(adUrl==null) {
            switch (mHostType) {
                case CGIConstants.HOST_TYPE_DEV:
                    adUrl = SDKInstance.mInstance.getmContext().getString(R.string.cgi_url_adinfo_dev);
                    break;
                case CGIConstants.HOST_TYPE_NORMAL:
                    adUrl = SDKInstance.mInstance.getmContext().getString(R.string.cgi_url_adinfo_production);
                    break;
                case CGIConstants.HOST_TYPE_TEST:
                    adUrl = SDKInstance.mInstance.getmContext().getString(R.string.cgi_url_adinfo_test);;
                    break;
            }
        }
        return adUrl;
    }

    private static String getReportHostUrl(){
        if(reportUrl==null) {
            String reportType = "";
            switch (mHostType) {
                case CGIConstants.HOST_TYPE_DEV:
                    reportType = CGIConstants.OPENAPI_REPORT_DEV_ENV;
                    break;
                case CGIConstants.HOST_TYPE_NORMAL:
                    reportType = CGIConstants.OPENAPI_REPORT_NORMAL_ENV;
                    break;
                case CGIConstants.HOST_TYPE_TEST:
                    reportType = CGIConstants.OPENAPI_REPORT_TEST_ENV;
                    break;
            }
            reportUrl = header + reportType + "/";
        }
        return reportUrl;
    }

    /**
     * Only the path is cached here; the host part comes from getHostTypeUrl on every call.
     */
    private static String getAuthorizeUrl(){
        if(authorize_url==null) {
            authorize_url = "v1/authorize";
        }
        return getHostTypeUrl() + authorize_url;
    }

    /**
     * Ends with "?" so query parameters can be appended straight after.
     */
    public static String getRefreshTokenUrl(){
        if(refresh_token_url==null) {
            refresh_token_url = "v1/refresh_token?";
        }
        return getHostTypeUrl() + refresh_token_url;
    }

    public static String getReportUrl(){
        if(get_report_url==null) {
            get_report_url = getReportHostUrl() + "joox_sdk_report/report_logid";
        }
        return get_report_url;
    }

    /**
     * The full URL is cached, so it keeps the host that was current at its first call.
     */
    public static String getUserInfoUrl(){
        if(get_user_info_url==null) {
            get_user_info_url = getHostTypeUrl() + "v2/user/me/profile";
        }
        return get_user_info_url;
    }

    /**
     * Ends with "?" for appended query parameters, like the refresh-token URL.
     */
    public static String getTokenWithOpenId(){
        if(get_token_with_openId==null) {
            get_token_with_openId = getHostTypeUrl() + "v2/authorize?";
        }
        return get_token_with_openId;
    }

    public static String getMatchSongUrl(){
        if(get_match_song_url==null) {
            get_match_song_url = getHostTypeUrl() + "v1/match_song";
        }
        return get_match_song_url;
    }

    public static String getTokenWithTicketToken(){
        if(get_token_with_ticket_token==null) {
            get_token_with_ticket_token = getHostTypeUrl() + "v1/get_access_token?";
        }
        return get_token_with_ticket_token;
    }



}
