/*
 * Triple-DES CBC encryption and decryption without padding. padKey first expands a 16- or 24-byte
 * key to 24 bytes. Each call then builds a fresh Cipher with the shared static IV.
 */
package com.selvarel.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCbcCipher extends KeyPaddingCipher {
    private static final String logTag = "ExcepTripleDESCBC";
    /**
     * Never written, so every call uses the same IV; the MAC that MacCalculator takes from the
     * last block depends on this chaining.
     */
    private static byte[] iv = new byte[8]; // 初始化向量

    @Override
    public byte[] encrypt(byte[] in, byte[] key) {
        try {
            // This runs inside the try, so a bad key length from padKey is logged and rethrown as
            // a new CryptoException without its message.
            byte[] bt = padKey(key);
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(bt, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, zeroIv);
            byte[] data = cipher.doFinal(in);
            return data;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw new CryptoException();
        }
    }

    @Override
    public byte[] decrypt(byte[] in, byte[] key) {
        try {
            byte[] bt = padKey(key);
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(bt, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, zeroIv);
            byte[] data = cipher.doFinal(in);
            return data;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw new CryptoException();
        }
    }
}
