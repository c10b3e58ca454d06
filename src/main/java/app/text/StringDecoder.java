/*
 * Decodes bytes to a String, as UTF-8 by default; a null array gives null.
 */
package app.text;

import java.io.UnsupportedEncodingException;

/**
 *	解析字符串的工具类
 */

public class StringDecoder {

    public static String decode(byte[] bytes) {
        return decode(bytes, "UTF-8");
    }

    public static String decode(byte[] bytes, String charset) {
        String result = null;
        if (bytes != null) {
            try {
                result = new String(bytes, charset);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // A charset name the JVM does not support falls back to the platform default
                // charset.
                result = new String(bytes);
            }
        }
        return result;
    }
}
