/*
 * Host names for the open API and report services in dev, test and production, plus the integer
 * codes CGIBuilder switches on to choose among them.
 */
package com.soltazo.sdklibrary.kernel.network;

public class CGIConstants {
    public static final String OPENAPI_TEST_ENV = "test.openapi.musicapi.example";
    public static final String OPENAPI_DEV_ENV = "dev.openapi.musicapi.example";
    public static final String OPENAPI_NORMAL_ENV = "openapi.musicapi.example";

    public static final String OPENAPI_REPORT_DEV_ENV = "dev.reportsvc.example";
    public static final String OPENAPI_REPORT_NORMAL_ENV = "www.reportsvc.example";
    public static final String OPENAPI_REPORT_TEST_ENV = "test.reportsvc.example";


    /**
     * These values must stay distinct because they are case labels in CGIBuilder's switches.
     */
    public static final int HOST_TYPE_NORMAL = 0;
    public static final int HOST_TYPE_DEV = 1;
    public static final int HOST_TYPE_TEST = 2;

}
