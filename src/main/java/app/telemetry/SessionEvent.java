/*
 * Builds a session telemetry record with twenty-two fields of its own. The nine inherited setters
 * are overridden to fill sessionToken through sessionGroup rather than EventBuilder's context
 * fields, and further setters fill keys, labels, notes, counters, origin, rank and score. Every
 * setter returns this SessionEvent, for chaining in any order. toString and summary read all
 * twenty-two fields in declaration order: the former through String.format after EventRecord's
 * base text, the latter as one concatenated value handed to formatLine.
 */
package app.telemetry;

public class SessionEvent extends EventBuilder {

    public static final long EventId = 3000701485L;

    /**
     * The first nine fields are reached only through the overridden base setters, matched in order
     * from setUserId to sessionToken up to setBrand to sessionGroup.
     */
    private String sessionToken;
    private String sessionSource;
    private String sessionState;
    private String sessionReferrer;
    private String sessionCampaign;
    private String sessionMedium;
    private String sessionTerm;
    private String sessionContent;
    private String sessionGroup;
    private String sessionKey;
    /**
     * sessionStart and sessionLength are longs; they render in decimal alongside the string
     * fields.
     */
    private long   sessionStart;
    private String sessionLabel;
    private long   sessionLength;
    private String sessionNote;
    /**
     * The counters are ints. summary prints them in decimal, and toString passes them to
     * String.format as boxed Integer arguments.
     */
    private int    eventTotal;
    private int    launchCount;
    private int    crashCount;
    private int    pauseCount;
    private int    resumeCount;
    private String sessionOrigin;
    private int    sessionRank;
    private int    sessionScore;

    /**
     * Fixes the record id to EventId; the id is the first value in EventRecord.toString.
     */
    public SessionEvent() {
        super(EventId);
    }

    /**
     * The covariant return keeps the chain typed as SessionEvent, so session-only setters can
     * follow.
     */
    @Override
    public SessionEvent setUserId(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    @Override
    public SessionEvent setSessionId(String sessionSource) {
        this.sessionSource = sessionSource;
        return this;
    }

    @Override
    public SessionEvent setDeviceId(String sessionState) {
        this.sessionState = sessionState;
        return this;
    }

    @Override
    public SessionEvent setAppVersion(String sessionReferrer) {
        this.sessionReferrer = sessionReferrer;
        return this;
    }

    @Override
    public SessionEvent setOsVersion(String sessionCampaign) {
        this.sessionCampaign = sessionCampaign;
        return this;
    }

    @Override
    public SessionEvent setLocale(String sessionMedium) {
        this.sessionMedium = sessionMedium;
        return this;
    }

    @Override
    public SessionEvent setRegion(String sessionTerm) {
        this.sessionTerm = sessionTerm;
        return this;
    }

    @Override
    public SessionEvent setCarrier(String sessionContent) {
        this.sessionContent = sessionContent;
        return this;
    }

    @Override
    public SessionEvent setBrand(String sessionGroup) {
        this.sessionGroup = sessionGroup;
        return this;
    }

    /**
     * The session-only setters store the value as given; a null string later renders as empty text
     * in summary.
     */
    public SessionEvent setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public SessionEvent setSessionLabel(String sessionLabel) {
        this.sessionLabel = sessionLabel;
        return this;
    }

    public SessionEvent setSessionNote(String sessionNote) {
        this.sessionNote = sessionNote;
        return this;
    }

    public SessionEvent setEventTotal(int eventTotal) {
        this.eventTotal = eventTotal;
        return this;
    }

    public SessionEvent setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
        return this;
    }

    public SessionEvent setCrashCount(int crashCount) {
        this.crashCount = crashCount;
        return this;
    }

    public SessionEvent setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
        return this;
    }

    public SessionEvent setResumeCount(int resumeCount) {
        this.resumeCount = resumeCount;
        return this;
    }

    public SessionEvent setSessionOrigin(String sessionOrigin) {
        this.sessionOrigin = sessionOrigin;
        return this;
    }

    public SessionEvent setSessionRank(int sessionRank) {
        this.sessionRank = sessionRank;
        return this;
    }

    public SessionEvent setSessionScore(int sessionScore) {
        this.sessionScore = sessionScore;
        return this;
    }

    @Override
    public String toString() {
        // Twenty-two field arguments; String.format uses only those its pattern refers to and
        // ignores the rest.
        String details = String.format(
                "", this.sessionToken, this.sessionSource, this.sessionState, this.sessionReferrer,
                this.sessionCampaign, this.sessionMedium, this.sessionTerm, this.sessionContent, this.sessionGroup,
                this.sessionKey, this.sessionStart, this.sessionLabel, this.sessionLength, this.sessionNote,
                this.eventTotal, this.launchCount, this.crashCount, this.pauseCount, this.resumeCount,
                this.sessionOrigin, this.sessionRank, this.sessionScore
        );
        return super.toString() + details;
    }

    @Override
    public String summary() {
        // Ten arguments reach formatLine: flag, sc, ext, option, then six values whose third is
        // the twenty-two fields concatenated. So values.length equals the padding target of 6, and
        // nothing is padded.
        return formatLine(
                "", "", "",
                "", "", "",
                EventFormatter.concat(
                        "",
                        this.sessionToken,
                        this.sessionSource,
                        this.sessionState,
                        this.sessionReferrer,
                        this.sessionCampaign,
                        this.sessionMedium,
                        this.sessionTerm,
                        this.sessionContent,
                        this.sessionGroup,
                        this.sessionKey,
                        this.sessionStart,
                        this.sessionLabel,
                        this.sessionLength,
                        this.sessionNote,
                        this.eventTotal,
                        this.launchCount,
                        this.crashCount,
                        this.pauseCount,
                        this.resumeCount,
                        this.sessionOrigin,
                        this.sessionRank,
                        this.sessionScore
                ),
                "", "", ""
        );
    }
}
