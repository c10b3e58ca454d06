/*
 * Turns field values into delimited text for the event records. joinWith and its wrappers join
 * values with nulls as empty text; buildHeader assembles a header from a shared session map, the
 * fixed mode and the default zone offset; appendAll and appendRepeated extend or pad a line. All
 * state is static, and the mode is fixed when the class loads.
 */
package app.telemetry;

import java.util.HashMap;
import java.util.TimeZone;

public class EventFormatter {
    public enum Mode {
        ORIGIN, MIXED, MOZART,
    }
    private final static Mode mode = Mode.MIXED;
    /**
     * A comma only in ORIGIN mode; with mode fixed at MIXED, this holds the other literal.
     */
    private final static String separator = (mode == Mode.ORIGIN) ? "," : "";
    /**
     * Whole hours of the default zone's raw offset, computed once at class load. Integer division
     * truncates toward zero, so +5:30 (19800000 ms) gives 5 and -3:30 gives -3; daylight saving is
     * not reflected.
     */
    private final static String zoneOffset = Integer.toString(
            TimeZone.getDefault().getRawOffset() / 3600000
    );
    /**
     * Static and unsynchronized, so it is shared by every caller; a key missing here renders as
     * empty text.
     */
    private static HashMap<String, Object> sessionValues = new HashMap<>();
    private final static String[] headerKeys = new String[] {"network", "vip", "session-id"};
    private final static String[] extraKeys = new String[0];

    public static boolean isOriginMode() {
        return mode == Mode.ORIGIN;
    }

    public static StringBuilder buildHeader(String logSc, int logSc2, Object... firstValues) {
        StringBuilder buffer = new StringBuilder();
        for (String key : headerKeys) {
            Object value = sessionValues.get(key);
            if (value == null) {
                value = "";
            }
            buffer.append(value).append(separator);
        }
        if (mode == Mode.MIXED) {
            buffer.append(joinWith(",", firstValues));
        }
        buffer.append("");
        if (logSc == null) {
            logSc = "";
        }
        buffer.append(logSc).append("").append(logSc2).append("").append(zoneOffset);

        // extraKeys is a final empty array, so the header always ends at the zone offset.
        if (extraKeys.length == 0) {
            return buffer;
        }
        buffer.append("");
        for (String key : extraKeys) {
            Object value = sessionValues.get(key);
            if (value == null) {
                value = "";
            }
            buffer.append(value).append("");
        }
        int len = buffer.length();
        if (len > 0) {
            buffer.delete(len - 1, len);
        }
        return buffer;
    }

    /**
     * Appends each value plus sepC, then deletes sepC.length() characters from the end. For
     * example, joinWith(",", 1, null, "a") gives "1,,a", and no values give an empty builder.
     */
    public static StringBuilder joinWith(String sepC, Object... values) {
        StringBuilder buffer = new StringBuilder();
        for (Object val : values) {
            String text = (val == null) ? "" : val.toString();
            buffer.append(text).append(sepC);
        }
        int len = buffer.length();
        if (len > 0) {
            buffer.delete(len - sepC.length(), len);
        }
        return buffer;
    }

    public static StringBuilder joinWithDefault(Object... values) {
        return joinWith(separator, values);
    }

    public static StringBuilder join(Object... values) {
        return joinWith(",", values);
    }

    /**
     * Renders the values in order, each null as empty text and each number in decimal, with the
     * separator literal after each.
     */
    public static StringBuilder concat(String extra, Object... values) {
        StringBuilder buffer = new StringBuilder();
        for (Object val : values) {
            String text = (val == null) ? "" : val.toString();
            buffer.append(text).append("");
        }
        // 删除最后一个分隔符
        int len = buffer.length();
        if (len > 0) {
            buffer.delete(len - 1, len);
        }
        return buffer;
    }

    public static void appendRepeated(StringBuilder buffer, int repeat) {
        while (repeat > 0) {
            buffer.append(separator);
            repeat--;
        }
    }

    /**
     * Each component is preceded by the separator, so it lands as a new field after buffer's last
     * one.
     */
    public static void appendAll(StringBuilder buffer, StringBuilder... components) {
        for (StringBuilder item : components) {
            buffer.append(separator).append(item);
        }
    }
}
