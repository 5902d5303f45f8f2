/*
 * A single static helper: it turns both hex inputs into bytes, passes them to
 * TripleDesEcbCipher.decrypt with the key second, and returns the plain bytes as hex again.
 */
package com.dravavel.seller.yhj.pos.core.util;

import com.selvarel.util.ByteBuilder;
import com.selvarel.util.TripleDesEcbCipher;

/**
 * Decrypts the terminal master key that the key service sends encrypted under the terminal key:
 * 3DES-ECB without padding, hex in and out.
 */
public class KeyEncryptor {
    public static String decrypt(String tmkHex, String keyHex) {
        byte[] plain = new TripleDesEcbCipher().decrypt(ByteBuilder.hexToBytes(tmkHex), ByteBuilder.hexToBytes(keyHex));
        return ByteBuilder.bytesToHex(plain);
    }
}
