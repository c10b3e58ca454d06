/*
 * Adds nine shared context fields to EventRecord, each with a setter that stores its value and
 * returns this for chaining. Subclasses override these setters with covariant returns, and some
 * redirect the value into their own fields instead of these.
 */
package app.telemetry;

/**
 * Does not override summary, so calling summary on a plain EventBuilder reaches EventRecord's
 * version, which throws NullPointerException.
 */
public class EventBuilder extends EventRecord {
    /**
     * Protected so that ErrorEvent can read them directly when rendering.
     */
    protected String userId;
    protected String sessionId;
    protected String deviceId;
    protected String appVersion;
    protected String osVersion;
    protected String locale;
    protected String region;
    protected String carrier;
    protected String brand;

    public EventBuilder(long id) {
        super(id);
    }

    public EventBuilder setUserId(String value) {
        this.userId = value;
        return this;
    }

    public EventBuilder setSessionId(String value) {
        this.sessionId = value;
        return this;
    }

    public EventBuilder setDeviceId(String value) {
        this.deviceId = value;
        return this;
    }

    public EventBuilder setAppVersion(String value) {
        this.appVersion = value;
        return this;
    }

    public EventBuilder setOsVersion(String value) {
        this.osVersion = value;
        return this;
    }

    public EventBuilder setLocale(String value) {
        this.locale = value;
        return this;
    }

    public EventBuilder setRegion(String value) {
        this.region = value;
        return this;
    }

    public EventBuilder setCarrier(String value) {
        this.carrier = value;
        return this;
    }

    public EventBuilder setBrand(String value) {
        this.brand = value;
        return this;
    }
}
