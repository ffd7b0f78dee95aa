/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode with PKCS5 padding. generateKey builds
 * the key from a fixed literal, so every call returns an equal key. Bytes from encryptMsg can
 * therefore be reversed by decryptMsg with any key from generateKey.
 */
package com.garranex.manis.mobile.payment.others;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncUtil {
   public static SecretKey generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The literal's bytes become the key as they are, so their length sets the AES key size:
        // 16 bytes gives AES-128.
        byte[] value = "1234567890123456".getBytes();
        return new SecretKeySpec(value,"AES");
    }

    public static byte[] encryptMsg(String message , SecretKey secret)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        // ECB takes no IV, so init needs only the key. PKCS5 padding rounds the output up to the
        // next multiple of 16 bytes: a 5-byte message gives 16 bytes, and a 16-byte message gives
        // 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        return cipher.doFinal(message.getBytes("UTF-8"));
    }

    /*
     * gets the AES encrypted text and returns the decrypted text
     * Input : byte[] , SecretKey
     * Output : String
     */

    public static String decryptMsg(byte[] cipherText, SecretKey secret) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidParameterSpecException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        // A wrong key or altered bytes usually show up as BadPaddingException from doFinal.
        return new String(cipher.doFinal(cipherText), "UTF-8");
    }

}
