/*
 * Triple-DES ECB encryption and decryption without padding. Each call pads the key to 24 bytes and
 * turns it into a SecretKey through a DESede key factory. It then runs a new Cipher over in, which
 * must be a multiple of 8 bytes. Every failure, including a bad key length, is logged and rethrown
 * as CryptoException.
 */
package com.selvarel.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class TripleDesEcbCipher extends KeyPaddingCipher {
    private static final String logTag = "ExcepTripleDESECB";

    @Override
    public byte[] encrypt(byte[] in, byte[] key) {
        try {
            byte[] bt = padKey(key);
            // DESedeKeySpec needs at least 24 key bytes, which padKey guarantees; it uses the
            // first 24.
            DESedeKeySpec dks = new DESedeKeySpec(bt);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            // 用密钥初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // 正式执行加密操作
            byte[] res = cipher.doFinal(in);
            return res;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw new CryptoException();
        }
    }

    @Override
    public byte[] decrypt(byte[] in, byte[] key) {
        try {
            // As in encrypt, a 16-byte key K1K2 becomes K1K2K1, so the first and third DES keys
            // match.
            byte[] bt = padKey(key);
            DESedeKeySpec dks = new DESedeKeySpec(bt);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            // 用密钥初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // 正式执行解密操作
            byte[] res = cipher.doFinal(in);
            return res;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw new CryptoException();
        }
    }
}
