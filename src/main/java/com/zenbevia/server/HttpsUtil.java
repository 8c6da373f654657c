package com.zenbevia.server;

import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** TLS socket factory that trusts the given CA certificates and presents the client key from a BKS key store. */
public class HttpsUtil {

    /**
     * certificates: X.509 CA certificates to trust; bksFile: client key store (BKS) or null;
     * password: its password. Falls back to the platform's default factory when they cannot be read.
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            int i = 0;
            if (certificates != null) {
                for (InputStream in : certificates) {
                    if (in == null) continue;
                    Certificate cert = cf.generateCertificate(in);
                    trustStore.setCertificateEntry("ca" + (i++), cert);
                    in.close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);

            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                char[] pwd = password == null ? null : password.toCharArray();
                clientStore.load(bksFile, pwd);
                bksFile.close();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, pwd);
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            Log.e("HttpsUtil", "certificates not usable, default TLS used: " + e);
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }
}
