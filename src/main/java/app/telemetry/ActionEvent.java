/*
 * Builds an action telemetry record whose nine inherited setters are overridden to fill action
 * fields instead of EventBuilder's context fields, plus index and data setters. Every setter
 * returns this ActionEvent, so calls can chain in any order. The constructor fixes the record id
 * to EventId. toString appends formatted action fields to EventRecord's comma-joined base fields,
 * and summary packs every action field into one concatenated value that formatLine places among
 * its six trailing values.
 */
package app.telemetry;

public class ActionEvent extends EventBuilder {

    public static final long EventId = 3000701484L;

    /**
     * Filled by the overrides below, which write these action fields and leave EventBuilder's
     * userId through brand fields untouched for this type.
     */
    private String actionName;
    private String actionTarget;
    private String actionValue;
    private String actionLabel;
    private String actionGroup;
    private String actionSource;
    private String actionType;
    private String actionResult;
    private String actionDetail;
    private int actionIndex;
    private String actionData;
    private long actionDuration;

    public ActionEvent() {
        super(EventId);
    }

    /**
     * Returning ActionEvent rather than EventBuilder keeps a chain started here able to reach
     * setActionIndex and setActionData.
     */
    @Override
    public ActionEvent setUserId(String actionName) {
        this.actionName = actionName;
        return this;
    }

    @Override
    public ActionEvent setSessionId(String actionTarget) {
        this.actionTarget = actionTarget;
        return this;
    }

    @Override
    public ActionEvent setDeviceId(String actionValue) {
        this.actionValue = actionValue;
        return this;
    }

    @Override
    public ActionEvent setAppVersion(String actionLabel) {
        this.actionLabel = actionLabel;
        return this;
    }

    @Override
    public ActionEvent setOsVersion(String actionGroup) {
        this.actionGroup = actionGroup;
        return this;
    }

    @Override
    public ActionEvent setLocale(String actionSource) {
        this.actionSource = actionSource;
        return this;
    }

    @Override
    public ActionEvent setRegion(String actionType) {
        this.actionType = actionType;
        return this;
    }

    @Override
    public ActionEvent setCarrier(String actionResult) {
        this.actionResult = actionResult;
        return this;
    }

    @Override
    public ActionEvent setBrand(String actionDetail) {
        this.actionDetail = actionDetail;
        return this;
    }

    public ActionEvent setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
        return this;
    }

    public ActionEvent setActionData(String actionData) {
        this.actionData = actionData;
        return this;
    }

    @Override
    public String toString() {
        // String.format ignores arguments its pattern has no specifier for, so only the fields the
        // pattern references reach the output.
        String details = String.format(
                "", this.actionName, this.actionTarget, this.actionValue, this.actionLabel,
                this.actionGroup, this.actionSource, this.actionType, this.actionResult, this.actionDetail,
                this.actionIndex, this.actionData, this.actionDuration
        );
        return super.toString() + details;
    }

    @Override
    public String summary() {
        // Ten arguments: the first four fill flag, sc, ext and option, and the remaining six
        // become values with the concatenated action block third. So values.length is 6 and
        // formatLine appends no padding separators.
        return formatLine(
                "", "", "",
                "", "", "",
                EventFormatter.concat(
                        "",
                        this.actionName,
                        this.actionTarget,
                        this.actionValue,
                        this.actionLabel,
                        this.actionGroup,
                        this.actionSource,
                        this.actionType,
                        this.actionResult,
                        this.actionDetail,
                        this.actionIndex,
                        this.actionData,
                        this.actionDuration
                ),
                "", "", ""
        );
    }
}
