package app.text;

import android.icu.text.Transliterator;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * 中文文本工具类：繁简转换，GBK / GB2312 / UTF-8 字节格式判断
 */
public class ChineseTextUtil {

    private static Transliterator sTraditionalToSimplified;

    /**
     * Traditional to simplified Chinese.
     */
    public static String toSimplified(String s) {
        if (sTraditionalToSimplified == null) {
            sTraditionalToSimplified = Transliterator.getInstance("Traditional-Simplified");
        }
        return sTraditionalToSimplified.transliterate(s);
    }

    /**
     * ASCII bytes, or a lead byte 0x81-0xFE followed by a trail byte 0x40-0xFE other than 0x7F.
     */
    public static boolean isGbkBytes(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            int lead = b[i] & 0xff;
            if (lead < 0x80) {
                continue;
            }
            if (lead < 0x81 || lead > 0xfe || ++i >= b.length) {
                return false;
            }
            int trail = b[i] & 0xff;
            if (trail < 0x40 || trail > 0xfe || trail == 0x7f) {
                return false;
            }
        }
        return true;
    }

    /**
     * ASCII bytes, or a lead byte 0xA1-0xF9 followed by a trail byte 0x40-0x7E or 0xA1-0xFE.
     */
    // Rule: BIG5's pairs, which hold GB2312's and lie inside GBK's, so the file-name hint picks BIG5.
    public static boolean isGb2312Bytes(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            int lead = b[i] & 0xff;
            if (lead < 0x80) {
                continue;
            }
            if (lead < 0xa1 || lead > 0xf9 || ++i >= b.length) {
                return false;
            }
            int trail = b[i] & 0xff;
            if (!(trail >= 0x40 && trail <= 0x7e) && !(trail >= 0xa1 && trail <= 0xfe)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Well-formed UTF-8 as the JDK's strict decoder reads it: no overlong forms, no surrogates,
     * nothing above U+10FFFF.
     */
    public static boolean isValidUtf8(byte[] b) {
        try {
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }
}
