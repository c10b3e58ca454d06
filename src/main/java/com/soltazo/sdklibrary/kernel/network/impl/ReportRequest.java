/*
 * Request for the report endpoint whose body is either built from an EventBuilder, after common
 * parameters are added to it, or given as a ready string.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import android.content.Context;

import com.soltazo.sdklibrary.kernel.network.CGIBuilder;
import com.soltazo.sdklibrary.kernel.network.RequestWrapper;
import com.soltazo.sdklibrary.report.ReportBodyBuilder;

import app.telemetry.EventBuilder;

public class ReportRequest extends RequestWrapper {

    private Context app;

    public ReportRequest(Context context, EventBuilder builder) {
        super(CGIBuilder.getReportUrl());
        // Set before setStatBuilder runs, because building the body needs the application context.
        app = context.getApplicationContext();
        RequestWrapper.wrapperCommonParams(builder);
        setStatBuilder(builder);
    }

    /**
     * This form leaves app null, so a later setStatBuilder call passes null to ReportBodyBuilder.
     */
    public ReportRequest(Context context, String body) {
        super(CGIBuilder.getReportUrl());
        setBody(body);
    }

    public void setStatBuilder(EventBuilder builder) {
        setBody(ReportBodyBuilder.build(app, builder));
    }
}
