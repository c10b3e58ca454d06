/*
 * Holds shared numeric constants for the network layer: a timeout, a cap on running tasks, an HTTP
 * status, error codes and traffic categories.
 */
package com.soltazo.sdklibrary.kernel.network;

public class NetConstants {

    /**
     * Milliseconds: 60 × 1000 = 60000, which is one minute.
     */
    public static final int DEFAULT_TIMEOUT = 60 * 1000;

    public static final int MAX_RUNNING_TASK = 3;

    /**
     * 416 is the HTTP status Range Not Satisfiable, returned when a requested byte range lies
     * outside the resource.
     */
    public static final int DOWNLOAD_RANGE_OVERFLOW = 416;


    public interface ErrType {
        /**
         * Zero means success, and every failure code below is negative.
         */
        int ET_OK = 0;

        int ET_NETWORK = -1;
        int ET_NETWORK_PACK = -2;
        int ET_IPFORBIDDEN = -3;
        int ET_LOCAL = -4;
        int ET_NETWORK_TIMEOUT = -5;
    }

    public static final int NETWORK_TRAFFIC_AUDIO_PLAY = 0;
    public static final int NETWORK_TRAFFIC_AUDIO_DOWNLOAD = 1;
    public static final int NETWORK_TRAFFIC_IMAGE_DOWNLOAD = 2;
    public static final int NETWORK_TRAFFIC_CGI = 3;
    public static final int NETWORK_TRAFFIC_STATE_UPLOAD = 4;
    public static final int NETWORK_TRAFFIC_OTHER = 5;

}
