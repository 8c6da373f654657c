package com.zenbevia.backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The stand-in server's side of the app's secrets: the RSA private key matching
 * com.zenbevia.utils.RSAUtil.PUBLIC_KEY (passwords arrive RSA/ECB/PKCS1Padding, Base64), the 3DES
 * key of com.zenbevia.utils.Des3Util (userName and mobile leave 3DES-encrypted on some replies),
 * and password hashing for the store.
 */
final class Secrets {

    /** The project's own TEST key (PKCS#8, Base64), made for this stand-in; not a product key. */
    private static final String RSA_PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCgo5p3/47K1WYyrOnyzVagiZSxQJxO7QslyLrlPdylGllBvyOVAXpfjYPvLNKM9Q099Q8eqbEKrQ7tm6TFMG/7N5mgbr26QumHJQJTt22P44PElfQLqse9Ju29yiCGebRPfFilhGzTbJmlvIRELAEPRpcaJ8LObhlz5JaUOTYJi9hGygmjReFQFl+o1MwFvlUbDTvRvmpgbMnfRl7KU/zMVMDwdf81K8uG5CirEyhTq6Q/L94Xje900MaUR/SnZ7usCyLZjKg0idE5yyeCBeSBiDgqhMUy4A31LfgqglwcEuiWrLjXIAOLH2FSTeQEqiIXoSaJrqIiWl8Im+DitRcJAgMBAAECggEAHGLsv/nEBOnS5m+R49sPTM0jHnN5a6UNzD59cFcPL4nJbgnVwtYBBvOd9dzo1AnVrjYo1tVLuMQ+GBTh+AqIL09y8VvAYTLDy6Lpl1uZm8yrk0igWJN0OmOvrVMTjk/hYg5qJ82P4YiWWihHAzj3cviZaQDPtuTT0Jv7U/QMLYFmJStd6hS3cJiJinYN7s8MT1YueIta4OZIKYtHkNBib3X8VdtGq2+G2tY8qs3EHgvvClb5j6AyDDAaOT8UVOdtgAh7ZJeS341nj9QT0V4NLOhXBIae77S7dTRyokoduKnq2J1IYhG9KWOvjSIdISClyn9sq/U6ADkCVtBcSdOT0QKBgQDGP1V7rNgzZj+x1ekDK9kWdOuUBZqdeJQmV0EC0CK5PLE0rNgt8fZifhu6KaEstDJzxFzOx3rnxK4rBHvWNBuG0HyjCcbd1Fh52l1xidMrNYufLjNM7zckKWy9SRDWlspKMqWJqxcALix+uy0o7dSdEy8OJK/wPly6r793e24DHQKBgQDPb48wffahqQbX2ItxB8OewPTO7fyZPYAP32SWAFa6BrAhWEscP+kecYPk/Qw8CqNdNvBq7Op5aSFLWz8kOF7gXIpsKJHglrKtF2r6Q8GqfL1El047chwwKHdKsQ+NG4pezfQE5i4fY70JyWytqoBk9i7epbiZrO00lleUWYJT3QKBgHuVA57jMqtn9BDR/j2B2gRLwoc1rxq3DfOQtPAh+2Np2DW0AdcyXJstbe9xAA40DrdoE0q7w3wzeTdLxj7ToM07rlacQ6IJO1ZKr7GVb1QiPvVuAYDWJpOeVzDwGVUMDvKN+++D/gSYxBgEarR2/fElAlJYwGyNE5U09bBv+zZpAoGBAJFIBPVlg3K9uzk5RJApa+yoH80+CQgadrKnNv+HxTYMsRbpi9GBQXg88K9UO1lh6gDDFacNvzrBUrxAb/yiLnDc32XZFDJD2Wg5WodlJSKOstBzWCtyRCPGc6YwVD/z5fl4LUuxGuSJKkDMff0zyTDs6u6tCpk27/tAwJ36ArlRAoGBAJg2KO4xde5uqvfV/NgxqVf/7ISSMCDLyMxD0vw84p0go4DN2wKQazALPvpCnC3R8jJPK8wtirXoXC7WFHMYIwqr2nR+tbjgWkpMHBfNV5bjr6VXQ614HDDxhuFjy6KOCeLJ5VCR5jMYlpTVEPuYNfa6lreR2hsbBtcJJY7XSynq";

    /** Same value as com.zenbevia.utils.Des3Util.SECRET_KEY. */
    private static final String DES3_KEY = "zenbevia-gk-3des-key-024";

    /** The plain text of an RSA-encrypted field; null when it can't be decrypted. */
    static String rsaDecrypt(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String des3Encrypt(String plain) {
        if (plain == null || plain.isEmpty()) return plain;
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(DES3_KEY.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String newSalt() {
        byte[] b = new byte[8];
        new SecureRandom().nextBytes(b);
        return hex(b);
    }

    static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private Secrets() {
    }
}
