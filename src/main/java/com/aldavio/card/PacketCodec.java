/*
 * Wraps payloads in two frame formats and checks received frames. Long frames carry a rolling
 * sequence byte; short frames carry none. Each builder writes from index 0 of out and returns the
 * frame length. Each parser checks the start byte, end byte, declared length and a CRC from
 * Crc16.calcCrc16 with initial value 0x00, then copies the payload into data and its length into
 * dataLen[0], returning 0 on success or a negative code. Both long builders share one static
 * sequence counter, so every long frame built anywhere in the process advances it.
 */
package com.aldavio.card;

import android.util.Log;

/**
 * Packet framing and CRC16 encoder/decoder for SAM communication.
 *
 * Long frame format:  [2][lenLo][lenHi][cmd][subType][param][seq][payload...][crcLo][crcHi][3]
 * Short frame format: [126][cmd][param][lenLo][lenHi][payload...][crcLo][crcHi][127]
 */
public class PacketCodec {

    /**
     * Holds the last sequence number issued; it starts at 0 but is incremented before use, so the
     * first frame carries 1.
     */
    private static byte sequence = 0x00;

    // --- Long frames ---

    public static int buildPacketWithLength(byte cmd, byte subType, byte param, byte[] payload, int payloadLen, byte[] out) {
        int pos = 0;
        out[pos++] = 0x02;                              // STX
        // The length counts the four bytes cmd, subType, param and sequence plus the payload, and
        // the frame totals payloadLen + 10: payloadLen 3 gives pkgLen 7 and a 13-byte frame.
        int pkgLen = payloadLen + 4;
        out[pos++] = (byte)((0xff << 0) & pkgLen);
        out[pos++] = (byte)((pkgLen >> 8) & 0xff);
        out[pos++] = cmd;
        out[pos++] = subType;
        out[pos++] = param;
        // Skips 0 on wraparound: after 0xff the byte becomes 0 and is reset to 1, so issued values
        // cycle from 1 to 255.
        if (++sequence == 0x00) sequence = 0x01;
        out[pos++] = sequence;
        System.arraycopy(payload, 0, out, pos, payloadLen);
        pos += payloadLen;
        // The CRC covers everything after the length field through the end of the payload, which
        // is pkgLen bytes starting at index 3.
        char crc = Crc16.calcCrc16(out, 3, 0x00, pos - 3);
        out[pos++] = (byte)(crc & 0xff);
        out[pos++] = (byte)((crc >> 8) & 0xff);
        out[pos++] = 0x03;                              // ETX
        return pos;
    }

    public static int buildPacketWithFields(int cmdB, int subTypeB, int cmdC, int cmdD, int cmdA, byte[] payload, int payloadLen, byte[] out) {
        int pos = 0;
        out[pos++] = 0x02;
        // Six header bytes precede the payload here, so the frame totals payloadLen + 12; cmdA is
        // written before cmdD, the reverse of the parameter order.
        int pkgLen = payloadLen + 6;
        out[pos++] = (byte)((0xff << 0) & pkgLen);
        out[pos++] = (byte)((pkgLen >> 8) & 0xff);
        out[pos++] = (byte)(0xff & cmdB);
        out[pos++] = (byte)(0xff & subTypeB);
        out[pos++] = (byte)(0xff & cmdC);
        if (++sequence == 0x00) sequence = 0x01;
        out[pos++] = sequence;
        out[pos++] = (byte)(0xff & cmdA);
        out[pos++] = (byte)(0xff & cmdD);
        System.arraycopy(payload, 0, out, pos, payloadLen);
        pos += payloadLen;
        char crc = Crc16.calcCrc16(out, 3, 0x00, pos - 3);
        out[pos++] = (byte)(crc & 0xff);
        out[pos++] = (byte)((crc >> 8) & 0xff);
        out[pos++] = 0x03;
        return pos;
    }

    public static int parsePacket(byte[] pkt, int pktLen, byte[] data, int[] dataLen) {
        int header = pkt[0];
        if (header != 0x02) {
            Log.e("", "packet header illegal!");
            return -2;
        }
        int ender = pkt[pktLen - 1];
        if (ender != 0x03) {
            Log.e("", "packet ender illegal!");
            return -3;
        }
        // pkgLen is read little-endian, and the frame must be exactly 6 bytes longer (start, two
        // length bytes, two CRC bytes, end), so pkgLen 7 requires pktLen 13.
        int pkgLen = (pkt[1] & 0xff) | ((pkt[2] & 0xff) << 8);
        if (pktLen != 6 + pkgLen) {
            Log.e("", "packet length illegal!");
            return -4;
        }
        char crc = Crc16.calcCrc16(pkt, 3, 0x00, pkgLen);
        if ((pkt[pktLen - 3] != (byte)(crc & 0xff)) || (pkt[pktLen - 2] != (byte)((crc >> 8) & 0xff))) {
            Log.e("", "packet crc illegal!");
            return -5;
        }
        // The payload is taken from index 7 as pkgLen - 4 bytes, matching the four-byte header of
        // buildPacketWithLength; a frame laid out by buildPacketWithFields would deliver its cmdA
        // and cmdD bytes as the first two payload bytes.
        int payloadLen = pkgLen - 4;
        System.arraycopy(pkt, 7, data, 0, payloadLen);
        dataLen[0] = payloadLen;
        return 0;
    }

    // --- Short frames ---

    public static int buildShortPacket(byte code, byte param, byte[] data, int dataLen, byte[] out) {
        int pos = 0;
        out[pos++] = 0x7e;
        out[pos++] = code;
        out[pos++] = param;
        out[pos++] = (byte)((0xff << 0) & dataLen);
        out[pos++] = (byte)((dataLen >> 8) & 0xff);
        System.arraycopy(data, 0, out, pos, dataLen);
        pos += dataLen;
        // The CRC starts after 0x7e and covers code, param, both length bytes and the data, 4 +
        // dataLen bytes; the whole frame is dataLen + 8 bytes.
        char crc = Crc16.calcCrc16(out, 1, 0x00, pos - 1);
        out[pos++] = (byte)(crc & 0xff);
        out[pos++] = (byte)((crc >> 8) & 0xff);
        out[pos++] = 0x7f;
        return pos;
    }

    public static int parseShortPacket(byte[] pkt, int pktLen, byte[] data, int[] dataLen) {
        int header = pkt[0];
        if (header != 0x7e) {
            Log.e("", "packet header illegal!");
            return -2;
        }
        int ender = pkt[pktLen - 1];
        if (ender != 0x7f) {
            Log.e("", "packet ender illegal!");
            return -3;
        }
        // Unlike in long frames, this length field counts only payload bytes, so pktLen must be
        // payloadLen + 8 and the payload starts at index 5.
        int payloadLen = (pkt[3] & 0xff) | ((pkt[4] & 0xff) << 8);
        if (pktLen != 8 + payloadLen) {
            Log.e("", "packet length illegal!");
            return -4;
        }
        char crc = Crc16.calcCrc16(pkt, 1, 0x00, 4 + payloadLen);
        if ((pkt[pktLen - 3] != (byte)(crc & 0xff)) || (pkt[pktLen - 2] != (byte)((crc >> 8) & 0xff))) {
            Log.e("", "packet crc illegal!");
            return -5;
        }
        System.arraycopy(pkt, 5, data, 0, payloadLen);
        dataLen[0] = payloadLen;
        return 0;
    }
}
