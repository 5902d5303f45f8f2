/*
 * Builds frames through SamCommands and checks their bytes by hand with Crc16. It then feeds them
 * to PacketCodec to check that good frames decode to their payload and that each damaged byte
 * gives its own negative code.
 */
package com.aldavio.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The card reader's long and short frames as SamCommands builds them and PacketCodec reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardCodecRulesTest {

    @Test
    public void longFramesCountASequenceThatSkipsZeroAndCarryALittleEndianCrcOverCmdThroughPayload() {
        assertEquals(0x31C3, Crc16.calcCrc16("123456789".getBytes(), 0, 0, 9));   // CRC-16/XMODEM check value
        byte[] f = new byte[64];
        int[] len = new int[1];
        SamCommands.queryStatus(f, len);
        assertEquals(13, len[0]);
        // Frame starts with 2; byte 1 holds 7, the number of bytes the CRC covers (3 through 9).
        // Byte 6, the sequence, is left out because it changes with every call.
        assertArrayEquals(new byte[] {2, 7, 0, 7, 1, 1}, Arrays.copyOf(f, 6));
        assertArrayEquals(new byte[] {0x30, 0, 0x53}, Arrays.copyOfRange(f, 7, 10));
        char crc = Crc16.calcCrc16(f, 3, 0, 7);
        // CRC low byte first, then 3 closes the frame, 13 bytes in all.
        assertArrayEquals(new byte[] {(byte) crc, (byte) (crc >> 8), 3}, Arrays.copyOfRange(f, 10, 13));
        int seq = f[6] & 0xFF;
        for (int i = 0; i < 256; i++) {
            SamCommands.queryStatus(f, len);
            // 256 more calls always pass 255 at least once, so the wrap to 1 is always exercised.
            seq = seq == 255 ? 1 : seq + 1;
            assertEquals(seq, f[6] & 0xFF);
        }

        byte[] data = new byte[16];
        int[] dataLen = new int[1];
        assertEquals(0, PacketCodec.parsePacket(f, 13, data, dataLen));
        assertEquals(3, dataLen[0]);
        assertArrayEquals(new byte[] {0x30, 0, 0x53}, Arrays.copyOf(data, 3));
        // Each damage flips bit 0x40: the opening byte gives -2, the closing byte -3 and byte 1
        // -4.
        assertEquals(-2, PacketCodec.parsePacket(changed(f, 0), 13, data, dataLen));
        assertEquals(-3, PacketCodec.parsePacket(changed(f, 12), 13, data, dataLen));
        assertEquals(-4, PacketCodec.parsePacket(changed(f, 1), 13, data, dataLen));
    }

    @Test
    public void shortFramesCarryA16BitLittleEndianLengthAndTheirCrcIsChecked() {
        byte[] block = new byte[256];
        for (int i = 0; i < block.length; i++) block[i] = (byte) (i * 7);
        byte[] f = new byte[block.length + 8];
        int[] len = new int[1];
        SamCommands.sendBlockCommand(block, f, len);
        assertEquals(264, len[0]);
        // 0x7E opens the frame; bytes 3 and 4 hold the length 256 as 0x00, 0x01, low byte first.
        assertArrayEquals(new byte[] {0x7E, 3, 2, 0, 1}, Arrays.copyOf(f, 5));
        char crc = Crc16.calcCrc16(f, 1, 0, 4 + 256);
        // The CRC covers bytes 1 through 260 and 0x7F closes, so 1 + 4 + 256 + 2 + 1 = 264 bytes.
        assertArrayEquals(new byte[] {(byte) crc, (byte) (crc >> 8), 0x7F}, Arrays.copyOfRange(f, 261, 264));

        byte[] data = new byte[256];
        int[] dataLen = new int[1];
        assertEquals(0, PacketCodec.parseShortPacket(f, 264, data, dataLen));
        assertEquals(256, dataLen[0]);
        assertArrayEquals(block, data);
        assertEquals(-5, PacketCodec.parseShortPacket(changed(f, 100), 264, data, dataLen));
        // A changed payload byte gives -5. Length byte 3 becoming 0x40 declares 320 bytes and
        // gives -4.
        assertEquals(-4, PacketCodec.parseShortPacket(changed(f, 3), 264, data, dataLen));
    }

    private static byte[] changed(byte[] frame, int at) {
        byte[] f = frame.clone();
        f[at] ^= 0x40;
        return f;
    }
}
