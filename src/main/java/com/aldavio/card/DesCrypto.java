/*
 * Runs single DES and triple DES in ECB mode without padding over byte arrays through the platform
 * JCE, one static call per operation. Each method builds a fresh key and cipher, so calls share no
 * state but the two transformation strings. Every failure is caught inside the method and returned
 * as null. The 3DES pair zero-pads its input to whole 8-byte blocks and widens a 16-byte key to 24
 * bytes, while the DES pair passes input straight to the cipher.
 */
package com.aldavio.card;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class DesCrypto {
    static String desTransformation = "DES/ECB/NoPadding";
    static String desedeTransformation = "DESede/ECB/NoPadding";

	public static byte[] encryptDes(byte[] keyData, byte[] inputToEncrypt) {
		byte[] encryptedData = null;

		// get a DES object using a DES key supplied in byte array
		try {
			// DESKeySpec reads the first 8 bytes of keyData; a shorter key throws, and the method
			// then returns null.
			DESKeySpec desKeySpec = new DESKeySpec(keyData);

			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

			// create a cipher based upon DES
			Cipher desCipher = Cipher.getInstance(desTransformation);

			// initialise the cipher for encryption
			desCipher.init(Cipher.ENCRYPT_MODE, secretKey);

			// now encrypt the text
			encryptedData = desCipher.doFinal(inputToEncrypt);
		} catch (Exception e) {
			// Any failure, including input whose length is not a multiple of 8 under NoPadding,
			// lands here and leaves encryptedData null for the caller to check.
			e.printStackTrace();
			Log.e("des_crypt", "failed");
		}

		// return the encryption
		return encryptedData;
	}

	// decrypt the provided data using DES, with the supplied key
	public static byte[] decryptDes(byte[] keyData, byte[] encryptData) {
		byte[] decryptedData = null;

		try {
			// get a DES object using a DES key supplied in byte array
			DESKeySpec desKeySpec = new DESKeySpec(keyData);

			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

			// create a cipher based upon DES
			Cipher desCipher = Cipher.getInstance(desTransformation);

			// initialise the cipher for decryption
			desCipher.init(Cipher.DECRYPT_MODE, secretKey);

			// now decrypt the text
			decryptedData = desCipher.doFinal(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// return the decrypted data
		return decryptedData;
	}

	public static byte[] encrypt3Des(byte[] keyData, byte[] inputToEncrypt) {
		try {
			// pad the input with zeros up to a multiple of 8 bytes
			int len = inputToEncrypt.length;
			if (len % 8 != 0) {
				// Rounds up to the next multiple of 8: a 13-byte input gives 13 - 5 + 8 = 16, so
				// three zero bytes follow it; an exact multiple is left unchanged.
				len = len - len % 8 + 8;
			}

			byte[] input = null;
			// An empty input leaves input null, so the arraycopy below throws and the method
			// returns null instead of encrypting.
			if (len != 0)
				input = new byte[len];
			for (int i = 0; i < len; i++)
				input[i] = 0;
			System.arraycopy(inputToEncrypt, 0, input, 0, inputToEncrypt.length);

			// a 16-byte key is expanded to K1|K2|K1
			byte[] keyBytes = new byte[24];
			// Example: a 16-byte key K1|K2 becomes the 24 bytes K1|K2|K1, its first 8 bytes being
			// copied again at offset 16; any other length must supply at least 24 bytes, of which
			// only the first 24 are used, or the copy throws.
			if (keyData.length == 16) { 
				System.arraycopy(keyData, 0, keyBytes, 0, keyData.length);
				System.arraycopy(keyData, 0, keyBytes, 16, 8);
			} else {
				System.arraycopy(keyData, 0, keyBytes, 0, 24); 
			}
			
			DESedeKeySpec desKeySpec = new DESedeKeySpec(keyBytes);

			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DESede");

			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			// to encrypt using 3DES now
			Cipher c3des = Cipher.getInstance(desedeTransformation);
			c3des.init(Cipher.ENCRYPT_MODE, secretKey);

			byte[] output = c3des.doFinal(input);
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// decrypt the provided data using 3DES, with the supplied key
	public static byte[] decrypt3Des(byte[] keyData, byte[] encryptData) {
		try {
			// pad the input with zeros up to a multiple of 8 bytes
			int len = encryptData.length;
			if (len % 8 != 0) {
				len = len - len % 8 + 8;
			}

			byte[] TextBufIn = null;
			if (len != 0)
				TextBufIn = new byte[len];
			for (int i = 0; i < len; i++)
				TextBufIn[i] = 0;
			System.arraycopy(encryptData, 0, TextBufIn, 0, encryptData.length);

			// a 16-byte key is expanded to K1|K2|K1
			byte[] keyBytes = new byte[24];
			if (keyData.length == 16) {
				System.arraycopy(keyData, 0, keyBytes, 0, keyData.length);
				System.arraycopy(keyData, 0, keyBytes, 16, 8);
			} else {
				System.arraycopy(keyData, 0, keyBytes, 0, 24);
			}
			
			DESedeKeySpec desKeySpec = new DESedeKeySpec(keyBytes);

			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DESede");

			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			// decrypt the text
			Cipher cipher = Cipher.getInstance(desedeTransformation);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			// The result keeps any zero padding added before encryption, since the original length
			// is not recorded; callers must strip it themselves.
			byte[] textDecrypted = cipher.doFinal(TextBufIn);

			return textDecrypted;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// return the decrypted data
		return null;
	}
}
