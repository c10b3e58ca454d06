package com.soltazo.sdklibrary.report;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import util.SharedPreferencesUtil;
import util.StringUtils;
import util.VersionInfo;

import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.dataModel.UserInfo;

import java.util.Locale;
import java.util.UUID;

/**
 * The device fields every report carries.
 */
public class DeviceInfo {

    /**
     * Made once per process.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * The signed-in user's country, else the default locale's.
     */
    public static String getRegion() {
        UserInfo userInfo = SDKInstance.getmInstance().getUserManager().getUserInfo();
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getCountry())) {
            return userInfo.getCountry();
        }
        return Locale.getDefault().getCountry();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * The device id given to init (the Android id when none was given).
     */
    public static String getDeviceId() {
        return SDKInstance.getmInstance().getmDeviceId();
    }

    public static String getAppVersion() {
        return VersionInfo.VERSION_NAME;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static String getCarrier() {
        TelephonyManager manager = (TelephonyManager) SDKInstance.getmInstance().getmContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /**
     * The stored open id, "" when no one is signed in.
     */
    public static String getUserId() {
        return SharedPreferencesUtil.getInstance().getString("openId", "");
    }
}
