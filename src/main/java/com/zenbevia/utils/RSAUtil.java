/*
 * Encrypts text with a fixed RSA public key: the Base64 key is decoded and parsed as X.509 on
 * every call, the UTF-8 bytes are encrypted with PKCS#1 v1.5 padding, and the ciphertext is
 * returned as single-line Base64.
 */
package com.zenbevia.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords for the server with its RSA public key (RSA/ECB/PKCS1Padding, Base64 text).
 * The server holds the matching private key.
 */
public class RSAUtil {

    /** The project's own public key (Base64 X.509). */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoKOad/+OytVmMqzp8s1WoImUsUCcTu0LJci65T3cpRpZQb8jlQF6X42D7yzSjPUNPfUPHqmxCq0O7ZukxTBv+zeZoG69ukLphyUCU7dtj+ODxJX0C6rHvSbtvcoghnm0T3xYpYRs02yZpbyERCwBD0aXGifCzm4Zc+SWlDk2CYvYRsoJo0XhUBZfqNTMBb5VGw070b5qYGzJ30ZeylP8zFTA8HX/NSvLhuQoqxMoU6ukPy/eF43vdNDGlEf0p2e7rAsi2YyoNInROcsnggXkgYg4KoTFMuAN9S34KoJcHBLolqy41yADix9hUk3kBKoiF6Emia6iIlpfCJvg4rUXCQIDAQAB";

    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static String getEncryptStr(String plainText) {
        // Null passes through as null; an empty string is still encrypted.
        if (plainText == null) return null;
        try {
            byte[] der = android.util.Base64.decode(PUBLIC_KEY, android.util.Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding allows at most the modulus length minus 11 bytes of input; longer
            // text makes doFinal throw.
            byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures are rethrown unchecked instead of returned as plain text.
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
