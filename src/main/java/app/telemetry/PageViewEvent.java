/*
 * Builds a page-view telemetry record. The nine inherited setters are overridden to store page
 * fields instead of EventBuilder's context fields, and four more setters take viewport and density
 * numbers. Every setter returns this PageViewEvent, so a chain may call them in any order.
 * toString appends formatted page fields to EventRecord's base fields, and summary hands
 * formatLine the page fields concatenated into one value.
 */
package app.telemetry;

public class PageViewEvent extends EventBuilder {

    public static final long EventId = 3000701483L;

    // 页面名称
    private String pageName;
    // 页面组
    private String pageGroup;
    // 页面路径
    private String pagePath;
    // 页面标题
    private String pageTitle;
    // 页面查询
    private String pageQuery;
    // 页面锚点
    private String pageAnchor;
    // 页面标签
    private String pageLabel;
    // 页面类型
    private String pageType;
    // 页面引用
    private String pageRef;
    // 视口宽度
    private int width;
    // 视口高度
    private int height;
    // 页面深度
    private int depth;
    // 设备像素密度
    private int density;
    // 额外信息
    private String extra;

    /**
     * Passes EventId to EventRecord, which stores it as the id that toString prints first.
     */
    public PageViewEvent() {
        super(EventId);
    }

    /**
     * setUserId writes pageName, so the inherited userId is left as it was; the other overrides
     * map in declaration order, through setBrand to pageRef.
     */
    @Override
    public PageViewEvent setUserId(String value) {
        this.pageName = value;
        return this;
    }

    @Override
    public PageViewEvent setSessionId(String value) {
        this.pageGroup = value;
        return this;
    }

    @Override
    public PageViewEvent setDeviceId(String value) {
        this.pagePath = value;
        return this;
    }

    @Override
    public PageViewEvent setAppVersion(String value) {
        this.pageTitle = value;
        return this;
    }

    @Override
    public PageViewEvent setOsVersion(String value) {
        this.pageQuery = value;
        return this;
    }

    @Override
    public PageViewEvent setLocale(String value) {
        this.pageAnchor = value;
        return this;
    }

    @Override
    public PageViewEvent setRegion(String value) {
        this.pageLabel = value;
        return this;
    }

    @Override
    public PageViewEvent setCarrier(String value) {
        this.pageType = value;
        return this;
    }

    @Override
    public PageViewEvent setBrand(String value) {
        this.pageRef = value;
        return this;
    }

    /**
     * These are plain ints, printed in decimal by summary's concatenation.
     */
    public PageViewEvent setWidth(int value) {
        this.width = value;
        return this;
    }

    public PageViewEvent setHeight(int value) {
        this.height = value;
        return this;
    }

    public PageViewEvent setDepth(int value) {
        this.depth = value;
        return this;
    }

    public PageViewEvent setDensity(int value) {
        this.density = value;
        return this;
    }

    @Override
    public String toString() {
        // Fourteen page fields are offered to String.format; arguments its pattern does not
        // reference are ignored.
        String details = String.format(
                "", this.pageName, this.pageGroup, this.pagePath,
                this.pageTitle, this.pageQuery, this.pageAnchor, this.pageLabel,
                this.pageType, this.pageRef, this.width, this.height, this.depth,
                this.density, this.extra
        );
        return super.toString() + details;
    }

    @Override
    public String summary() {
        // Ten arguments: four fill flag, sc, ext and option, and six become values with the
        // concatenated page block third. That matches formatLine's padding target, so no
        // separators are appended.
        return formatLine(
                "", "", "",
                "", "", "",
                EventFormatter.concat(
                        "",
                        this.pageName,
                        this.pageGroup,
                        this.pagePath,
                        this.pageTitle,
                        this.pageQuery,
                        this.pageAnchor,
                        this.pageLabel,
                        this.pageType,
                        this.pageRef,
                        this.width,
                        this.height,
                        this.depth,
                        this.density,
                        this.extra
                ),
                "", "", ""
        );
    }
}
