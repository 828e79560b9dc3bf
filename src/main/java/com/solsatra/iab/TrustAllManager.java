/*
 * Delegates every check to the platform's default X509 trust manager. Each call builds a fresh
 * TrustManagerFactory with the default algorithm and forwards to the first X509TrustManager it
 * returns. Setup failures surface as CertificateException from the check methods, while
 * getAcceptedIssuers returns an empty array instead.
 */
package com.solsatra.iab;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
    // Certificate checks are delegated to the platform's default trust store.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // init must come before getTrustManagers, which throws IllegalStateException on an
            // uninitialized factory. A null KeyStore selects the system default store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached when the factory yields no X509 manager, so callers get a CertificateException
        // instead of a null delegate.
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // If the lookup fails, an empty array is returned instead of an exception, so callers
            // see no accepted issuers.
            return new X509Certificate[0];
        }
    }
}
