/*
 * Serializes command payloads into a caller-supplied byte array, using a one-element int array as
 * a shared write cursor. Each method writes at pos[0] and advances it by exactly the number of
 * bytes it emits. Many methods start with a tag byte and a zero byte, and several then add a
 * command byte and a little-endian 16-bit length, either computed from an argument plus a constant
 * or fixed. Callers allocate the buffer, start the cursor at 0, call writers in order, then read
 * pos[0] as the payload length to frame. No method checks capacity, so the buffer must have room
 * for every byte written.
 */
package com.aldavio.card;

/**
 * Command payload builders. Each method writes its tag header and payload into buf
 * at pos[0], advancing pos[0].
 */
public class CommandWriter {

    /**
     * Always emits exactly three bytes, so pos[0] grows by 3; the third byte is fixed, not taken
     * from an argument.
     */
    public static void writeInitCommand(byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x30);       // tag
        buf[pos[0]++] = 0x00;                          // reserved
        buf[pos[0]++] = (byte)(0xff & 0x53);       // data
    }

    /**
     * Maps mode 1 to 5 onto one byte after the two-byte header; any other mode emits only the
     * header, so pos[0] advances by 2 instead of 3 and callers cannot assume a fixed length.
     */
    public static void writeModeCommand(byte mode, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x31);
        buf[pos[0]++] = 0x00;
        if (mode == 0x01) {
            buf[pos[0]++] = (byte)(0xff & 0x42);
        } else if (mode == 0x02) {
            buf[pos[0]++] = (byte)(0xff & 0x44);
        } else if (mode == 0x03) {
            buf[pos[0]++] = (byte)(0xff & 0x41);
        } else if (mode == 0x04) {
            buf[pos[0]++] = (byte)(0xff & 0x48);
        } else if (mode == 0x05) {
            buf[pos[0]++] = (byte)(0xff & 0x50);
        }
    }

    /**
     * Writes nothing and leaves pos[0] unchanged, so a caller that frames the result sends an
     * empty payload.
     */
    public static void writeNoOp(byte[] buf, int[] pos) {
        // nothing
    }

    /**
     * With withPrefix, the seven bytes cmd through p6 sit between a 0xaa marker followed by the
     * count 0x07 (equal to those seven bytes) and a closing 0xbb, for ten bytes in total; without
     * it, only the seven bytes are written.
     */
    public static void writeSelectCommand(byte cmd, byte p1, byte p2, byte p3, byte p4, byte p5, byte p6,
                                          boolean withPrefix, byte[] buf, int[] pos) {
        if (withPrefix) {
            buf[pos[0]++] = (byte)(0xff & 0xaa);
            buf[pos[0]++] = 0x07;
        }
        buf[pos[0]++] = cmd;
        buf[pos[0]++] = p1;
        buf[pos[0]++] = p2;
        buf[pos[0]++] = p3;
        buf[pos[0]++] = p4;
        buf[pos[0]++] = p5;
        buf[pos[0]++] = p6;
        if (withPrefix) {
            buf[pos[0]++] = (byte)(0xff & 0xbb);
        }
    }

    public static void writeCommandByte(byte cmd, byte[] buf, int[] pos) {
        buf[pos[0]++] = cmd;
    }

    public static void writeDataBlock(byte[] data, int dataLen, boolean withPrefix, byte[] buf, int[] pos) {
        if (withPrefix) {
            buf[pos[0]++] = (byte)(0xff & 0xcc);
        }
        // The length counts the trailing zero byte: dataLen 5 gives len 6, written as 0x06 then
        // 0x00, and it is emitted only in the prefixed form.
        int len = dataLen + 1;
        if (withPrefix) {
            buf[pos[0]++] = (byte)((0xff << 0) & len);
            buf[pos[0]++] = (byte)((len >> 8) & 0xff);
        }
        // Only the first dataLen bytes of data are used, so data must hold at least that many.
        System.arraycopy(data, 0, buf, pos[0], dataLen);
        pos[0] += dataLen;
        buf[pos[0]++] = 0x00;
        if (withPrefix) {
            buf[pos[0]++] = (byte)(0xff & 0xdd);
        }
    }

    /**
     * Writes len and param1 as little-endian 16-bit values and drops any bits above 16, so len
     * 0x0123 becomes 0x23 then 0x01. The three single bytes follow, then dataLen bytes of data
     * starting at dataOffset.
     */
    public static void writeFrameHeader(int len, int param1, byte p3, byte p4, byte p5, int dataLen,
                                        byte[] data, int dataOffset, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)((0xff << 0) & len);
        buf[pos[0]++] = (byte)((len >> 8) & 0xff);
        buf[pos[0]++] = (byte)((0xff << 0) & param1);
        buf[pos[0]++] = (byte)((param1 >> 8) & 0xff);
        buf[pos[0]++] = p3;
        buf[pos[0]++] = p4;
        buf[pos[0]++] = p5;
        // A dataLen of zero or less copies nothing, leaving just the seven header bytes.
        if (dataLen > 0) {
            int copyLen = dataLen;
            System.arraycopy(data, dataOffset, buf, pos[0], copyLen);
            pos[0] += copyLen;
        }
    }

    /**
     * Like writeNoOp, this emits no bytes and leaves pos[0] unchanged.
     */
    public static void writeEmptyA(byte[] buf, int[] pos) {
        // nothing
    }

    /**
     * Also emits nothing, so resetCard frames a zero-length payload.
     */
    public static void writeEmptyB(byte[] buf, int[] pos) {
        // nothing
    }

    public static void writeTypeByte(byte type, byte[] buf, int[] pos) {
        buf[pos[0]++] = type;
    }

    /**
     * Only the two-byte header, with nothing after it.
     */
    public static void writeStatusA(byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x3e);
        buf[pos[0]++] = 0x00;
    }

    /**
     * Four bytes: the header, then first and second in argument order.
     */
    public static void writeTwoByteCommand(byte first, byte second, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x3f);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = first;
        buf[pos[0]++] = second;
    }

    public static void writeOneByteCommand(byte value, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x40);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = value;
    }

    /**
     * After tag, zero and cmd, writes payloadLen as a little-endian length and copies that many
     * bytes, 5 + payloadLen in all; payloadLen 300 gives 0x2c then 0x01.
     */
    public static void writeLengthPrefixed(byte cmd, byte[] payload, int payloadLen, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x41);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = cmd;
        buf[pos[0]++] = (byte)((0xff << 0) & payloadLen);
        buf[pos[0]++] = (byte)((payloadLen >> 8) & 0xff);
        System.arraycopy(payload, 0, buf, pos[0], payloadLen);
        pos[0] += payloadLen;
    }

    /**
     * The length field is the constant 16 (0x10, 0x00), not computed from the arrays. Both arrays
     * are then copied whole, payload first, so 5 + payload.length + buffer.length bytes are
     * emitted.
     */
    public static void writeDualBlock(byte cmd, byte[] payload, byte[] buffer, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x42);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = cmd;
        buf[pos[0]++] = 0x10;
        buf[pos[0]++] = 0x00;
        System.arraycopy(payload, 0, buf, pos[0], payload.length);
        pos[0] += payload.length;
        System.arraycopy(buffer, 0, buf, pos[0], buffer.length);
        pos[0] += buffer.length;
    }

    /**
     * The outer length is dataLen plus a fixed 11 and does not use header.length. After the header
     * come extra, a second little-endian copy of dataLen, then the data; dataLen 4 gives an outer
     * length of 15 and an inner one of 4.
     */
    public static void writeMixedBlock(byte cmd, byte[] header, byte extra, int dataLen, byte[] data, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x43);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = cmd;
        int len = dataLen + 11;
        buf[pos[0]++] = (byte)((0xff << 0) & len);
        buf[pos[0]++] = (byte)((len >> 8) & 0xff);
        System.arraycopy(header, 0, buf, pos[0], header.length);
        pos[0] += header.length;
        buf[pos[0]++] = extra;
        buf[pos[0]++] = (byte)((0xff << 0) & dataLen);
        buf[pos[0]++] = (byte)((dataLen >> 8) & 0xff);
        System.arraycopy(data, 0, buf, pos[0], dataLen);
        pos[0] += dataLen;
    }

    /**
     * Same layout as writeDualBlock, but with one array and the constant length 8; data is copied
     * whole whatever its size.
     */
    public static void writeSizedBlock(byte cmd, byte[] data, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x44);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = cmd;
        buf[pos[0]++] = 0x08;
        buf[pos[0]++] = 0x00;
        System.arraycopy(data, 0, buf, pos[0], data.length);
        pos[0] += data.length;
    }

    /**
     * len1 and len2 are signed bytes, so they must be 0 to 127: larger values turn negative in the
     * sum and in arraycopy, which then throws. With len1 3 and len2 2, totalLen is 3 + 9 + 1 + 2 =
     * 15, and each length byte is written just before the bytes it counts.
     */
    public static void writeTripleBlock(byte cmd, byte[] header, byte len1, byte[] buf1, byte len2, byte[] buf2, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x45);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = cmd;
        int totalLen = len1 + 9 + 1 + len2;
        buf[pos[0]++] = (byte)((0xff << 0) & totalLen);
        buf[pos[0]++] = (byte)((totalLen >> 8) & 0xff);
        System.arraycopy(header, 0, buf, pos[0], header.length);
        pos[0] += header.length;
        buf[pos[0]++] = len1;
        System.arraycopy(buf1, 0, buf, pos[0], len1);
        pos[0] += len1;
        buf[pos[0]++] = len2;
        System.arraycopy(buf2, 0, buf, pos[0], len2);
        pos[0] += len2;
    }

    /**
     * Like writeTripleBlock but with one counted array: totalLen is len + 9, so len 6 gives 15,
     * followed by the header, the len byte and len bytes of data.
     */
    public static void writeVariableBlock(byte cmd, byte[] header, byte len, byte[] data, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x46);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = cmd;
        int totalLen = len + 9;
        buf[pos[0]++] = (byte)((0xff << 0) & totalLen);
        buf[pos[0]++] = (byte)((totalLen >> 8) & 0xff);
        System.arraycopy(header, 0, buf, pos[0], header.length);
        pos[0] += header.length;
        buf[pos[0]++] = len;
        System.arraycopy(data, 0, buf, pos[0], len);
        pos[0] += len;
    }

    /**
     * After tag, zero and cmd, two zero bytes stand where the length field sits in the other
     * tagged commands, giving five bytes with no payload.
     */
    public static void writeStatusB(byte cmd, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x52);
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = cmd;
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = 0x00;
    }

    // Sets one flag bit selected by mode, followed by eight zero bytes.
    public static void writeSwitchCommand(byte mode, byte param, byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x53);
        buf[pos[0]++] = 0x00;
        // Only bit 0 of param matters, because it is shifted to bit 0, 2, 4 or 6 and masked: mode
        // 3 with param 1 gives 0x10, and with param 2 gives 0.
        if (mode == 0x01) {
            buf[pos[0]++] = (byte)(((byte)(param << 0)) & 0x01);
        } else if (mode == 0x02) {
            buf[pos[0]++] = (byte)(((byte)(param << 2)) & 0x04);
        } else if (mode == 0x03) {
            buf[pos[0]++] = (byte)(((byte)(param << 4)) & 0x10);
        } else if (mode == 0x04) {
            buf[pos[0]++] = (byte)(((byte)(param << 6)) & 0x40);
        }
        // The eight zero bytes are written for every mode, including one outside 1 to 4 that
        // skipped the flag byte, so the total is 11 or 10 bytes.
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = 0x00;
        buf[pos[0]++] = 0x00;
    }

    /**
     * Two bytes, tag and zero, with no payload; writeTagG below differs only in its tag.
     */
    public static void writeTagZ(byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x5a);
        buf[pos[0]++] = 0x00;
    }

    public static void writeTagG(byte[] buf, int[] pos) {
        buf[pos[0]++] = (byte)(0xff & 0x5b);
        buf[pos[0]++] = 0x00;
    }

    /**
     * Emits nothing, so queryClockMode builds a short frame with an empty payload.
     */
    public static void writeNothing(byte[] buf, int[] pos) {
        // nothing
    }

    /**
     * Copies all of data with no header, so the bytes added equal data.length.
     */
    public static void appendBytes(byte[] data, byte[] buf, int[] pos) {
        System.arraycopy(data, 0, buf, pos[0], data.length);
        pos[0] += data.length;
    }
}
