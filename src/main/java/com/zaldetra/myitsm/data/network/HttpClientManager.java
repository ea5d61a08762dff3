/*
 * Builds and holds one process-wide OkHttp client for the app's network calls. getClient creates
 * it lazily with double-checked locking on a volatile field. clearClient drops it so the next
 * getClient rebuilds it with current settings, which is how enableAutoredirect applies a new
 * redirect choice. createClient sets fixed timeouts, a User-Agent header, logging interceptors and
 * a TLS setup chosen from a stored preference. It also installs a WebkitCookieManagerProxy as both
 * the JVM default CookieHandler and the cookie jar.
 */
package com.zaldetra.myitsm.data.network;

import android.net.SSLCertificateSocketFactory;
import android.webkit.CookieManager;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;

import app.util2.trust.TrustAllManager;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.tls.OkHostnameVerifier;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.util2.trust.StrictTrustManager;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientManager {

    /**
     * Single source for all timeouts: 30000 ms gives 30 s for connect and write, and 60 s for
     * read.
     */
    public static final int CONNECTION_TIMEOUT_MILLIS = 30 * 1000;//30 seconds
    public static final int CONNECTION_TIMEOUT_SECONDS = CONNECTION_TIMEOUT_MILLIS / 1000;
    public static final boolean ENABLE_CERTIFICATE_PINNING = false;
    /**
     * Volatile, so the unlocked first check in getClient sees a fully built client published by
     * another thread.
     */
    public static volatile OkHttpClient sokHttpClient;
    /**
     * Reassigned on every createClient call, so it always refers to the interceptor of the most
     * recently built client.
     */
    public static HttpLoggingInterceptor logging = null;
    /**
     * Read only inside createClient, so a change has no effect until the client is rebuilt;
     * enableAutoredirect does that.
     */
    public static boolean followRedirect = true;

    public static final String TAG = "HttpClientManager";

    public static final String USER_AGENT = "User-Agent";

    public void resetClient() {

    }

    /**
     * Synchronized on the class, the same lock getClient builds under, so clearing can't
     * interleave with a build.
     */
    public static synchronized void clearClient() {
        sokHttpClient = null;
    }

    public static OkHttpClient createClient() {

        // The logger forwards messages through logLong only while logging is on.
        logging = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logLong("", message);
                        }

                    }
                });

        // Without logging, the level stays at the interceptor's default of NONE, so nothing is
        // logged.
        if (SmartItUtils.loggingEnabled) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        // A new proxy is made and set as the JVM-wide default each time a client is built,
        // replacing any earlier one.
        WebkitCookieManagerProxy coreCookieManager = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(coreCookieManager);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout((long) HttpClientManager.CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.readTimeout((long) (HttpClientManager.CONNECTION_TIMEOUT_SECONDS * 2), TimeUnit.SECONDS);
        client.writeTimeout((long) HttpClientManager.CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.cookieJar(coreCookieManager);
        // Added before the logging interceptors, so the logged request already carries the
        // User-Agent header.
        client.addInterceptor(new AddHeaderInterceptor());
        client.followRedirects(followRedirect);
        client.addInterceptor(logging);

        // An extra inspection interceptor is added only when logging is on.
        if (SmartItUtils.loggingEnabled) {
            client.addInterceptor(new com.readystatesoftware.chuck.ChuckInterceptor(MyITSMApplication.instance));
        }

        // The stored preference, false when absent, picks between the two TLS setups below.
        boolean allowUnverifiedSSL = MyITSMApplication.settings.preferences.getBoolean("allow unverified SSL", false);
        if (allowUnverifiedSSL) {

            try {
                final TrustManager[] trustAllManager = new TrustManager[]{new TrustAllManager()};
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, trustAllManager, new SecureRandom());

                client.sslSocketFactory(sc.getSocketFactory(), new TrustAllManager());
                client.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
                client.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("Error occurred while setting un-secure ssl ", e);
                }
            }

        } else {
            // If this setup throws, the error is only logged and the client is built with OkHttp's
            // default TLS settings.
            try {

                // With a null KeyStore, the factory uses the platform's default trust store; its
                // first manager is taken as the X509 one and wrapped in StrictTrustManager.
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);

                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                final int handshakeTimeoutMillis = 30_000;
                // The socket factory gets a 30 s handshake timeout, in line with the connect
                // timeout.
                SSLSocketFactory sSLSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(handshakeTimeoutMillis, null);
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                X509TrustManager strictTrustManager = new StrictTrustManager(trustManager);

                client.sslSocketFactory(sSLSocketFactory, strictTrustManager);
                client.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));

                client.hostnameVerifier(OkHostnameVerifier.INSTANCE);
            } catch (Exception ex) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(" strictHostname Error ", ex);
                }
                // Unlike the other branch, a failure here returns null. getClient then stores
                // null, so this call's callers get null and the next call tries to build again.
                return null;
            }
        }

        return client.build();

    }

    /**
     * Example: enableAutoredirect(false) drops the client, stores false and builds a new one that
     * no longer follows redirects. Callers still holding the old client keep its behaviour.
     */
    public static void enableAutoredirect(boolean factor) {

        clearClient();
        followRedirect = factor;
        getClient();

    }

    public static OkHttpClient getClient() {
        if (sokHttpClient == null) {
            // The second check under the lock stops two threads that both saw null from building
            // two clients.
            synchronized (HttpClientManager.class) {
                if (sokHttpClient == null) {
                    sokHttpClient = createClient();
                }
            }
        }

        return sokHttpClient;
    }

    public static void copyCookiesToWebView() {

    }

    public static void syncCookiesFromAppCookieManager(String cookieName) {

    }

    public static void syncCookiesToAppCookieManager(String cookieName) {

    }

    private static final class AddHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Casts to RealInterceptorChain, so this interceptor depends on being run by OkHttp's
            // own chain type.
            Request original = ((RealInterceptorChain) chain).request();

            // The header value joins a fixed app prefix with the platform http.agent system
            // property.
            String userAgent = "Galileo/19.02.01 " + System.getProperty("http.agent");
            Request.Builder requestBuilder = original.newBuilder();
            // addHeader appends rather than replaces, so a request that already set User-Agent
            // will carry two values.
            requestBuilder.addHeader(USER_AGENT, userAgent);
            Request request = requestBuilder.build();
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            // proceed(request) hands on the chain's own transmitter and exchange; the exchange()
            // accessor throws while no exchange is open, as in an application interceptor.
            return realChain.proceed(request);
        }
    }

}
