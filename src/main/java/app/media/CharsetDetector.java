/*
 * Guesses which of GBK, BIG5, UTF-8 or a BOM-marked "unicode" encoding a byte array is in, and
 * decodes it. Each private decoder first asks ChineseTextUtil whether the bytes fit its encoding,
 * then decodes through decodeChecked, which turns empty or garbled-looking results into null.
 * detectCharset picks a label from which decoders succeed, a file-name hint and isUtf8. decodeWith
 * maps a label back onto a decoder, while decodeAuto tries decoders in a fixed order; both return
 * an empty string when decoding fails.
 */
package app.media;

import app.text.ChineseTextUtil;
import app.text.StringDecoder;

import java.io.UnsupportedEncodingException;

/**
 * 解析字符串 字符串编码判断 工具类
 */
public class CharsetDetector {

    /**
     * When both GBK and BIG5 decoding succeed, the simplified forms of both texts are scored
     * against the file name in hint, and the higher score wins, with ties going to the GBK side. A
     * GBK win is reported as UTF-8 when isUtf8 holds. Null or empty input, or bytes no decoder
     * accepts, give "unicode".
     */
    public static String detectCharset(byte[] b, String hint) {
        if (b != null && b.length > 0) {
            String gbkText = decodeGbk(b);
            String big5Text = decodeBig5(b);
            int gbkScore;
            int big5Score;
            if (gbkText != null && big5Text != null) {
                hint = ChineseTextUtil.toSimplified(fileNameWithoutExtension(hint));
                gbkText = ChineseTextUtil.toSimplified(gbkText);
                big5Text = ChineseTextUtil.toSimplified(big5Text);
                gbkScore = matchScore(hint, gbkText);
                big5Score = matchScore(hint, big5Text);
                return gbkScore >= big5Score ? (isUtf8(b) ? "UTF-8" : "GBK") : "BIG5";
            }
            else if (gbkText != null) {
                return isUtf8(b) ? "UTF-8" : "GBK";
            }
            else if (big5Text != null) {
                return "BIG5";
            }
            else if (decodeUtf8(b) != null) {
                return "UTF-8";
            }
        }
        return "unicode";
    }

    /**
     * Unknown labels, null included, and failed decodes give an empty string.
     */
    public static String decodeWith(byte[] b, String chartSet) {
        String result = null;
        if ("unicode".equals(chartSet)) {
            result = decodeUnicode(b);
        }
        else if ("GBK".equals(chartSet)) {
            result = decodeGbk(b);
        }
        else if ("BIG5".equals(chartSet)) {
            result = decodeBig5(b);
        }
        else if ("UTF-8".equals(chartSet)) {
            result = decodeUtf8(b);
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Tries GBK then UTF-8, or the reverse when gbkFirst is false, then the BOM-based decoder, and
     * gives "" when none succeeds.
     */
    public static String decodeAuto(byte[] b, boolean gbkFirst) {
        String result = null;
        if (b != null && b.length > 0) {
            result = gbkFirst ? decodeGbk(b) : decodeUtf8(b);
            result = result == null ? (gbkFirst ? decodeUtf8(b)
                    : decodeGbk(b)) : result;
            result = result == null ? decodeUnicode(b) : result;
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    private static String decodeGbk(byte[] b) {
        return ChineseTextUtil.isGbkBytes(b) ? decodeChecked(b, "GBK")
                : null;
    }

    private static String decodeBig5(byte[] b) {
        return ChineseTextUtil.isGb2312Bytes(b) ? decodeChecked(b, "BIG5")
                : null;
    }

    private static String decodeUtf8(byte[] b) {
        return ChineseTextUtil.isValidUtf8(b) ? decodeChecked(b, "UTF-8")
                : null;
    }

    private static String decodeUnicode(byte[] b) {
        // Without FF FE or FE FF at index 0 or 1, stripBom returns null and this decoder fails.
        b = stripBom(b);
        return b != null && b.length > 0 ? decodeChecked(b, "unicode")
                : null;
    }

    private static String decodeChecked(byte[] b, String chartSet) {
        String result = null;
        try {
            // A null charset decodes through StringDecoder as UTF-8; a charset name the JVM
            // rejects throws, the exception is swallowed, and the result stays null.
            result = chartSet == null ? (b == null ? null : StringDecoder
                    .decode(b)) : new String(b, chartSet);
        }
        catch (Exception e) {

        }
        if (result != null) {
            result = result.trim();
            // Text that trims to nothing, or that starts or ends with ??, is rejected like a
            // failed decode.
            if (result.length() <= 0 || result.startsWith("??")
                    || result.endsWith("??")) {
                result = null;
            }
        }
        return result;
    }

    private static byte[] stripBom(byte[] b) {
        int i = 0;
        int bom = 0;
        int p1, p2;
        byte[] result = null;
        if (b != null && b.length > 0) {
            i = 0;
            // Only pairs starting at index 0 or 1 are checked, and fewer for arrays shorter than
            // three bytes.
            for (int lim = Math.min(b.length - 1, 2); i < lim; ++i) {
                p1 = b[i];
                p2 = b[i + 1];
                if (p1 < 0) {
                    p1 = 256 + p1;
                }
                if (p2 < 0) {
                    p2 = 256 + p2;
                }
                if (p1 == 255 && p2 == 254) { // FF FE
                    bom = 1;
                    break;
                }
                else if (p1 == 254 && p2 == 255) {// FE FF
                    bom = 2;
                    break;
                }
            }
            if (bom > 0) {
                result = b;
                // Bytes before the mark are dropped and the mark itself is kept. Example: 00 FF FE
                // 41 matches at i = 1 and gives FF FE 41. A one-byte array runs no loop and gives
                // null.
                if (i > 0) {
                    result = new byte[result.length
                            - i];
                    System.arraycopy(b, i, result,
                            0, result.length);
                }
            }
        }
        return result;
    }

    /**
     * Requires the trimmed UTF-8 form to be at least three bytes long and a multiple of three.
     * Then, for each index i reached, the first 3 * i bytes must decode to exactly i characters.
     * Example: two CJK characters in six bytes pass. "abcdef" fails at i = 1, because its first
     * three bytes decode to three characters.
     */
    private static boolean isUtf8(byte[] bytes) {
        // Malformed bytes decode to U+FFFD, three bytes each, which would pass the checks below.
        if (!ChineseTextUtil.isValidUtf8(bytes)) {
            return false;
        }
        byte[] reBytes = null;
        try {
            reBytes = new String(bytes, "utf-8").trim().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (reBytes == null || reBytes.length % 3 != 0 || reBytes.length < 3) {
            return false;
        }
        boolean flag = true;
        byte[][] matchBytes = new byte[bytes.length / 3][];
        String[] strs = new String[bytes.length / 3];
        try {
            String str = new String(bytes, "utf-8").trim();
            for(int i = 0; i < str.length(); i++){
                matchBytes[i] = new byte[i * 3];
                for(int j = 0; j < i * 3; j++){
                    matchBytes[i][j] = reBytes[j];
                }
                strs[i] = new String(matchBytes[i], "utf-8");
                if(strs[i].length() != i) {
                    flag = false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            flag = false;
        } catch (ArrayIndexOutOfBoundsException e) {

        }
        return flag;
    }

    /**
     * Counts how many characters of pattern occur anywhere in s, ignoring case. Space and the
     * ASCII symbols from ! to / and from : to @ are not counted and shrink pLen. The result is
     * score * 100 / (sLen + pLen), so it stays below 100. Example: s "ab" and pattern "a-b" give
     * pLen 2, score 2, and 200 / 4 = 50. Null or empty input gives 0.
     */
    public static int matchScore(String s, String pattern) {
        if (s != null && s.length() != 0 && pattern != null
                && pattern.length() != 0) {
            s = s.toLowerCase();
            pattern = pattern.toLowerCase();
            int pLen = pattern.length();
            int sLen = s.length();
            int score = 0;
            for (int i = 0; i < pattern.length(); ++i) {
                if ((pattern.charAt(i) >= ' ' && pattern.charAt(i) <= '/')
                        || (pattern.charAt(i) >= ':' && pattern.charAt(i) <= '@')) {
                    --pLen;
                } else if (s.indexOf(pattern.charAt(i)) >= 0) {
                    ++score;
                }
            }
            return score * 100 / (sLen + pLen);
        } else {
            return 0;
        }

    }

    /**
     * Returns the part after the last '/', cut at its last '.' unless that dot is its first
     * character. Example: "/music/song.flac" gives "song". A path with no '/' is used whole, and
     * null, "" or a path ending in '/' give "".
     */
    public static String fileNameWithoutExtension(String path) {
        String ret = "";
        int p = 0;
        if (path != null && (p = path.lastIndexOf("/")) < path.length() - 1) {
            ret = path.substring(p + 1);
            if ((p = ret.lastIndexOf(".")) > 0) {
                ret = ret.substring(0, p);
            }
        }
        return ret;
    }
}
