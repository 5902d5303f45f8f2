/*
 * Single-DES ECB encryption and decryption without padding. Each call builds a new Cipher from the
 * key bytes, so instances keep no state. Each 8-byte block is processed on its own, so in must be
 * a multiple of 8 bytes. Failures are logged and rethrown as CryptoException.
 */
package com.selvarel.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEcbCipher implements BlockCipher {
    private static final String logTag = "ExcepDESECB";

    @Override
    public byte[] encrypt(byte[] in, byte[] keyBytes) {
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            // 创建密码器,不加密填充
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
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
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            // 创建密码器,不加密填充
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = cipher.doFinal(in);
            return data;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw new CryptoException();
        }
    }
}
