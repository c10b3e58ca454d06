/*
 * Builds the song-match request: the constructor targets the match-song URL through
 * SdkTokenRequest and serializes a SongMatchReqData into a JSON body. That body holds the
 * fingerprint sequence, its start and end times, the total duration, the song metadata and a
 * version.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import android.util.Log;

import com.soltazo.sdklibrary.kernel.dataModel.SongMatchReqData;
import com.soltazo.sdklibrary.kernel.network.CGIBuilder;
import com.soltazo.sdklibrary.kernel.network.SdkTokenRequest;
import com.tencent.ibg.fingerprint.rule.FingerprintPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SongMatchRequest extends SdkTokenRequest {
    public static String TAG = "SongMatchRequest";

    public SongMatchRequest(SongMatchReqData data) {
        super(CGIBuilder.getMatchSongUrl());
        setStatBuilder(data);
    }

    /**
     * If any put throws JSONException, setBody is skipped and the error is only printed, so no
     * body from this data is set.
     */
    public void setStatBuilder(SongMatchReqData data) {
        JSONObject reqData = new JSONObject();

        try {
            JSONArray fingerprints = new JSONArray();
            List<FingerprintPoint> fingerprintPointList = data.getFingerPrints();
            // Each point becomes a two-element array [hash, matchTime]; for example, points (h1,
            // 120) and (h2, 250) give [[h1,120],[h2,250]], and an empty list yields an empty
            // array.
            for (FingerprintPoint finger : fingerprintPointList) {
                JSONArray js = new JSONArray();
                js.put(finger.hash);
                js.put(finger.matchTime);
                fingerprints.put(js);
            }
            reqData.put("fingerprints_start_time_ms", data.getFingerPrintStartTime());// 指纹抽取开始时间（ms）
            reqData.put("fingerprints_end_time_ms", data.getFingerPrintEndTime());
            reqData.put("fingerprints", fingerprints);       // 指纹序列，每个元素为一个数组，数组的第一个元素为指纹hash值，第二个元素为匹配时间
            reqData.put("total_duration", data.getTotalDuration());  // 歌曲总时长

            JSONObject meta_data = new JSONObject();
            meta_data.put("song_name", data.getMetaData().getSongName());
            meta_data.put("artist_name", data.getMetaData().getArtistName());
            meta_data.put("album_name", data.getMetaData().getAlbumName());

            reqData.put("meta_data", meta_data);// 歌曲描述：歌名,艺术家名,专辑名

            reqData.put("version", data.getVersion());

            // The whole body, including every fingerprint, is written to the Android log.
            Log.d(TAG, reqData.toString());
            setBody(reqData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
