/*
 * Routes every cookie through android.webkit.CookieManager, keyed by URL. The java.net side uses
 * put and get, and OkHttp uses saveFromResponse and loadForRequest. Cookies are written in
 * Set-Cookie text and read back as the single "name=value; ..." line the WebView store gives for a
 * URL. The store parameter is not used; all reads and writes go to the WebView singleton.
 */
package com.zaldetra.myitsm.data.network;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the HTTP client's cookies in the WebView cookie store, so the session cookie the server
 * sets is the one web views send too. It serves both as the java.net cookie handler and as
 * OkHttp's cookie jar.
 */
public class WebkitCookieManagerProxy extends CookieManager implements CookieJar {

    public static final String COOKIE = "Cookie";
    public static final String SET_COOKIE = "Set-Cookie";
    public static final String SET_COOKIE2 = "Set-Cookie2";

    public final android.webkit.CookieManager webkitCookieManager;

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        // The base class gets a null store, so java.net builds a default in-memory one. None of
        // the overrides below consults it.
        super(null, cookiePolicy);
        webkitCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) {
            return;
        }
        String url = uri.toString();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            // Header names are compared ignoring case. A null key, such as the status line's entry
            // in an HttpURLConnection header map, simply fails the match.
            if (SET_COOKIE.equalsIgnoreCase(header.getKey()) || SET_COOKIE2.equalsIgnoreCase(header.getKey())) {
                for (String value : header.getValue()) {
                    // Each header value is stored whole, attributes included, under the full
                    // request URL.
                    webkitCookieManager.setCookie(url, value);
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        if (uri == null) {
            throw new IllegalArgumentException("uri == null");
        }
        // The WebView store returns all cookies matching the URL as one string, such as "a=1;
        // b=2", which is passed on as a single Cookie header.
        String cookie = webkitCookieManager.getCookie(uri.toString());
        if (cookie == null) {
            // An empty map rather than a map holding an empty list, so no Cookie header is added.
            return Collections.emptyMap();
        }
        return Collections.singletonMap(COOKIE, Collections.singletonList(cookie));
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Cookie.toString() gives the Set-Cookie form with its expiry, domain and path, so the
            // WebView store keeps the attributes OkHttp saw.
            webkitCookieManager.setCookie(url.toString(), cookie.toString());
        }
    }

    /**
     * The WebView store gives back "name=value" pairs joined by "; ", each parsed as a cookie of
     * the request's host.
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String cookies = webkitCookieManager.getCookie(url.toString());
        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyList();
        }
        List<Cookie> result = new ArrayList<>();
        // For example, "JSESSIONID=x; lang=en" splits into "JSESSIONID=x" and " lang=en", and each
        // piece is trimmed before parsing.
        for (String pair : cookies.split(";")) {
            Cookie cookie = Cookie.parse(url, pair.trim());
            // Cookie.parse returns null for text it can't read, such as an empty piece after a
            // trailing semicolon, and such pieces are dropped.
            if (cookie != null) {
                result.add(cookie);
            }
        }
        return result;
    }
}
