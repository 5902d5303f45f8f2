/*
 * Encrypt and decrypt contract on raw data and key bytes, implemented by the DES ciphers.
 */
package com.selvarel.util;

public interface BlockCipher {
    byte[] encrypt(byte[] in, byte[] key); // 加密

    byte[] decrypt(byte[] in, byte[] key); // 解密
}
