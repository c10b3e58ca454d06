/*
 * Stand-in for the audio fingerprint library's point, which can't be had here: one fingerprint
 * hash and the time it matched at, as SongMatchRequest reads them.
 */
package com.tencent.ibg.fingerprint.rule;

public class FingerprintPoint {

    public long hash;

    public int matchTime;

    public FingerprintPoint(long hash, int matchTime) {
        this.hash = hash;
        this.matchTime = matchTime;
    }
}
