/*
 * Computes a 4-byte MAC by CBC-encrypting data and taking the first four bytes of the final cipher
 * block. An 8-byte key uses single DES and a 16-byte key uses triple DES.
 */
package com.selvarel.util;

public final class MacCalculator {

    /**
     * 计算mac值
     *
     * @param data 计算mac的数据
     * @param key  计算mac的密钥
     * @return mac值
     */
    public static byte[] computeMac(byte[] data, byte[] key) {
        byte[] mac = null;
        if (8 == key.length) {
            DesCbcCipher cbcCipher = new DesCbcCipher();
            byte[] value = cbcCipher.encrypt(data, key);
            mac = new byte[4];
            // E.g. 24 bytes of data give 24 output bytes, so the MAC is bytes 16 to 19; data must
            // be a multiple of 8 bytes.
            System.arraycopy(value, value.length - 8, mac, 0, 4); // 取后8位的前四字节
        } else if (16 == key.length) {
            TripleDesCbcCipher cbcCipher = new TripleDesCbcCipher();
            byte[] value = cbcCipher.encrypt(data, key);
            mac = new byte[4];
            System.arraycopy(value, value.length - 8, mac, 0, 4); // 取后8位的前四字节
        } else {
            throw new CryptoException("mac key should be 8 or 16 bytes!");
        }
        return mac;
    }
}
