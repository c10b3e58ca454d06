package com.soltazo.sdklibrary.kernel.dataModel;

import java.util.List;

/**
 * The track reply, read by Gson; field names follow the reply's keys.
 */
public class JsonSongInfo {

    private String album_id;
    private boolean can_download;
    private List<PlayUrlBean> play_url;

    public String getAlbum_id() {
        return album_id;
    }

    public boolean isCan_download() {
        return can_download;
    }

    public List<PlayUrlBean> getPlay_url() {
        return play_url;
    }

    /**
     * One quality of the track; code 0 means it may be played, others say why not.
     */
    public static class PlayUrlBean {

        private String url;
        private int quality;
        private int code;

        public String getUrl() {
            return url;
        }

        public int getQuality() {
            return quality;
        }

        public int getCode() {
            return code;
        }
    }
}
