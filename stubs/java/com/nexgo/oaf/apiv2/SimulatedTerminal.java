// Stand-in for the Nexgo card terminal behind the SDK's request interfaces (no terminal here). It
// answers each request on its own worker thread, in order, from the card a run presents:
//   SimulatedTerminal.presentMagstripeCard(track2, pin)  - a swiped card
//   SimulatedTerminal.presentIcCard(track2, panSequence, pin) - an inserted chip card
// (pin null = the cardholder cancels PIN entry). A check-card request waits up to its timeout for a
// card. Working keys are taken in clear and must match their check values (first bytes of the key
// encrypting 8 zero bytes). PIN blocks are ISO 9564 format 0 under the PIN key (ECB; 8-byte keys
// DES, 16-byte keys 3DES); the MAC is com.selvarel.util.MacCalculator over the data (zero-padded
// to 8 bytes) with the MAC key. The IC answer carries the card's track 2 and a field 55 with an
// ARQC computed from the transaction data under a key derived from the PAN.
package com.nexgo.oaf.apiv2;

import com.nexgo.oaf.datahub.device.display.MultiLineAttributes;
import com.nexgo.oaf.datahub.device.mpos.DeviceInfo;
import com.nexgo.oaf.datahub.device.mpos.ResultCalculationMAC;
import com.nexgo.oaf.datahub.device.mpos.WorkingKeys;
import com.nexgo.oaf.datahub.device.paymentmedium.CheckCardBean;
import com.nexgo.oaf.datahub.device.paymentmedium.StartPbocOptionAttribute;
import com.nexgo.oaf.datahub.device.pin.ResultInputPIN;
import com.nexgo.oaf.datahub.util.ByteUtils;
import com.selvarel.util.DesEcbCipher;
import com.selvarel.util.MacCalculator;
import com.selvarel.util.TripleDesCbcCipher;
import com.selvarel.util.TripleDesEcbCipher;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimulatedTerminal implements RequestDeviceInterface, RequestKeyInterface, RequestCardInterface,
        RequestPeripheralInterface {
    private static final SimulatedTerminal TERMINAL = new SimulatedTerminal();

    CallBackDeviceInterface deviceCallback;
    CallBackKeyInterface keyCallback;
    CallBackCardInterface cardCallback;
    CallBackPeripheralInterface peripheralCallback;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nexgo-terminal");
        t.setDaemon(true);
        return t;
    });
    private final Object lock = new Object();
    /**
     * A fixed serial number, sent in every device-info answer; a real terminal reports its own
     * serial.
     */
    private String serialNumber = "N3C00000001";
    private byte[] pinKey;
    private byte[] macKey;
    private String[] display = new String[0];
    private Card presented;   // waiting at the reader
    private Card card;        // read by the last check-card
    private boolean checkCancelled;
    private int atc;

    private static final class Card {
        final boolean ic;
        final String track2;
        final String panSequence;
        final String pin;

        Card(boolean ic, String track2, String panSequence, String pin) {
            if (track2 == null || !track2.matches("\\d{12,19}[=D]\\d{4}\\d*") || (pin != null && !pin.matches("\\d{4,12}"))) {
                throw new IllegalArgumentException("track 2 is PAN=YYMM..., a PIN 4-12 digits");
            }
            this.ic = ic;
            this.track2 = track2;
            this.panSequence = panSequence;
            this.pin = pin;
        }

        String pan() {
            return track2.split("[=D]")[0];
        }
    }

    static SimulatedTerminal get() {
        return TERMINAL;
    }

    /** A magstripe card is swiped; track2 like "6222020200112233445=30121011234567890". */
    public static void presentMagstripeCard(String track2, String pin) {
        TERMINAL.present(new Card(false, track2, null, pin));
    }

    /** A chip card is inserted; its track-2 equivalent data, PAN sequence number (2 digits, null = "01"). */
    public static void presentIcCard(String track2, String panSequence, String pin) {
        TERMINAL.present(new Card(true, track2, panSequence == null ? "01" : panSequence, pin));
    }

    /** The terminal screen's lines, by row. */
    public static String[] getDisplay() {
        return TERMINAL.display.clone();
    }

    private void present(Card c) {
        synchronized (lock) {
            presented = c;
            lock.notifyAll();
        }
    }

    @Override
    public void requestDeviceInfo() {
        worker.execute(() -> deviceCallback.onReceiveDeviceInfo(new DeviceInfo(serialNumber)));
    }

    @Override
    public void onShowMultiLine(MultiLineAttributes lines) {
        worker.execute(() -> {
            int rows = 0;
            for (MultiLineAttributes.MultiLineAttribute l : lines.getLines()) {
                rows = Math.max(rows, l.getRow());
            }
            String[] shown = new String[rows];
            Arrays.fill(shown, "");
            for (MultiLineAttributes.MultiLineAttribute l : lines.getLines()) {
                shown[l.getRow() - 1] = l.getText();
            }
            display = shown;
            deviceCallback.onReceiveShowMultiLine(true);
        });
    }

    @Override
    public void requestResetMPos() {
        synchronized (lock) {
            checkCancelled = true;
            lock.notifyAll();
        }
        worker.execute(() -> {
            card = null;
            display = new String[0];
            deviceCallback.onReceiveReset();
        });
    }

    /**
     * masterKeyIndex and keyCount are ignored here: each key arrives in clear and is kept as the
     * PIN key (type 1) or MAC key (type 2) once its check value matches; one bad key answers 1 and
     * keeps the keys already loaded. The SDK call instead loads working keys encrypted under the
     * master key at masterKeyIndex.
     */
    @Override
    public void requestUpdateWorkingKey(int masterKeyIndex, int keyCount, WorkingKeys.WorkingKey[] keys) {
        worker.execute(() -> {
            byte[] pin = null, mac = null;
            int result = 0;
            for (WorkingKeys.WorkingKey k : keys) {
                byte[] key = k.getKey();
                if (key == null || (key.length != 8 && key.length != 16) || !Arrays.equals(k.getCheckValue(),
                        Arrays.copyOf(ecb(key, new byte[8]), k.getCheckValue() == null ? 0 : k.getCheckValue().length))
                        || (k.getType() != 1 && k.getType() != 2)) {
                    result = 1;
                } else if (k.getType() == 1) {
                    pin = key;
                } else {
                    mac = key;
                }
            }
            if (result == 0) {
                pinKey = pin != null ? pin : pinKey;
                macKey = mac != null ? mac : macKey;
            }
            keyCallback.onReceiveUpdateWorkingKey(result);
        });
    }

    /** Bit 0 allows magstripe, bit 1 IC. No allowed card within the timeout (or a reset) answers type 0. */
    @Override
    public void requestCheckCard(int cardTypes, int timeoutSeconds, int arg2, int arg3) {
        synchronized (lock) {
            checkCancelled = false;
        }
        worker.execute(() -> {
            Card c = null;
            long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
            synchronized (lock) {
                while (!checkCancelled && c == null && System.currentTimeMillis() < end) {
                    if (presented != null && (cardTypes & (presented.ic ? 2 : 1)) != 0) {
                        c = presented;
                    } else {
                        try {
                            lock.wait(Math.max(1, end - System.currentTimeMillis()));
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                presented = null;
            }
            card = c;
            if (c == null) {
                cardCallback.onReceiveCheckCard(new CheckCardBean(0, null, null));
            } else if (c.ic) {
                cardCallback.onReceiveCheckCard(new CheckCardBean(2, null, null));
            } else {
                cardCallback.onReceiveCheckCard(new CheckCardBean(1,
                        ByteUtils.byteArray2HexString(ByteUtils.string2ASCIIByteArray(c.track2)), c.pan()));
            }
        });
    }

    /**
     * arg0 to arg4 are ignored, and no keypad is read: the PIN is the one given with the presented
     * card. Status 0 carries a block over the pan argument followed by a block over the all-zero
     * account field.
     */
    @Override
    public void requestAppointInputPIN(int arg0, int arg1, int arg2, int arg3, int arg4, byte[] pan) {
        worker.execute(() -> {
            Card c = card;
            if (c == null || pinKey == null) {
                peripheralCallback.onReceiveAppointInputPIN(new ResultInputPIN(2, null));
            } else if (c.pin == null) {
                peripheralCallback.onReceiveAppointInputPIN(new ResultInputPIN(1, null));
            } else {
                byte[] blocks = new byte[16];
                System.arraycopy(pinBlock(c.pin, ByteUtils.asciiByteArray2String(pan)), 0, blocks, 0, 8);
                System.arraycopy(pinBlock(c.pin, null), 0, blocks, 8, 8);
                peripheralCallback.onReceiveAppointInputPIN(new ResultInputPIN(0, blocks));
            }
        });
    }

    /**
     * [2-byte BCD length][track 2 ASCII][2-byte BCD length][field 55 TLV]; one status byte (1) when the
     * cardholder cancels PIN entry; null without a chip card or PIN key.
     */
    @Override
    public void requestPbocStartOption(StartPbocOptionAttribute option) {
        worker.execute(() -> {
            Card c = card;
            if (c == null || !c.ic || pinKey == null) {
                cardCallback.onReceivePbocStartOption(null);
                return;
            }
            if (c.pin == null) {
                cardCallback.onReceivePbocStartOption(new byte[] { 1 });
                return;
            }
            String pan = c.pan();
            String exp = c.track2.split("[=D]")[1].substring(0, 4);
            byte[] un = new byte[4];
            new SecureRandom().nextBytes(un);
            String cdol = tlv("9F02", option.getAuthAccount()) + tlv("9F03", "000000000000") + tlv("9F1A", "0156")
                    + tlv("95", "0000040000") + tlv("5F2A", "0156")
                    + tlv("9A", new SimpleDateFormat("yyMMdd").format(new Date()))
                    + tlv("9C", String.format("%02d", option.getCustomTradeType()))
                    + tlv("9F37", ByteUtils.byteArray2HexString(un)) + tlv("82", "7C00")
                    + tlv("9F36", String.format("%04X", ++atc & 0xFFFF));
            String f55 = tlv("5A", pan.length() % 2 == 0 ? pan : pan + "F") + tlv("5F24", exp + lastDay(exp))
                    + tlv("5F34", c.panSequence) + tlv("DF36", ByteUtils.byteArray2HexString(pinBlock(c.pin, pan)))
                    + tlv("BF36", ByteUtils.byteArray2HexString(pinBlock(c.pin, null)))
                    + tlv("9F26", ByteUtils.byteArray2HexString(arqc(pan, cdol))) + tlv("9F27", "80")
                    + tlv("9F10", "07010103A0000001" + "0A010000000000" + String.format("%04X", atc & 0xFFFF) + "0000")
                    + cdol + tlv("9F33", "E0E1C8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] t2 = ByteUtils.string2ASCIIByteArray(c.track2);
            byte[] dc = ByteUtils.hexString2ByteArray(f55);
            out.write(ByteUtils.hexString2ByteArray(String.format("%04d", t2.length)), 0, 2);
            out.write(t2, 0, t2.length);
            out.write(ByteUtils.hexString2ByteArray(String.format("%04d", dc.length)), 0, 2);
            out.write(dc, 0, dc.length);
            cardCallback.onReceivePbocStartOption(out.toByteArray());
        });
    }

    /**
     * keyIndex, algorithm and arg2 are ignored: every MAC uses the last MAC key loaded by
     * requestUpdateWorkingKey, whichever key index the caller names.
     */
    @Override
    public void requestCalculationMAC(int keyIndex, int algorithm, int arg2, byte[] data) {
        worker.execute(() -> {
            if (macKey == null || data == null) {
                cardCallback.onReceiveCalculationMAC(new ResultCalculationMAC(1, null));
            } else {
                byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
                cardCallback.onReceiveCalculationMAC(new ResultCalculationMAC(0, MacCalculator.computeMac(padded, macKey)));
            }
        });
    }

    private static byte[] ecb(byte[] key, byte[] data) {
        return key.length == 8 ? new DesEcbCipher().encrypt(data, key) : new TripleDesEcbCipher().encrypt(data, key);
    }

    /** ISO 9564 format 0 under the PIN key; pan null = the all-zero account field. */
    private byte[] pinBlock(String pin, String pan) {
        byte[] block = ByteUtils.hexString2ByteArray(String.format("%02d%-14s", pin.length(), pin).replace(' ', 'F'));
        if (pan != null) {
            String digits = ("000000000000" + pan.substring(0, pan.length() - 1));
            byte[] account = ByteUtils.hexString2ByteArray("0000" + digits.substring(digits.length() - 12));
            for (int i = 0; i < 8; i++) {
                block[i] ^= account[i];
            }
        }
        return ecb(pinKey, block);
    }

    /** The card's cryptogram: last 8 bytes of 3DES-CBC over the transaction data under MD5(PAN). */
    private static byte[] arqc(String pan, String data) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(ByteUtils.string2ASCIIByteArray(pan));
            byte[] in = ByteUtils.hexString2ByteArray(data);
            byte[] out = new TripleDesCbcCipher().encrypt(Arrays.copyOf(in, (in.length + 7) / 8 * 8), key);
            return Arrays.copyOfRange(out, out.length - 8, out.length);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String lastDay(String yymm) {
        return String.valueOf(java.time.YearMonth.of(2000 + Integer.parseInt(yymm.substring(0, 2)),
                Integer.parseInt(yymm.substring(2))).lengthOfMonth());
    }

    private static String tlv(String tag, String valueHex) {
        return tag + String.format("%02X", valueHex.length() / 2) + valueHex;
    }
}
