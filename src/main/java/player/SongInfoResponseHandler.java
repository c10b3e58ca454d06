package player;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltazo.sdklibrary.kernel.dataModel.JsonSongInfo;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a track response into a play URL for one quality, or an error code for the callback.
 */
public class SongInfoResponseHandler implements SceneBase.OnSceneBack {

    public interface PlayUrlCallback {
        public void onUrlReady(JsonSongInfo.PlayUrlBean playUrl, String albumId, boolean canDownload);

        public void onError(int errorCode);
    }

    private int quality;
    private PlayUrlCallback callback;

    public SongInfoResponseHandler(int quality, PlayUrlCallback callback) {
        this.quality = quality;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, String s) {
        String errMsg;
        JsonSongInfo jsonSongInfo;

        try {
            // Any non-empty "status" field counts as a failure, before the body is parsed as a
            // song.
            errMsg = new JSONObject(s).optString("status");
            if (!TextUtils.isEmpty(errMsg)) {
                callback.onError(1);
                return;
            }

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            jsonSongInfo = gson.fromJson(s, JsonSongInfo.class);

            // A missing or empty play_url list is reported as code 4.
            if (jsonSongInfo.getPlay_url() == null || jsonSongInfo.getPlay_url().size() == 0) {
                callback.onError(4);
                return;
            }

            // Only the first entry whose quality matches is used; if none match, the callback gets
            // no call at all.
            for (JsonSongInfo.PlayUrlBean playUrlBean : jsonSongInfo.getPlay_url()) {
                if (playUrlBean.getQuality() == quality) {
                    if (playUrlBean.getCode() != 0) {
                        handleErrorCode(playUrlBean.getCode());
                        return;
                    }
                    String albumOpenId = jsonSongInfo.getAlbum_id();
                    boolean canDownload = jsonSongInfo.isCan_download();
                    callback.onUrlReady(playUrlBean, albumOpenId, canDownload);
                    return;
                }
            }
        } catch (JSONException e) {
            Log.d("SongInfoSceneBackImp", "request success, parse json throw exception, e: " + e.getMessage());
            e.printStackTrace();
            callback.onError(1);
            return;
        }
    }

    /**
     * Maps per-URL codes -1, -2 and -3 to callback codes 5, 4 and 6; anything else gives -1.
     */
    private void handleErrorCode(int code) {
        switch (code) {
            case -1:
                callback.onError(5);
                break;
            case -2:
                callback.onError(4);
                break;
            case -3:
                callback.onError(6);
                break;
            default:
                callback.onError(-1);
                break;
        }
    }

    @Override
    public void onFail(int i) {
        callback.onError(1);
    }
}
