/*
 * Robolectric tests for the TSPOS reader protocol, covering four areas. They build frames with
 * PacketFrame and compare the exact bytes. They feed hand-built reply frames into the
 * CommandSession singleton through onReceive and capture what it posts to a main-looper Handler.
 * They push ISO 8583 sale packets through PosResponseParser one byte at a time and check the field
 * getters. They check that PrinterClient.sendPacket returns what the installed PosCallback
 * returns.
 */
package com.dravavel.seller.yhj.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravavel.seller.yhj.pos.parser.CommandSession;
import com.dravavel.seller.yhj.pos.parser.PacketFrame;
import com.dravavel.seller.yhj.pos.parser.PosCallback;
import com.dravavel.seller.yhj.pos.parser.PosResponseParser;
import com.dravavel.seller.yhj.pos.parser.PrinterClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The TSPOS reader's frames (PacketFrame, CommandSession) and the sale message the app reads for the slip (PosResponseParser). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosProtocolRulesTest {

    @Test
    public void framesCarryBigEndianLengthsAndACrc16XmodemOverLengthThroughTerminator() {
        // expected frames worked out by hand from the layout; CRC-16/XMODEM computed independently
        PacketFrame info = frame(4, 3, "00", "INFO".getBytes());
        // 19 bytes = 3 header + 2 length + cmd + param + 2 length + type + 2 addr + 4 payload +
        // ETX + 2 CRC.
        assertEquals(19, info.getFrameLength());
        // The first length 0x000B (11) counts cmd through payload; the second, 0x0007, counts
        // type, addr and payload; only the first 19 bytes of the returned array are compared.
        assertArrayEquals(hex("040404000B04000007033030494E464F0331BA"), Arrays.copyOf(info.getFrame(), 19));

        byte[] payload = new byte[300];          // two-byte lengths, bytes 0x80-0xFF inside the CRC
        // The cast wraps past 255, so the payload repeats 0x00-0xFF and then 0x00-0x2B.
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) i;
        byte[] f = frame(4, 3, "00", payload).getFrame();
        // 7 + 300 = 307 = 0x0133, so the high length byte is no longer zero.
        assertArrayEquals(hex("0133"), Arrays.copyOfRange(f, 3, 5));
        // 3 + 300 = 303 = 0x012F for the inner length.
        assertArrayEquals(hex("012F"), Arrays.copyOfRange(f, 7, 9));
        // The frame is 315 bytes long, so ETX sits at 312 and the two CRC bytes at 313-314.
        assertArrayEquals(hex("032A9E"), Arrays.copyOfRange(f, 312, 315));

        // the host-reply frame (body = addr + data, as handleReply builds it) lays out the same bytes
        PacketFrame body = new PacketFrame(true, false);
        body.setCmd(new byte[] {5});
        body.setParam(new byte[] {0});
        body.setType(new byte[] {6});
        // The address "00" and the text "INFO" arrive already joined as one body, so no setAddr or
        // setPayload call is made.
        body.setBody("00INFO".getBytes());
        body.buildBodyFrame();
        // Built with cmd 5 and type 6 through the addr/payload path, the frame must match the body
        // path byte for byte.
        assertArrayEquals(Arrays.copyOf(frame(5, 6, "00", "INFO".getBytes()).getFrame(), 19), Arrays.copyOf(body.getFrame(), 19));
    }

    @Test
    public void twoReplyFramesInOneReadAreEachTakenWholeAndTheInfoReplyIsSplitAtFs() {
        final List<Message> got = new ArrayList<>();
        // The message is copied because the looper recycles the original after dispatch.
        Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
        // getInstance returns a shared object, so the stop in the finally block keeps its state
        // from leaking into other tests.
        CommandSession session = CommandSession.getInstance();
        session.start(RuntimeEnvironment.getApplication(), handler);
        try {
            session.sendStatusQuery();
            receive(session, reply(1, "OK"), reply(1, "READY"));        // open: both acknowledgements at once
            // The second read holds an acknowledgement and a cmd-4 reply whose text is split by
            // 0x1C (FS) characters.
            receive(session, reply(1, "OK"), reply(4, "V01002\u001cV01001\u001cTSP0001"));
            // Runs the messages the session posted before the assertions read them.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, got.size());
            assertEquals(2, got.get(0).what);
            assertEquals(0, got.get(0).arg1);
            assertEquals(Arrays.asList("V01002", "V01001", "TSP0001"), got.get(0).obj);
            // After the info reply is handled, the session's command code reads 0.
            assertEquals(0, session.getCommandCode());
            // with the empty key: the digits that lead the value after it
            assertEquals("1234", session.extractDigits(new ArrayList<>(Arrays.asList("SnNo", "", "1234X")), ""));
        } finally {
            session.stop();
        }
    }

    @Test
    public void saleMessageFieldsAreReadByTheirIso8583BitmapPositions() {
        // 2-byte length, TPDU, header, 0200, bitmap 2 3 4 11 12 13 14 22 25 26 37 41 42 49 52 53 60 64, as PrinterClient hands it on
        byte[] sale = hex("007D" + "6000030000" + "603100000000" + "0200" + "703C04C008C09811"
                + "19" + "62220202001122334450" + "000000" + "000000001234" + "000456" + "153045" + "0721" + "2712" + "0021" + "00" + "06"
                + ascii("123456789012") + ascii("12345678") + ascii("898110048160001") + ascii("156")
                + "1122334455667788" + "2600000000000000" + "0011" + "220001230000" + "A1B2C3D4E5F60718");
        // The prefix of 2 covers the "007D" length bytes, which the parser answers with -1.
        PosResponseParser p = parsed(sale, 2);
        // Field 2 has BCD length 19 in 10 bytes; the trailing pad nibble 0 is dropped.
        assertEquals("6222020200112233445", p.getAccountNumber());
        assertEquals("000000001234", p.getTraceNumber());                 // field 4, amount
        assertEquals("000456", p.getBatchNumber());                       // field 11
        // Field 12 "153045" comes back as three two-digit parts.
        assertEquals("15:30:45", p.getDateDigit0() + ":" + p.getDateDigit1() + ":" + p.getDateDigit2());
        // Field 13 "0721" comes back as month and day.
        assertEquals("07/21", p.getFlagT0() + "/" + p.getFlagT1());
        assertEquals("123456789012", p.getTerminalId());                  // field 37
        assertEquals("12345678", p.getSerialNumber());                    // field 41
        assertEquals("898110048160001", p.getMerchantId());
        assertEquals("000123", p.getField60Code());                       // batch in field 60

        // no field 2: the card number is track 2's digits up to the separator
        byte[] swiped = hex("6000030000603100000000" + "0200" + "1000000020800000" + "000000000100"
                + "37" + "6222020200112233445D271210112345678900" + ascii("87654321"));
        // This packet has no length prefix, and its bitmap 1000000020800000 selects fields 4, 35
        // and 41.
        p = parsed(swiped, 0);
        assertEquals("6222020200112233445", p.getAccountNumber());
        assertEquals("87654321", p.getSerialNumber());

        // refused: a TPDU not starting 60, a secondary bitmap (field 1)
        PosResponseParser r = new PosResponseParser();
        r.reset();
        // The first byte must be 0x60, so 0x61 is refused at once.
        assertEquals(-1, r.processByte((byte) 0x61));
        byte[] extended = hex("6000030000603100000000" + "0200" + "8000000000000000" + "00");
        r.reset();
        // All 21 bytes through the bitmap are accepted; the refusal comes at the first byte after
        // it.
        for (int i = 0; i < extended.length - 1; i++) assertEquals(1, r.processByte(extended[i]));
        assertEquals(-1, r.processByte(extended[extended.length - 1]));
    }

    @Test
    public void aPacketHandedOnIsReportedWithItsOwnLength() {
        // the app's callbacks answer with the length they are handed
        PrinterClient.setCallback(new PosCallback() {
            // Echoing size makes the 7 asserted below the length that sendPacket passed through.
            public int sendData(byte[] data, int size) { return size; }
            public void startSuccessActivity(Context ctx, PosResponseParser parser) { }
        });
        assertEquals(7, PrinterClient.sendPacket(new byte[7], 7));
    }

    /** Feeds the packet byte by byte: the length prefix is skipped (-1), the end (0) comes at the last byte. */
    private static PosResponseParser parsed(byte[] packet, int prefix) {
        PosResponseParser p = new PosResponseParser();
        p.reset();
        for (int i = 0; i < packet.length; i++) {
            int r = p.processByte(packet[i]);
            // Expected per byte: -1 inside the prefix, 0 on the last byte, 1 otherwise; the "byte
            // i" message names the byte that failed.
            assertEquals("byte " + i, i < prefix ? -1 : i == packet.length - 1 ? 0 : 1, r);
        }
        return p;
    }

    private static PacketFrame frame(int cmd, int type, String addr, byte[] payload) {
        PacketFrame f = new PacketFrame(true, false);
        f.setCmd(new byte[] {(byte) cmd});
        f.setParam(new byte[] {0});
        f.setType(new byte[] {(byte) type});
        // The address is taken as its ASCII bytes, so "00" becomes 0x30 0x30.
        f.setAddr(addr.getBytes());
        f.setPayload(payload);
        f.buildFrame();
        return f;
    }

    /** A reader reply: 04 04 04, lengths, cmd, type 01, addr "00", text, ETX, CRC (the app does not check it). */
    private static byte[] reply(int cmd, String text) {
        byte[] b = ("00" + text).getBytes();
        // 13 fixed bytes: 3 header, 2 length, cmd, param, 2 length, type, ETX, 2 CRC; the param
        // and CRC bytes stay zero.
        byte[] f = new byte[b.length + 13];
        f[0] = f[1] = f[2] = 4;
        // Example reply(1, "OK"): the body "00OK" is 4 bytes, so the outer length is 9 and the
        // inner length below is 5.
        f[3] = (byte) ((b.length + 5) >> 8);
        f[4] = (byte) (b.length + 5);
        f[5] = (byte) cmd;
        f[7] = (byte) ((b.length + 1) >> 8);
        f[8] = (byte) (b.length + 1);
        f[9] = 1;
        System.arraycopy(b, 0, f, 10, b.length);
        f[10 + b.length] = 3;
        return f;
    }

    private static void receive(CommandSession s, byte[] a, byte[] b) {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        read.write(a, 0, a.length);
        read.write(b, 0, b.length);
        // The data is padded into a 2048-byte zeroed buffer, as a read would fill one, with the
        // real byte count passed separately.
        s.onReceive(Arrays.copyOf(read.toByteArray(), 2048), a.length + b.length);
    }

    private static String ascii(String s) {
        StringBuilder h = new StringBuilder();
        // Each character becomes two uppercase hex digits, so "156" gives "313536".
        for (byte c : s.getBytes()) h.append(String.format("%02X", c));
        return h.toString();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        // Reads two digits at a time; an odd final character is ignored because of the integer
        // division.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
