/*
 * Base for the triple-DES ciphers. padKey turns a 16-byte key K1K2 into K1K2K1 by appending its
 * first 8 bytes, returns a 24-byte key as the same array, and rejects other lengths.
 */
package com.selvarel.util;

public abstract class KeyPaddingCipher implements BlockCipher {
    /**
     * key为16字节则填充到24字节
     * key为24字节则原样返回，其他长度抛出异常
     *
     * @param in 需要填充的key
     * @return 填充好的key
     */
    protected byte[] padKey(byte[] in) {
        int keylen = in.length;
        byte[] bt = in;
        if (16 == keylen) {
            bt = new byte[24];
            System.arraycopy(in, 0, bt, 0, keylen);
            System.arraycopy(in, 0, bt, keylen, 8); // 填充为24字节
        } else if (24 != keylen) {
            throw new CryptoException("kye must be 16 0r 24 byte!");
        }
        return bt;
    }
}
