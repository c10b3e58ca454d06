package com.soltazo.sdklibrary.down.keep;

/**
 * Two public long counters, total and read, for reporting progress.
 */
public class Progress {
    public long total;
    public long read;
}
