package com.zenbevia.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) with the key shared with the server, as Base64 text. The server
 * sends some personal fields (userName, mobile) encrypted this way.
 */
public class Des3Util {

    /** The project's own 24-byte key, also used by the backend stand-in. */
    public static final String SECRET_KEY = "zenbevia-gk-3des-key-024";

    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

    private static SecretKey key() throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        return SecretKeyFactory.getInstance("DESede").generateSecret(spec);
    }

    public static String encrypt(String plainText) {
        if (AbStrUtil.isEmpty(plainText)) return plainText;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return plainText;
        }
    }

    /** The plain text; the input itself when it is empty or not text encrypted with the key. */
    public static String decrypt(String encryptText) {
        if (AbStrUtil.isEmpty(encryptText)) return encryptText;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key());
            byte[] in = android.util.Base64.decode(encryptText, android.util.Base64.DEFAULT);
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encryptText;
        }
    }
}
