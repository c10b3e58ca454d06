package com.soltazo.sdklibrary.kernel.dataModel;

/**
 * An audio ad as the app builds it from the ad reply; duration is in seconds.
 */
public class BaseAdInfo {

    private String adId;
    private String audioUrl;
    private long duration;

    public BaseAdInfo(String adId, String audioUrl, long duration) {
        this.adId = adId;
        this.audioUrl = audioUrl;
        this.duration = duration;
    }

    public String getAdId() {
        return adId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getDuration() {
        return duration;
    }
}
