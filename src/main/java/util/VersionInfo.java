/*
 * Holds the SDK's version name as one compile-time string constant.
 */
package util;

public class VersionInfo {

    public static final String VERSION_NAME = "1.0.0";
}
