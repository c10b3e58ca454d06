/*
 * Reads bit fields of up to 32 bits from a window of a byte array, least significant bit first.
 * setData fixes the window and resets the cursor. readBits and readBytes then advance a shared
 * byte position and bit offset. A read that would run past the window returns -1 instead of data.
 */
package app.media;

/**
 * header 数据 bit 读取工具
 */
public class BitReader {
    /**
     * Entry n keeps the low n bits, so a read size ranges from 0 to 32.
     */
    private static final int BIT_MASKS[] = { 0, 0x00000001, 0x00000003, 0x00000007,
            0x0000000f, 0x0000001f, 0x0000003f, 0x0000007f, 0x000000ff,
            0x000001ff, 0x000003ff, 0x000007ff, 0x00000fff, 0x00001fff,
            0x00003fff, 0x00007fff, 0x0000ffff, 0x0001ffff, 0x0003ffff,
            0x0007ffff, 0x000fffff, 0x001fffff, 0x003fffff, 0x007fffff,
            0x00ffffff, 0x01ffffff, 0x03ffffff, 0x07ffffff, 0x0fffffff,
            0x1fffffff, 0x3fffffff, 0x7fffffff, 0xffffffff, };
    /**
     * Absolute index in buffer of the byte holding the next bit; bytesRead counts the same moves
     * relative to the window start and is what gets compared with length.
     */
    int bytePos = 0;
    byte[] buffer = null;
    /**
     * Bit offset, 0 to 7, within buffer[bytePos].
     */
    int bitPos = 0;
    int bytesRead = 0;
    int length = 0;

    /**
     * Fills dst from index 0 with length whole bytes; a -1 from readBits is stored as (byte) 0xFF.
     */
    public void readBytes(byte[] dst, int length) {
        int dstOffset = 0;
        while (length-- != 0) {
            dst[dstOffset++] = (byte) readBits(8);
        }
    }

    public void setData(byte[] data, int offset, int length) {
        bytePos = offset;
        buffer = data;
        bytesRead = bitPos = 0;
        this.length = length;
    }

    /**
     * @param bits the number of bits to read
     */
    public int readBits(int bits) {
        int ret;
        int mask = BIT_MASKS[bits];
        int destBit = bitPos;
        int newbyteOffset = destBit + bits;
        // Make sure we have enough bytes left Worst case 5 bytes
        if (bytesRead + 4 >= length
                && ((bytesRead + ((destBit + bits - 1) / 8)) >= length)) {
            // This branch is reached when the last wanted bit lies at or past length; the first
            // test only lets it run when four or fewer bytes remain. The cursor still moves on as
            // if the bits had been read. Example: length 10, bytesRead 10, bitPos 0, bits 8 gives
            // 10 + 0 >= 10, so -1 is returned.
            bytePos += (newbyteOffset / 8);
            bytesRead += (newbyteOffset / 8);
            bitPos = newbyteOffset & 0x07;
            return -1;
        }
        // Example: bitPos 3 and bits 8 give newbyteOffset 11. The top five bits of this byte join
        // the low three bits of the next byte shifted up by 5, and the cursor ends one byte on
        // with bitPos 3.
        ret = (buffer[bytePos] & 0xFF) >>> destBit;
        if (newbyteOffset > 8) { // 2 bytes
            ret |= (buffer[bytePos + 1] & 0xFF) << (8 - destBit);
            if (newbyteOffset > 16) { // 3 bytes
                ret |= (buffer[bytePos + 2] & 0xFF) << (16 - destBit);
                if (newbyteOffset > 24) { // 4 bytes
                    ret |= (buffer[bytePos + 3] & 0xFF) << (24 - destBit);
                    if (newbyteOffset > 32 && destBit != 0) { // 5 bytes
                        ret |= (buffer[bytePos + 4] & 0xFF) << (32 - destBit);
                    }
                }
            }
        }
        bytePos += (newbyteOffset / 8);
        bytesRead += (newbyteOffset / 8);
        bitPos = newbyteOffset & 0x07;
        // A 32-bit read with the top bit set comes back negative, which callers that test for < 0
        // treat as a failed read.
        return (ret & mask);
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
