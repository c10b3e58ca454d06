/*
 * Builds an error telemetry record that, unlike the other event types, keeps EventBuilder's own
 * setters. userId through brand therefore land in the inherited fields and appear ahead of the
 * error fields in both toString and summary.
 */
package app.telemetry;

public class ErrorEvent extends EventBuilder {

    public static final long EventId = 3000701515L;

    private String errorCode;
    private String errorMessage;
    private int severity;
    private long timestampMs;
    private long eventCount;

    public ErrorEvent() {
        super(EventId);
    }

    /**
     * Returns ErrorEvent, but the inherited setters return EventBuilder. In a chain, call the
     * error setters before any base setter, or cast back.
     */
    public ErrorEvent setErrorCode(String value) {
        this.errorCode = value;
        return this;
    }

    public ErrorEvent setErrorMessage(String value) {
        this.errorMessage = value;
        return this;
    }

    public ErrorEvent setSeverity(int value) {
        this.severity = value;
        return this;
    }

    @Override
    public String toString() {
        String details = String.format(
                "", this.userId, this.sessionId, this.deviceId, this.appVersion,
                this.osVersion, this.locale, this.region, this.carrier, this.brand,
                this.errorCode, this.timestampMs, this.errorMessage, this.eventCount,
                this.severity
        );
        return super.toString() + details;
    }

    @Override
    public String summary() {
        // Six values reach formatLine, the third being fourteen concatenated fields with nulls as
        // empty text, so no padding separators are added.
        return formatLine(
                "", "", "",
                "", "", "",
                EventFormatter.concat(
                        "",
                        this.userId,
                        this.sessionId,
                        this.deviceId,
                        this.appVersion,
                        this.osVersion,
                        this.locale,
                        this.region,
                        this.carrier,
                        this.brand,
                        this.errorCode,
                        this.timestampMs,
                        this.errorMessage,
                        this.eventCount,
                        this.severity
                ),
                "", "", ""
        );
    }
}
