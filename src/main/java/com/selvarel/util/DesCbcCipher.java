/*
 * Single-DES CBC encryption and decryption without padding. Each call builds a fresh Cipher from
 * the key bytes and the shared static IV. Any failure is logged under logTag and replaced by a
 * CryptoException that carries no cause.
 */
package com.selvarel.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCbcCipher implements BlockCipher {
    private static final String logTag = "ExcepDESCBC";
    /**
     * Never written in the shown code, so every call uses the same eight-byte IV, and equal input
     * with an equal key gives equal output.
     */
    private static byte[] iv = new byte[8]; // 初始化向量

    @Override
    public byte[] encrypt(byte[] in, byte[] keyBytes) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            // 创建密码器,不加密填充
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            // With NoPadding, in must be a whole number of 8-byte blocks; otherwise doFinal
            // throws, and the catch turns that into CryptoException.
            byte[] data = cipher.doFinal(in);
            return data;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw new CryptoException();
        }
    }

    @Override
    public byte[] decrypt(byte[] in, byte[] keyBytes) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            // 创建密码器,不加密填充
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] data = cipher.doFinal(in);
            return data;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw new CryptoException();
        }
    }
}
