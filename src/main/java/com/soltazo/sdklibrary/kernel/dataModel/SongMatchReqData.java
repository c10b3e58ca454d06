package com.soltazo.sdklibrary.kernel.dataModel;

import com.tencent.ibg.fingerprint.rule.FingerprintPoint;

import java.util.List;

/**
 * What a song match request sends; times and total duration are in milliseconds.
 */
public class SongMatchReqData {

    private List<FingerprintPoint> fingerPrints;
    private long fingerPrintStartTime;
    private long fingerPrintEndTime;
    private long totalDuration;
    private MetaData metaData;
    private String version;

    public SongMatchReqData(List<FingerprintPoint> fingerPrints, long fingerPrintStartTime,
                            long fingerPrintEndTime, long totalDuration, MetaData metaData,
                            String version) {
        this.fingerPrints = fingerPrints;
        this.fingerPrintStartTime = fingerPrintStartTime;
        this.fingerPrintEndTime = fingerPrintEndTime;
        this.totalDuration = totalDuration;
        this.metaData = metaData;
        this.version = version;
    }

    public List<FingerprintPoint> getFingerPrints() {
        return fingerPrints;
    }

    public long getFingerPrintStartTime() {
        return fingerPrintStartTime;
    }

    public long getFingerPrintEndTime() {
        return fingerPrintEndTime;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public String getVersion() {
        return version;
    }
}
