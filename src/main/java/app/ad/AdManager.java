/*
 * Builds a signed ad request and hands it to the network task queue; the server's reply reaches
 * the caller's OnSceneBack through the AdInfoScene that wraps the request.
 */
package app.ad;

import util.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltazo.sdklibrary.ad.AudioAd;
import com.soltazo.sdklibrary.kernel.network.CGIBuilder;
import com.soltazo.sdklibrary.kernel.network.CommonRequest;
import com.soltazo.sdklibrary.kernel.network.GetTaskImpl;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.kernel.network.impl.AdInfoScene;
import com.tencent.mars.xlog.Log;

/**
 *	管理广告
 */

public class AdManager {
    private static String TAG = "AdManager";

    /**
     * 跟服务器拉广告
     */
    public static void requestAdInfo(SceneBase.OnSceneBack onSceneBack) {

        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        try {
            String body = gson.toJson(AudioAd.signHead(SharedPreferencesUtil.getInstance().getString("openId", "")));
            CommonRequest request = new CommonRequest(CGIBuilder.getAdUrl());
            request.setBody(body);
            AdInfoScene scene = new AdInfoScene(request, onSceneBack);
            GetTaskImpl.getmInstance().addTask(scene);
        } catch (Exception e) {
            // A failure before addTask means no scene is queued, so the callback is never handed
            // on from here.
            e.printStackTrace();
            Log.e(TAG, "error while request for add " + e.getMessage());
        }
    }

}
