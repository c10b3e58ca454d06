/*
 * Parses a Vorbis comment block from a BitReader: a vendor string, a comment count, each
 * length-prefixed comment, then a framing bit. Comments starting with ARTIST=, TITLE= or ALBUM=
 * are decoded and copied into MediaInfo.current. The raw bytes stay in the public fields until
 * reset.
 */
package app.media;

public class VorbisCommentParser {
    private String encoding;
    private String charsetHint;
    public byte[][] comments = null;
    public int[] commentLengths;
    public int commentCount = 0;
    public byte[] vendor = null;

    public void reset() {
        comments = null;
        commentCount = 0;
        vendor = null;
    }

    /**
     * Returns 0 on success and -1 when a length or the count exceeds the bytes left, or when the
     * framing bit is not 1; fields filled before a failure are kept. Detection scans the reader's
     * whole backing array. charsetHint is never assigned in this class, so the hint is empty and
     * both scores are 0. The tie then goes to GBK or UTF-8 whenever GBK also decodes.
     */
    int parse(BitReader br) {
        String line;
        encoding = CharsetDetector.detectCharset(br.getBuffer(), charsetHint);
        int vendorLength;
        // BitReader yields 32-bit fields least significant byte first, which is the little-endian
        // order Vorbis uses.
        if ((vendorLength = br.readBits(32)) < 0 || vendorLength > remainingBytes(br)) {
            return -1;
        }
        // One spare byte past the data, left zero.
        vendor = new byte[vendorLength + 1];
        br.readBytes(vendor, vendorLength);
        // Every comment needs at least its 4-byte length, so a count above remaining / 4 cannot
        // fit.
        if ((commentCount = br.readBits(32)) < 0 || commentCount > remainingBytes(br) / 4) {
            return -1;
        }
        comments = new byte[commentCount + 1][];
        commentLengths = new int[commentCount + 1];
        int commentLength;
        for (int i = 0; i < commentCount; i++) {
            if ((commentLength = br.readBits(32)) < 0 || commentLength > remainingBytes(br)) {
                return -1;
            }
            commentLengths[i] = commentLength;
            comments[i] = new byte[commentLength + 1];
            br.readBytes(comments[i], commentLength);
            if ("unicode".equals(encoding) || "UTF-8".equals(encoding)) {
                line = CharsetDetector.decodeAuto(comments[i], true).trim();
                // Prefixes match case-sensitively, and replace removes every occurrence of the
                // prefix text, not just the first.
                if (line.startsWith("ARTIST=")) {
                    MediaInfo.current
                            .setArtist(line.replace("ARTIST=", ""));
                } else if (line.startsWith("TITLE=")) {
                    MediaInfo.current.setTitle(line.replace("TITLE=", ""));
                } else if (line.startsWith("ALBUM=")) {
                    MediaInfo.current.setAlbum(line.replace("ALBUM=", ""));
                }
            }
            else {
                line = CharsetDetector.decodeWith(comments[i], encoding).trim();
                if (line.startsWith("ARTIST=")) {
                    MediaInfo.current
                            .setArtist(line.replace("ARTIST=", ""));
                } else if (line.startsWith("TITLE=")) {
                    MediaInfo.current.setTitle(line.replace("TITLE=", ""));
                } else if (line.startsWith("ALBUM=")) {
                    MediaInfo.current.setAlbum(line.replace("ALBUM=", ""));
                }
            }
        }
        // The framing bit must be set for the block to count as parsed.
        if (br.readBits(1) != 1) {
            return -1;
        }
        return 0;
    }

    /**
     * Bytes left in the reader's window, clamped at 0.
     */
    private static int remainingBytes(BitReader br) {
        return Math.max(0, br.length - br.bytesRead);
    }
}
