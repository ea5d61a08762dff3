/*
 * Implements X509TrustManager without checks: both check methods return without throwing, so every
 * chain passes, and getAcceptedIssuers returns a new empty array.
 */
package app.util2.trust;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every certificate. Used only when the user allows unverified SSL in the settings.
 */
public class TrustAllManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
