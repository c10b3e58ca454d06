/*
 * Tests three parsers on hand-built bytes: Mp4Metadata.readTags on M4A files written to temp
 * files, VorbisCommentParser on a little-endian comment block read through BitReader, and
 * CharsetDetector on one title encoded four ways. The helpers at the end assemble MP4 atoms and
 * length-prefixed Vorbis strings so each layout is visible in the test.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltazo.sdklibrary.localsong.id3.ID3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Tag readers and charset detection. */
@RunWith(RobolectricTestRunner.class)
public class TagReadersTest {

    @Test
    public void readsM4aTags() throws Exception {
        byte[] ilst = atom("ilst", item("\u00a9nam", "Hello"), item("\u00a9ART", "Adele"),
                item("\u00a9alb", "25"));
        // meta gets four zero bytes before ilst, standing for the full-box version and flags the
        // reader must step over.
        byte[] meta = atom("meta", new byte[4], ilst);
        byte[] ftyp = atom("ftyp", "M4A \0\0\0\0M4A ".getBytes(StandardCharsets.ISO_8859_1));
        // The nesting is moov, udta, meta, ilst, after a leading ftyp atom.
        byte[] m4a = concat(ftyp, atom("moov", atom("udta", meta)));
        ID3 tags = Mp4Metadata.readTags(write(m4a));
        assertEquals("Hello", tags.getTitle());
        assertEquals("Adele", tags.getArtist());
        assertEquals("25", tags.getAlbum());

        // an atom with a 64-bit size is skipped whole, and one of size 0 runs to the end
        byte[] large = concat(new byte[]{0, 0, 0, 1}, "free".getBytes(StandardCharsets.ISO_8859_1),
                ByteBuffer.allocate(8).putLong(24).array(), new byte[8]);
        byte[] last = concat(new byte[4], "mdat".getBytes(StandardCharsets.ISO_8859_1), new byte[5]);
        // The 64-bit atom is 4+4+8+8 = 24 bytes, equal to its declared size, so skipping it lands
        // exactly on moov.
        tags = Mp4Metadata.readTags(write(concat(ftyp, large, atom("moov", atom("udta", meta)), last)));
        assertEquals("Hello", tags.getTitle());

        // A file without MP4 atoms still yields an ID3 object, only with null fields.
        ID3 none = Mp4Metadata.readTags(write("RIFF....WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1)));
        assertNull(none.getTitle());
        assertNull(none.getArtist());
        assertNull(none.getAlbum());
    }

    @Test
    public void parsesVorbisComments() {
        // MediaInfo.current is static and receives the parsed comments, so it is reset first.
        MediaInfo.current = new ID3();
        // Layout: vendor string, comment count 3 in little-endian, three KEY=value strings, then a
        // final byte 1 as the framing bit.
        byte[] block = concat(vorbisString("vendor"), le(3), vorbisString("TITLE=Hello"),
                vorbisString("ARTIST=Adele"), vorbisString("ALBUM=25"), new byte[]{1});
        assertEquals(0, parse(block));
        assertEquals("Hello", MediaInfo.current.getTitle());
        assertEquals("Adele", MediaInfo.current.getArtist());
        assertEquals("25", MediaInfo.current.getAlbum());

        // The vendor length claims 1000 bytes while only six follow, so the parser must return -1
        // rather than read past the block.
        byte[] overrun = concat(le(1000), "vendor".getBytes(StandardCharsets.US_ASCII), le(0), new byte[]{1});
        assertEquals(-1, parse(overrun));
    }

    @Test
    public void detectsAndDecodesChineseText() throws Exception {
        String text = "愛情轉移";
        String hint = "/sdcard/Music/愛情轉移.mp3";
        // Each pair is the Java charset used to encode and the name the detector must return, e.g.
        // Big5 bytes must be named BIG5; c[0] labels a failing case.
        String[][] cases = {{"GBK", "GBK"}, {"Big5", "BIG5"}, {"UTF-8", "UTF-8"}, {"UTF-16", "unicode"}};
        for (String[] c : cases) {
            // Java's UTF-16 encoder writes a big-endian BOM first.
            byte[] bytes = text.getBytes(Charset.forName(c[0]));
            String charset = CharsetDetector.detectCharset(bytes, hint);
            assertEquals(c[0], c[1], charset);
            assertEquals(c[0], text, CharsetDetector.decodeWith(bytes, charset));
        }
        // GBK bytes that all decode to U+FFFD as UTF-8 are not taken for UTF-8.
        byte[] gbk = "你好世界".getBytes("GBK");
        assertEquals("GBK", CharsetDetector.detectCharset(gbk, ""));
    }

    private static int parse(byte[] block) {
        BitReader br = new BitReader();
        br.setData(block, 0, block.length);
        return new VorbisCommentParser().parse(br);
    }

    private static byte[] item(String type, String value) {
        byte[] data = concat(new byte[]{0, 0, 0, 1, 0, 0, 0, 0}, value.getBytes(StandardCharsets.UTF_8));
        return atom(type, atom("data", data));
    }

    /**
     * Size is the body plus the 8-byte header, e.g. the "Hello" title item: data atom 8+8+5 = 21
     * bytes, wrapping item atom 29.
     */
    private static byte[] atom(String type, byte[]... children) {
        byte[] body = concat(children);
        return concat(ByteBuffer.allocate(4).putInt(body.length + 8).array(),
                type.getBytes(StandardCharsets.ISO_8859_1), body);
    }

    /**
     * A 4-byte little-endian length then the UTF-8 bytes, e.g. "vendor" becomes 6 0 0 0 followed
     * by six bytes.
     */
    private static byte[] vorbisString(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return concat(le(b.length), b);
    }

    private static byte[] le(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static String write(byte[] content) throws Exception {
        File f = File.createTempFile("tags", ".m4a");
        f.deleteOnExit();
        Files.write(f.toPath(), content);
        return f.getPath();
    }
}
