/*
 * Serializes one event as a flat JSON object string with Gson, taking the id and summary from the
 * event and the package name from the given context.
 */
package com.soltazo.sdklibrary.report;

import android.content.Context;

import com.google.gson.JsonObject;

import app.telemetry.EventBuilder;

/**
 * Builds the JSON body of a report: {"id":..,"package":..,"summary":..}.
 */
public class ReportBodyBuilder {

    public static String build(Context context, EventBuilder event) {
        JsonObject body = new JsonObject();
        body.addProperty("id", event.getId());
        body.addProperty("package", context.getPackageName());
        body.addProperty("summary", event.summary());
        return body.toString();
    }
}
