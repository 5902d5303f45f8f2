/*
 * Turns SAM operations into framed command bytes or hands them to SamNative. Except for
 * sendWithLength, each builder allocates a fresh scratch array and cursor, lets one CommandWriter
 * method fill the payload, frames it with PacketCodec into outBuf and stores the frame length in
 * outLen[0]. Builders send nothing themselves and always return 0. The remaining methods pass
 * their arguments to the SamNative method of the same name and return its result unchanged.
 * Long-frame builders advance the sequence counter kept in PacketCodec, so sequence numbers follow
 * the order in which frames are built; the two short-frame builders leave it alone.
 */
package com.aldavio.card;

import slam.ajni.Psam_information_cls;

/**
 * SAM command wrappers: builds framed command packets via CommandWriter + PacketCodec
 * and delegates the remaining calls to SamNative.
 */
public class SamCommands {

    /**
     * The three-byte init payload yields a 13-byte long frame with header bytes 0x07, 0x01, 0x01,
     * so outBuf needs at least 13 bytes.
     */
    public static int queryStatus(byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeInitCommand(tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    /**
     * No framing happens here; the return value is whatever SamNative.sendApdu returns.
     */
    public static int sendApdu(byte[] sendData, int sendLen, byte[] respData) {
        return SamNative.sendApdu(sendData, sendLen, respData);
    }

    /**
     * A type outside 1 to 5 makes writeModeCommand emit only two bytes, so the frame is 12 bytes
     * instead of 13.
     */
    public static int sendTypedCommand(byte type, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeModeCommand(type, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduWithOutput(byte[] sendData, int sendLen, byte[] outData) {
        return SamNative.sendApduWithOutput(sendData, sendLen, outData);
    }

    /**
     * The empty payload leaves just the 12 bytes of the six-field format. Among the
     * buildPacketWithFields callers, only the last field value changes (0x34 here), and it lands
     * at index 7 of the frame.
     */
    public static int powerOnSam(byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeNoOp(tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithFields(0x07, 0x01, 0x01, 0x00, 0x34, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduNoOutput(byte[] sendData, int sendLen) {
        return SamNative.sendApduNoOutput(sendData, sendLen);
    }

    /**
     * slotId fills the fourth of the seven select bytes; wrap true makes a 10-byte payload and a
     * 22-byte frame, while false gives 7 and 19.
     */
    public static int selectSlot(byte slotId, boolean wrap, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeSelectCommand((byte)0x00, (byte)0x00, (byte)0x00, slotId, (byte)0x00, (byte)0x00, (byte)0x00, wrap, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithFields(0x07, 0x01, 0x01, 0x00, 0x35, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readApduResponse(byte[] data, int dataLen) {
        return SamNative.readApduResponse(data, dataLen);
    }

    /**
     * A one-byte payload produces a 13-byte frame.
     */
    public static int sendCommandByte(byte slotId, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeCommandByte(slotId, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithFields(0x07, 0x01, 0x01, 0x00, 0x36, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readCommandStatus(byte[] data, int dataLen) {
        return SamNative.readCommandStatus(data, dataLen);
    }

    /**
     * dataLen must leave room in the 256-byte scratch for the trailing zero and, with wrap, four
     * more bytes, so it can be at most 255, or 251 when wrapped.
     */
    public static int sendDataBlock(byte[] data, int dataLen, boolean wrap, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeDataBlock(data, dataLen, wrap, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithFields(0x07, 0x01, 0x01, 0x00, 0x37, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readDataLength(byte[] data, int dataLen) {
        return SamNative.readDataLength(data, dataLen);
    }

    /**
     * The larger 4096-byte scratch fits up to 4089 data bytes after the seven header bytes, and
     * outBuf needs dataLen + 19 bytes.
     */
    public static int sendFrameCommand(int len, int param1, byte p3, byte p4, byte p5, int dataLen, byte[] data, int dataOffset, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[4096]; int[] tl = {0};
        CommandWriter.writeFrameHeader(len, param1, p3, p4, p5, dataLen, data, dataOffset, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithFields(0x07, 0x01, 0x01, 0x00, 0x38, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readErrorCode(byte[] data, int dataLen) {
        return SamNative.readErrorCode(data, dataLen);
    }

    /**
     * Frames data directly, with no CommandWriter step or scratch copy; only its first dataLen
     * bytes are sent, and outBuf needs dataLen + 12 bytes.
     */
    public static int sendWithLength(byte[] data, int dataLen, byte[] outBuf, int[] outLen) {
        outLen[0] = PacketCodec.buildPacketWithFields(0x07, 0x01, 0x01, 0x00, 0x39, data, dataLen, outBuf);
        return 0;
    }

    public static int readAtrByte(byte[] data, int dataLen) {
        return SamNative.readAtrByte(data, dataLen);
    }

    /**
     * writeEmptyB adds nothing, so this frame matches powerOnSam's layout except for the 0x3A
     * field and the sequence byte.
     */
    public static int resetCard(byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeEmptyB(tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithFields(0x07, 0x01, 0x01, 0x00, 0x3A, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readSwVersion(byte[] data, int dataLen) {
        return SamNative.readSwVersion(data, dataLen);
    }

    /**
     * A one-byte payload framed with 0x55 in the varying field.
     */
    public static int sendTypeCommand(byte type, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeTypeByte(type, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithFields(0x07, 0x01, 0x01, 0x00, 0x55, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readModeByte(byte[] data, int dataLen) {
        return SamNative.readModeByte(data, dataLen);
    }

    /**
     * The payload is only writeStatusA's two-byte header, giving a 12-byte frame.
     */
    public static int queryCardType(byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeStatusA(tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readStateByte(byte[] data, int dataLen) {
        return SamNative.readStateByte(data, dataLen);
    }

    /**
     * A four-byte payload produces a 14-byte frame.
     */
    public static int sendPairCommand(byte first, byte second, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeTwoByteCommand(first, second, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduWithOutBuffer(byte[] sendData, int sendLen, byte[] respData, int[] outLen) {
        return SamNative.sendApduWithOutBuffer(sendData, sendLen, respData, outLen);
    }

    public static int sendOneByteCommand(byte value, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeOneByteCommand(value, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readKeyByte(byte[] data, int dataLen) {
        return SamNative.readKeyByte(data, dataLen);
    }

    /**
     * Five bytes precede the copied payload, so payloadLen above 251 overflows the 256-byte
     * scratch.
     */
    public static int sendPrefixedCommand(byte cmd, byte[] payload, int payloadLen, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeLengthPrefixed(cmd, payload, payloadLen, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduFromBuffer(byte[] sendData, int sendLen, byte[] respData, int[] outLen) {
        return SamNative.sendApduFromBuffer(sendData, sendLen, respData, outLen);
    }

    /**
     * Both arrays are copied whole after five header bytes, so their combined length must not
     * exceed 251.
     */
    public static int sendDualBlockCommand(byte cmd, byte[] payload, byte[] buffer, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeDualBlock(cmd, payload, buffer, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readIdCard(byte[] sendData, int sendLen, Psam_information_cls info) {
        return SamNative.readIdCard(sendData, sendLen, info);
    }

    /**
     * The scratch holds 8 + header.length + dataLen bytes, which must stay within 256.
     */
    public static int sendMixedBlockCommand(byte cmd, byte[] header, byte extra, int dataLen, byte[] data, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeMixedBlock(cmd, header, extra, dataLen, data, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduFromBuffer2(byte[] sendData, int sendLen, byte[] respData, int[] outLen) {
        return SamNative.sendApduFromBuffer2(sendData, sendLen, respData, outLen);
    }

    /**
     * data is copied whole after five bytes, so data.length can be at most 251.
     */
    public static int sendSizedBlockCommand(byte cmd, byte[] data, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeSizedBlock(cmd, data, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduWithTwoBuffers(byte[] sendData, int sendLen, byte[] respData, byte[] pinData) {
        return SamNative.sendApduWithTwoBuffers(sendData, sendLen, respData, pinData);
    }

    /**
     * The scratch holds 7 + header.length + len1 + len2 bytes, which must stay within 256.
     */
    public static int sendTripleBlockCommand(byte cmd, byte[] header, byte len1, byte[] buf1, byte len2, byte[] buf2, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeTripleBlock(cmd, header, len1, buf1, len2, buf2, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduWithBuffer(byte[] sendData, int sendLen, byte[] respData) {
        return SamNative.sendApduWithBuffer(sendData, sendLen, respData);
    }

    /**
     * buf1 supplies the data and buf2 receives the finished frame; the scratch holds 6 +
     * header.length + len bytes.
     */
    public static int sendVariableBlockCommand(byte cmd, byte[] header, byte len, byte[] buf1, byte[] buf2, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeVariableBlock(cmd, header, len, buf1, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], buf2);
        return 0;
    }

    public static int sendApduWithInfoBuffer(byte[] sendData, int sendLen, byte[] respData, Psam_information_cls info) {
        return SamNative.sendApduWithInfoBuffer(sendData, sendLen, respData, info);
    }

    /**
     * A five-byte payload produces a 15-byte frame.
     */
    public static int sendStatusCommand(byte cmd, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeStatusB(cmd, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readSlotByte(byte[] data, int dataLen) {
        return SamNative.readSlotByte(data, dataLen);
    }

    /**
     * Modes 1 to 4 give an 11-byte payload and a 21-byte frame; any other mode gives 10 and 20.
     */
    public static int sendSwitchCommand(byte mode, byte param, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeSwitchCommand(mode, param, tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readVersionByte(byte[] data, int dataLen) {
        return SamNative.readVersionByte(data, dataLen);
    }

    /**
     * A two-byte payload produces a 12-byte frame; queryFirmware below differs only in its tag and
     * sequence byte.
     */
    public static int queryBaud(byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeTagZ(tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int readFlagByte(byte[] data, int dataLen) {
        return SamNative.readFlagByte(data, dataLen);
    }

    public static int queryFirmware(byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeTagG(tmp, tl);
        outLen[0] = PacketCodec.buildPacketWithLength((byte)0x07, (byte)0x01, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduWithShorts(byte[] sendData, int sendLen, byte[] respData, short[] pinLen) {
        return SamNative.sendApduWithShorts(sendData, sendLen, respData, pinLen);
    }

    /**
     * Uses the short format with code 0x05 and an empty payload, giving 8 bytes and leaving the
     * long-frame sequence counter unchanged.
     */
    public static int queryClockMode(byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.writeNothing(tmp, tl);
        outLen[0] = PacketCodec.buildShortPacket((byte)0x05, (byte)0x01, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduWithCopy(byte[] sendData, int sendLen, byte[] respData) {
        return SamNative.sendApduWithCopy(sendData, sendLen, respData);
    }

    /**
     * Builds a short frame with code 0x03 and param 0x02. data is copied whole into the scratch,
     * so it must be at most 256 bytes, and outBuf needs data.length + 8 bytes.
     */
    public static int sendBlockCommand(byte[] data, byte[] outBuf, int[] outLen) {
        byte[] tmp = new byte[256]; int[] tl = {0};
        CommandWriter.appendBytes(data, tmp, tl);
        outLen[0] = PacketCodec.buildShortPacket((byte)0x03, (byte)0x02, tmp, tl[0], outBuf);
        return 0;
    }

    public static int sendApduWithOutBuffer2(byte[] sendData, int sendLen, byte[] respData) {
        return SamNative.sendApduWithOutBuffer2(sendData, sendLen, respData);
    }
}
