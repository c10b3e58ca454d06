/*
 * Provides the hashing and canonicalisation helpers behind request signing. getTIASign parses a
 * JSON string and sorts every object's keys in place. It then re-reads the tree and flattens it
 * into key=value pairs joined by "&", with nested objects in braces and arrays in brackets. The
 * result is the SHA-1 of that string as lowercase hex. The flattening writes to three static
 * fields that getTIASign resets at the start of each call, so every call shares that state.
 * getRandomString builds nonces from 62 alphanumeric characters, and md5encode and ecodeTwice
 * return MD5 hex digests.
 */
package com.soltazo.sdklibrary.ad;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class SignUtils {
    private static String TAG = "SignUtils";

  /**
   * Hashes the 32-character hex text produced by the first MD5, so the result is also 32 hex
   * characters.
   */
  public static String ecodeTwice(String source) {
        return md5encode(md5encode(source));
    }

    /**
     * Returns "" for null input or a digest failure; getBytes() uses the platform default charset
     * here, unlike the UTF-8 bytes in getSha1Sign.
     */
    public static String md5encode(String source) {
        if (source == null) {
            return "";
        }
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    source.getBytes());
        } catch (Exception e) {
          e.printStackTrace();
          Log.e(TAG, "md5encode " + e.toString());
          return "";
        }
        StringBuilder strBuilder = new StringBuilder();

        for (byte secretByte : secretBytes) {
            // Masking with 0xFF makes the byte unsigned, so -1 becomes "ff"; single digits are
            // padded, so 0x0A becomes "0a".
            String md5 = Integer.toHexString(0xFF & secretByte);
            if (md5.length() < 2) {
                md5 = "0" + md5;
            }
            strBuilder.append(md5);
        }
        return strBuilder.toString();
    }

    /**
     * Hashes the UTF-8 bytes; the 20-byte SHA-1 digest becomes 40 lowercase hex characters.
     */
    private static String getSha1Sign(String info)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] sha1Byte = info.getBytes("utf-8");
        digest.update(sha1Byte, 0, sha1Byte.length);
        return convertToHex(digest.digest());
    }

  private static String convertToHex(byte[] data) {
      StringBuilder buf = new StringBuilder();

      for (byte b : data) {
          int high = (b >>> 4) & 0xF;
          int flag = 0;
          // The body runs exactly twice: first with the high nibble, then with the low nibble
          // assigned at the end of the first pass. For example, 0x3C appends '3' and then 'c'.
          do {
              if (high >= 0 && high <= 9) {
                  buf.append((char) ('0' + high));
              } else {
                  buf.append((char) ('a' + (high - 10)));
              }

              high = b & 0xF;
          } while (flag++ < 1);
      }

      return buf.toString();
  }

    /**
     * Picks each character independently with SecureRandom; a length of zero or less returns an
     * empty string.
     */
    public static String getRandomString(int length) {
      char[] nonceArray = new char[62];

      nonceArray[0] = '0';
      nonceArray[1] = '1';
      nonceArray[2] = '2';
      nonceArray[3] = '3';
      nonceArray[4] = '4';
      nonceArray[5] = '5';
      nonceArray[6] = '6';
      nonceArray[7] = '7';
      nonceArray[8] = '8';
      nonceArray[9] = '9';
      nonceArray[10] = 'a';
      nonceArray[11] = 'b';
      nonceArray[12] = 'c';
      nonceArray[13] = 'd';
      nonceArray[14] = 'e';
      nonceArray[15] = 'f';
      nonceArray[16] = 'g';
      nonceArray[17] = 'h';
      nonceArray[18] = 'i';
      nonceArray[19] = 'j';
      nonceArray[20] = 'k';
      nonceArray[21] = 'l';
      nonceArray[22] = 'm';
      nonceArray[23] = 'n';
      nonceArray[24] = 'o';
      nonceArray[25] = 'p';
      nonceArray[26] = 'q';
      nonceArray[27] = 'r';
      nonceArray[28] = 's';
      nonceArray[29] = 't';
      nonceArray[30] = 'u';
      nonceArray[31] = 'v';
      nonceArray[32] = 'w';
      nonceArray[33] = 'x';
      nonceArray[34] = 'y';
      nonceArray[35] = 'z';

      nonceArray[36] = 'A';
      nonceArray[37] = 'B';
      nonceArray[38] = 'C';
      nonceArray[39] = 'D';
      nonceArray[40] = 'E';
      nonceArray[41] = 'F';
      nonceArray[42] = 'G';
      nonceArray[43] = 'H';
      nonceArray[44] = 'I';
      nonceArray[45] = 'J';
      nonceArray[46] = 'K';
      nonceArray[47] = 'L';
      nonceArray[48] = 'M';
      nonceArray[49] = 'N';
      nonceArray[50] = 'O';
      nonceArray[51] = 'P';
      nonceArray[52] = 'Q';
      nonceArray[53] = 'R';
      nonceArray[54] = 'S';
      nonceArray[55] = 'T';
      nonceArray[56] = 'U';
      nonceArray[57] = 'V';
      nonceArray[58] = 'W';
      nonceArray[59] = 'X';
      nonceArray[60] = 'Y';
      nonceArray[61] = 'Z';

      Random random = new SecureRandom();

      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < length; i++) {
        // nextInt(62) yields 0 to 61, which covers every filled slot of nonceArray.
        int num = random.nextInt(62);
        buf.append(nonceArray[num]);
      }
      return buf.toString();
    }

    /**
     * Stays true until the first object is visited, so the outermost object gets no enclosing
     * braces.
     */
    private static boolean mBegin = true;
    /**
     * Counts braces opened for nested objects so that each nested object closes its own brace.
     */
    private static int mBracesCounter = 0;
    private static StringBuilder mStringToSign = null;

    /**
     * Returns null if parsing, flattening or hashing throws.
     */
    public static String getTIASign(String inputString) {
      JsonParser parser;
      JsonElement je;
      try {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        parser = new JsonParser();
        je = parser.parse(inputString);
        sort(je);
        // Re-reads the sorted tree from Gson's text; the parse discards the pretty-printing
        // whitespace, so it never reaches the signed string.
        je = parser.parse(gson.toJson(je));
        // These statics keep their values from the previous call and must be reset before each
        // build.
        mBegin = true;
        mBracesCounter = 0;
        mStringToSign = new StringBuilder();
        buildStringToSign(je);

      } catch (Exception e) {
        e.printStackTrace();
        Log.e(TAG, "getTIASign " + e.toString());
        return null;
      }

      try {
        return getSha1Sign(mStringToSign.toString());
      } catch (Exception ex) {
        ex.printStackTrace();
        Log.e(TAG, "getTIASign " + ex.toString());
        return null;
      }
    }




    /**
     * Appends primitives with getAsString, so strings appear without quotes and a JSON null
     * appends nothing ("a":null gives "a="). Tracing {"a":1,"b":{"c":"x"},"d":[2,3]} produces
     * a=1&b={c=x}&d=[2,3].
     */
    private static void buildStringToSign(JsonElement je) {
      if (je == null || je.isJsonNull()) {
        return;
      } else if (je.isJsonPrimitive()) {
        mStringToSign.append(je.getAsString());
        return;
      } else if (je.isJsonArray()) {
        JsonArray ja = je.getAsJsonArray();
        if (ja == null) {
          return;
        }
        boolean isFirst = true;
        mStringToSign.append("[");
        for (JsonElement sub : ja) {
          if (!isFirst) {
            mStringToSign.append(",");
          }
          if (isFirst) {
            isFirst = false;
          }
          buildStringToSign(sub);
        }
        mStringToSign.append("]");
        return;
      } else if (je.isJsonObject()) {
        if (!mBegin) {
          mStringToSign.append("{");
          mBracesCounter++;
        } else {
          mBegin = false;
        }

        boolean isFirst = true;
        if (je.getAsJsonObject().entrySet().isEmpty()) {
          isFirst = false;
        } else {
          isFirst =true;
        }
        for (Map.Entry<String, JsonElement> entry : je.getAsJsonObject().entrySet()) {
          // A "head" key is skipped at every nesting level. Skipping it leaves isFirst unchanged,
          // so the next key gets no leading "&".
          if("head".equals(entry.getKey())) {
              continue;
          }
          if (!isFirst) {
            mStringToSign.append("&");
          }
          mStringToSign.append(entry.getKey() + "=");
          if (isFirst) {
            isFirst = false;
          }
          JsonElement subValue = entry.getValue();
          buildStringToSign(subValue);
        }

        // After the first object is visited, each nested object has added one to the counter, so
        // this closes its own brace; the outermost object opened none and closes none.
        if (mBracesCounter > 0) {
          mStringToSign.append("}");
          mBracesCounter--;
        }
          return;
      }
    }


    private static Comparator<String> getComparator() {
      return new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
          // String.compareTo orders by UTF-16 code units, so uppercase keys sort before lowercase
          // ones ("Z" before "a").
          return lhs.compareTo(rhs);
        }
      };
    }

    /**
     * Recurses into object values and array elements but leaves the order of array elements as it
     * is.
     */
    private static void sort(JsonElement je) {
      if (je == null || je.isJsonNull()) {
        return;
      } else if (je.isJsonPrimitive()) {
        return;
      } else if (je.isJsonArray()) {
        JsonArray ja = je.getAsJsonArray();
        if (ja == null) {
          return;
        }

        for (JsonElement sub : ja) {
          sort(sub);
        }
        return;
      } else if (je.isJsonObject()) {
        Map<String, JsonElement> sortMap = new TreeMap<String, JsonElement>(getComparator());
        for (Map.Entry<String, JsonElement> entry : je.getAsJsonObject().entrySet()) {
            sortMap.put(entry.getKey(), entry.getValue());

        }

        // Removing and re-adding each key in TreeMap order moves it to the end of the object.
        // After the loop the object's iteration order matches the sorted order.
        for (Map.Entry<String, JsonElement> orderedEntry : sortMap.entrySet()) {
          je.getAsJsonObject().remove(orderedEntry.getKey());
          je.getAsJsonObject().add(orderedEntry.getKey(), orderedEntry.getValue());
          sort(orderedEntry.getValue());
        }
        return;
      }
    }
}
