/*
 * Holds the base fields common to every event and renders them two ways. toString joins fifteen
 * values with commas. formatLine, used by the subclass summary methods, lays out a
 * separator-delimited line of core fields, a header, an option and the caller's values, padded to
 * at least six trailing values.
 */
package app.telemetry;

public class EventRecord {
    private long id;
    private int version;
    private String name;
    private int retries;
    private int level = 2;
    private long timestamp;
    private int flags;
    private int channel;
    private long duration;
    private String title;
    private String source;
    private String path;
    private String page;
    private String referrer;

    public EventRecord(long id) {
        setId(id);
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // The order is id, version, name, a constant 0, level, timestamp, flags, channel,
        // duration, page, referrer, title, source, path, retries; nulls print as empty text.
        return EventFormatter.join(
                id, version, name,
                0,
                level, timestamp, flags, channel,
                duration, page, referrer, title,
                source, path, retries
        ).toString();
    }

    /**
     * Throwing null raises NullPointerException; the four event types override this method.
     */
    public String summary() {
        throw null;
    }

    protected String formatLine(String flag, String sc, String ext, String option,
                                Object... values) {
        // isOriginMode is false while mode stays MIXED, so the line below is built instead.
        if (EventFormatter.isOriginMode()) {
            // 原始格式: 直接输出, 不补齐字段
            return toString();
        }
        // The core block is flag, then eight record fields, then sc and ext, joined by the mode
        // separator.
        StringBuilder buffer = EventFormatter.joinWithDefault(
                flag, this.name, this.retries, this.timestamp,
                this.flags, this.duration, this.title, this.source,
                this.level, sc, ext
        );
        // path becomes the header's caller field, and version, channel, page and referrer become
        // its comma-joined first values.
        StringBuilder header = EventFormatter.buildHeader(
                this.path, 0, this.version, this.channel, this.page, this.referrer
        );
        StringBuilder opt = new StringBuilder();
        if (option == null) {
            option = "";
        }
        opt.append(option);
        StringBuilder info = EventFormatter.joinWithDefault(values);
        EventFormatter.appendAll(buffer, header, opt, info);

        // 补齐项目以输出固定数量的字段
        int optional = 6;
        // For example, values holding 4 entries get two extra separators; the event types pass
        // six, so they get none.
        if (values.length < optional) {
            // 补齐 delta 个项目
            int delta = optional - values.length;
            EventFormatter.appendRepeated(buffer, delta);
        }
        return buffer.toString();
    }
}
