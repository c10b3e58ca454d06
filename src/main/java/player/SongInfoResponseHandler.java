/*
 * Turns a track-info reply into a play URL for one requested quality and reports the outcome
 * through a PlayUrlCallback. A non-empty "status" field, a JSON parse failure or a failed request
 * all map to UPDATE_SONG_INFO_ERROR, while a missing or empty play_url list maps to
 * NO_RESOURCE_URL_IN_SERVER. Otherwise the first entry with the requested quality decides the
 * outcome. A non-zero code is translated by handleErrorCode, and code 0 yields onUrlReady with the
 * album id and download flag.
 */
package player;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltazo.sdklibrary.PlayErrState;
import com.soltazo.sdklibrary.kernel.dataModel.JsonSongInfo;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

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
    public void onSuccess(int responseCode, String jsonResponse) {
        String errMsg;
        JsonSongInfo jsonSongInfo;

        try {
            // optString gives "" when the field is absent, so only a present, non-empty status
            // counts as an error; invalid JSON throws JSONException here.
            errMsg = new JSONObject(jsonResponse).optString("status");
            if (!TextUtils.isEmpty(errMsg)) {
                callback.onError(PlayErrState.UPDATE_SONG_INFO_ERROR);
                return;
            }

            Gson gson = new GsonBuilder().create();
            jsonSongInfo = gson.fromJson(jsonResponse, JsonSongInfo.class);

            if (jsonSongInfo.getPlay_url() == null || jsonSongInfo.getPlay_url().size() == 0) {
                callback.onError(PlayErrState.NO_RESOURCE_URL_IN_SERVER);
                return;
            }

            // When no entry has the requested quality, the method returns without calling the
            // callback.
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
            callback.onError(PlayErrState.UPDATE_SONG_INFO_ERROR);
            return;
        }
    }

    /**
     * Example: -1 gives NO_AUTHORITY_TO_PLAY, -2 NO_RESOURCE_URL_IN_SERVER, -3
     * TOKEN_SCOPE_LIMITED, and any other code, such as 5, PLAYER_UNKNOW_ERROR.
     */
    private void handleErrorCode(int code) {
        switch (code) {
            case -1:
                callback.onError(PlayErrState.NO_AUTHORITY_TO_PLAY);
                break;
            case -2:
                callback.onError(PlayErrState.NO_RESOURCE_URL_IN_SERVER);
                break;
            case -3:
                callback.onError(PlayErrState.TOKEN_SCOPE_LIMITED);
                break;
            default:
                callback.onError(PlayErrState.PLAYER_UNKNOW_ERROR);
                break;
        }
    }

    @Override
    public void onFail(int errCode) {
        // The failure code from the request is dropped; callers always see UPDATE_SONG_INFO_ERROR.
        callback.onError(PlayErrState.UPDATE_SONG_INFO_ERROR);
    }
}
