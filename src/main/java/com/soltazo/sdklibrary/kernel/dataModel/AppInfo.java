/*
 * Holds an app's key, package name and bundleid. The key and package-name getters return the
 * stored values only when SDKInstance.ENVIR_TYPE equals PUBLISH.
 */
package com.soltazo.sdklibrary.kernel.dataModel;

import com.soltazo.sdklibrary.SDKInstance;

public class AppInfo {

    public String key;
    public String mPackageName;
    public String bundleid;

    public AppInfo(String key,String packageName,String bundleid){
        this.key=key;
        this.mPackageName = packageName;
        this.bundleid = bundleid;
    }

    public String getKey() {
        // In any other environment a fixed value replaces the stored key, so a value given to
        // setKey is not seen through this getter there.
        if(SDKInstance.ENVIR_TYPE!=SDKInstance.PUBLISH){
            return "";
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPackageName() {
        // Outside PUBLISH the fixed string "1" is returned in place of mPackageName.
        if(SDKInstance.ENVIR_TYPE!=SDKInstance.PUBLISH){
            return "1";
        }
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
