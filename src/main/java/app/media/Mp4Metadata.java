/*
 * Reads album, artist and title from an MP4 file's metadata atoms into an ID3 object. readTags
 * checks that the file opens with an ftyp atom, then walks atom headers in file order. It steps
 * into container atoms by reading their bodies as further headers and skips other atoms with
 * bytesLeftInAtom. For a tagged item it reads the following data atom as UTF-8 text. The stream
 * and result live in static fields shared by readTags and bytesLeftInAtom, so each call replaces
 * the previous call's state.
 */
package app.media;

import com.soltazo.sdklibrary.localsong.id3.ID3;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * MP4 File Metadata Information
 */

public class Mp4Metadata {
    static ID3 result;
    /**
     * Opened by readTags and closed in its finally block; bytesLeftInAtom reads from it, so it
     * only works while readTags is running.
     */
    private static InputStream stream;

    public static ID3 readTags(String file) {
        int len;
        int state;
        int atomLen;
        // A fresh result for each call. A file that does not start with ftyp gets this empty
        // object back, while an I/O error, or end of file on either of the first two reads, gives
        // null.
        result = new ID3();
        byte[] data;
        try {
            data = new byte[4];
            stream = new FileInputStream(file);
            if (stream.read(data) == -1) {
                return null;
            }
            len = readBigEndianInt(data);
            if (stream.read(data) == -1) {
                return null;
            }
            if (data[0] != 'f' || data[1] != 't' || data[2] != 'y'
                    || data[3] != 'p') {
                return result;
            }
            // len is the ftyp atom's size, which counts the eight header bytes already read.
            stream.skip(len - 8);
            byte[] atom = new byte[8];
            byte[] wordBuff = new byte[8];
            while (stream.read(atom) != -1) {
                state = 0;
                // Going back to the loop without a skip makes the next read the first child header
                // inside this container.
                if (atom[4] == 'm' && atom[5] == 'o' && atom[6] == 'o'
                        && atom[7] == 'v') {// 'moov'
                    continue;
                } else if (atom[4] == 't' && atom[5] == 'r' && atom[6] == 'a'
                        && atom[7] == 'k') {// 'trak'
                    continue;
                } else if (atom[4] == 'm' && atom[5] == 'd' && atom[6] == 'i'
                        && atom[7] == 'a') {// 'mdia'
                    continue;
                } else if (atom[4] == 'm' && atom[5] == 'i' && atom[6] == 'n'
                        && atom[7] == 'f') {// 'minf'
                    continue;
                } else if (atom[4] == 's' && atom[5] == 't' && atom[6] == 'b'
                        && atom[7] == 'l') {// 'stbl'
                    continue;
                } else if (atom[4] == 'u' && atom[5] == 'd' && atom[6] == 't'
                        && atom[7] == 'a') {// 'udta'
                    continue;
                } else if (atom[4] == 'i' && atom[5] == 'l' && atom[6] == 's'
                        && atom[7] == 't') {// 'ilst'
                    continue;
                } else if (atom[4] == 'm' && atom[5] == 'o' && atom[6] == 'o'
                        && atom[7] == 'v') {// moov
                    continue;
                } else if (atom[4] == 'm' && atom[5] == 'e' && atom[6] == 't'
                        && atom[7] == 'a') {// meta
                    // meta holds four bytes of version and flags before its children; they are
                    // skipped so the next header lines up.
                    stream.skip(4);
                } else if (atom[4] == -87) {// 0xA9
                    if (atom[5] == 'a' && atom[6] == 'l' && atom[7] == 'b') {//album
                        state = 1;//album
                    } else if (atom[5] == 'A' && atom[6] == 'R'
                            && atom[7] == 'T') {//artist
                        state = 2;//artist
                    } else if (atom[5] == 'n' && atom[6] == 'a'
                            && atom[7] == 'm') {//title
                        state = 3;// title
                    } else if (atom[5] == 'd' && atom[6] == 'a'
                            && atom[7] == 'y') {//year
                        // Year is recognised, but the switch below stores nothing for it.
                        state = 4;//year
                    }
                } else if (atom[4] == 'c' && atom[5] == 'o' && atom[6] == 'v'
                        && atom[7] == 'r') {
                    stream.skip(bytesLeftInAtom(atom));
                    continue;
                } else {
                    stream.skip(bytesLeftInAtom(atom));
                }
                if(state != 0) {
                    // The inner atom's header is a 4-byte size followed by a type that must be
                    // 'data'; otherwise the loop carries on from the bytes after this header.
                    stream.read(wordBuff);
                    len = readBigEndianInt(wordBuff);
                    if(wordBuff[4] != 'd' || wordBuff[5] != 'a' || wordBuff[6] != 't' || wordBuff[7] != 'a'){
                        continue;
                    }
                    // Skips the eight bytes after the data header, so len - 16 is the length of
                    // the text itself.
                    stream.skip(8l);
                    // Text is read only when it is non-empty and available() reports at least that
                    // many bytes. Example: len 29 gives 13 bytes of text.
                    if (len > 16 && len - 16 <= stream.available()) {
                        atomLen = len - 16;
                        data = new byte[atomLen];
                        stream.read(data);
                        switch (state) {
                            case 1:
                                // album
                                result.setAlbum(new String(data, 0, atomLen, "utf-8").trim());
                                break;
                            case 2:
                                // artist
                                result.setArtist(new String(data, 0, atomLen, "utf-8").trim());
                                break;
                            case 3:
                                // title
                                result.setTitle(new String(data, 0, atomLen, "utf-8").trim());
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The bytes of an atom after its 8-byte header: size 1 means a 64-bit size follows the header,
     * and size 0 means the atom runs to the end of the file.
     */
    private static long bytesLeftInAtom(byte[] atom) throws IOException {
        // Example: size 1 with a 64-bit size of 1000 skips 984 bytes, since that size also counts
        // the 8-byte header and the 8-byte size field. Size 0 skips whatever available() reports
        // as left.
        int size = readBigEndianInt(atom);
        if (size == 0) {
            return stream.available();
        }
        if (size == 1) {
            byte[] largeSize = new byte[8];
            stream.read(largeSize);
            return ByteBuffer.wrap(largeSize).getLong() - 16;
        }
        return size - 8;
    }

    /**
     * Reads the first four bytes as a big-endian int; 00 00 01 10 gives 272, and sizes above
     * 0x7FFFFFFF come out negative.
     */
    private static int readBigEndianInt(byte[] proposedNumberData) {
        return (proposedNumberData[0] & 0xff) << 24
                | (proposedNumberData[1] & 0xff) << 16
                | (proposedNumberData[2] & 0xff) << 8
                | proposedNumberData[3] & 0xff;
    }

}
