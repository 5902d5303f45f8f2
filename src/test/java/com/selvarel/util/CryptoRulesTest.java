/*
 * Checks the project's DES, triple-DES and MAC classes against known key, plaintext and ciphertext
 * triples. Each vector is encrypted and, where a decrypt is checked, decrypted back, so both
 * directions are pinned. It also checks that bad key lengths and data lengths that are not a
 * multiple of eight are refused with CryptoException.
 */
package com.selvarel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** DES / 3DES / MAC against published vectors (FIPS 81 style DES, SP 800-67 TDEA, FIPS 113 / ANSI X9.9 MAC). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoRulesTest {
    /**
     * Single-DES key shared by the DES, MAC and refusal checks.
     */
    private static final byte[] K = hex("0123456789ABCDEF");
    private static final byte[] NOW_IS_T = "Now is t".getBytes();

    @Test
    public void desAndTripleDesMatchThePublishedVectorsAndA16ByteKeyIsK1K2K1() {
        byte[] c = hex("3FA40E8A984D4815");
        assertArrayEquals(c, new DesEcbCipher().encrypt(NOW_IS_T, K));
        assertArrayEquals(NOW_IS_T, new DesEcbCipher().decrypt(c, K));
        // SP 800-67 three-key example
        byte[] k3 = hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123");
        byte[] c3 = hex("A826FD8CE53B855FCCE21C8112256FE668D5C05DD9B6B900");
        assertArrayEquals(c3, new TripleDesEcbCipher().encrypt("The qufck brown fox jump".getBytes(), k3));
        assertArrayEquals("The qufck brown fox jump".getBytes(), new TripleDesEcbCipher().decrypt(c3, k3));
        // two-key: the test key 0123456789ABCDEF FEDCBA9876543210 has the check value 08D7B4...
        byte[] k2 = hex("0123456789ABCDEFFEDCBA9876543210");
        assertArrayEquals(hex("08D7B4FB629D0885"), new TripleDesEcbCipher().encrypt(new byte[8], k2));
        // One zero block under the two-key 3DES key gives the same result in ECB and CBC. Because
        // CBC's first block is the cipher of the plaintext XOR the IV, this holds only with an
        // all-zero IV.
        assertArrayEquals(hex("08D7B4FB629D0885"), new TripleDesCbcCipher().encrypt(new byte[8], k2));
    }

    @Test
    public void macIsTheFirstHalfOfTheLastCbcBlockUnderAZeroIv() {
        // The text is 28 bytes, and four zero bytes pad it to 32, which is four DES blocks.
        byte[] data = "7654321 Now is the time for \0\0\0\0".getBytes();  // FIPS 113 example, zero padded
        byte[] mac = hex("F1D30F68");
        assertArrayEquals(mac, MacCalculator.computeMac(data, K));
        // K1 = K2: three-key CBC falls back to single DES, so the 16-byte path gives the same MAC
        assertArrayEquals(mac, MacCalculator.computeMac(data, hex("0123456789ABCDEF0123456789ABCDEF")));
        byte[] last = new DesCbcCipher().encrypt(data, K);
        // Bytes 24 to 31 are the last CBC block, and its first four bytes are the MAC asserted
        // above.
        assertArrayEquals(hex("F1D30F6849312CA4"), Arrays.copyOfRange(last, 24, 32));
    }

    @Test
    public void badKeysAndUnalignedDataAreRefused() {
        // The inputs are a 12-byte MAC key, a 15-byte 3DES key, 7 bytes of DES data and 12 bytes
        // of DES-CBC data. None of these is a valid key length or a whole number of 8-byte blocks.
        assertThrows(CryptoException.class, () -> MacCalculator.computeMac(new byte[8], new byte[12]));
        assertThrows(CryptoException.class, () -> new TripleDesEcbCipher().encrypt(new byte[8], new byte[15]));
        assertThrows(CryptoException.class, () -> new DesEcbCipher().encrypt(new byte[7], K));
        assertThrows(CryptoException.class, () -> new DesCbcCipher().encrypt(new byte[12], K));
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
