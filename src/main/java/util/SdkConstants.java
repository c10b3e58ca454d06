package util;

/**
 * These keys are stored in preferences; renaming one loses the stored value.
 */
public class SdkConstants {

    /**
     * Preference key under which the SDK version of the stored data is kept.
     */
    public static final String SDK_ID = "sdk_id";
}
