package com.zaldetra.myitsm.data.network;

import android.net.SSLCertificateSocketFactory;
import android.webkit.CookieManager;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;

import app.util2.trust.TrustAllManager;

import h.A;
import h.E;
import h.G;
import h.K;
import h.a.c.g_2;
import h.a.e_2;
import h.a.h.d_2;
import h.o;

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

    public static final int CONNECTION_TIMEOUT_MILLIS = 30 * 1000;//30 seconds
    public static final int CONNECTION_TIMEOUT_SECONDS = CONNECTION_TIMEOUT_MILLIS / 1000;
    public static final boolean ENABLE_CERTIFICATE_PINNING = false;
    public static volatile E sokHttpClient;
    public static HttpLoggingInterceptor logging = null;
    public static boolean followRedirect = true;

    public static final String TAG = "HttpClientManager";

    public static final String USER_AGENT = "User-Agent";

    public void resetClient() {

    }

    public static synchronized void clearClient() {
        sokHttpClient = null;
    }

    public static E createClient() {

        logging = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logLong("", message);
                        }

                    }
                });

        if (SmartItUtils.loggingEnabled) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        WebkitCookieManagerProxy coreCookieManager = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(coreCookieManager);

        E.a_2 client = new E.a_2();
        client.y = e_2.a("timeout", (long) HttpClientManager.CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.z = e_2.a("timeout", (long) (HttpClientManager.CONNECTION_TIMEOUT_SECONDS * 2), TimeUnit.SECONDS);
        client.A = e_2.a("timeout", (long) HttpClientManager.CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.i = coreCookieManager;
        client.a(new AddHeaderInterceptor());
        client.v = followRedirect;
        client.a(logging);

        if (SmartItUtils.loggingEnabled) {
            client.a(new d.i.a.a_2(MyITSMApplication.instance));
        }

        boolean allowUnverifiedSSL = MyITSMApplication.settings.preferences.getBoolean("allow unverified SSL", false);
        if (allowUnverifiedSSL) {

            try {
                final TrustManager[] trustAllManager = new TrustManager[]{new TrustAllManager()};
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, trustAllManager, new SecureRandom());

                client.a(sc.getSocketFactory(), new TrustAllManager());
                client.a(Arrays.asList(o.d_4, o.e));
                client.a(new HostnameVerifier() {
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
            try {

                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);

                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                final int handshakeTimeoutMillis = 30_000;
                SSLSocketFactory sSLSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(handshakeTimeoutMillis, null);
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                X509TrustManager strictTrustManager = new StrictTrustManager(trustManager);

                client.a(sSLSocketFactory, strictTrustManager);
                client.a(Arrays.asList(o.d_4, o.e));

                client.a(d_2.a);
            } catch (Exception ex) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(" strictHostname Error ", ex);
                }
                return null;
            }
        }

        return new E(client);

    }

    public static void enableAutoredirect(boolean factor) {

        clearClient();
        followRedirect = factor;
        getClient();

    }

    public static E getClient() {
        if (sokHttpClient == null) {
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

    private static final class AddHeaderInterceptor implements A {
        @Override
        public K intercept(A.a_2 chain) throws IOException {
            G original = ((g_2) chain).e;

            String userAgent = "Galileo/19.02.01 " + System.getProperty("http.agent");
            G.a_2 requestBuilder = original.c();
            requestBuilder.c.a(USER_AGENT, userAgent);
            G request = requestBuilder.a();
            g_2 realChain = (g_2) chain;
            return realChain.a(request, realChain.b, realChain.c);
        }
    }

}
