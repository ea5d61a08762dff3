/*
 * Wraps a platform X509TrustManager and adds a single check before server validation; client
 * checks and the accepted issuers pass straight through to the delegate.
 */
package app.util2.trust;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates with the platform's trust manager and rejects an empty chain.
 */
public class StrictTrustManager implements X509TrustManager {

    public final X509TrustManager delegate;

    public StrictTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            // A null or zero-length chain fails here, before the delegate sees it, with the
            // CertificateException that the trust manager contract uses for rejection.
            throw new CertificateException("Empty certificate chain");
        }
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
