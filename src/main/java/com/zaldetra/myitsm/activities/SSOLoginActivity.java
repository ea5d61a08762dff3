/*
 * Loads the SSO URL from the launching intent into a hidden WebView, optionally clearing all
 * cookies first, and uses a JavaScript bridge named "SSOAuthResponse" to read what the page
 * returns. When isSSOLoginResponse judges the content to be an auth response, onLoginPageLoaded
 * captures the page cookies and injects script that sends the body HTML to processContent;
 * otherwise the view is made visible so the user can log in. processContent finishes the activity
 * with RESULT_OK or RESULT_CANCELED and an "isAuthSuccess" extra, plus user, token and a cookie
 * map for a JSON result. The cookie field must be filled by onLoginPageLoaded before
 * processContent can put any cookies into the result.
 */
package com.zaldetra.myitsm.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;

import app.listeners.SsoLoginChromeClient;
import app.listeners.SsoLoginWebClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the SSO login page in a web view so the user can enter credentials, and returns
 * the authentication result together with the page cookies.
 *
 */
public class SSOLoginActivity extends AppBaseActivity {

    public WebView webView;
    public boolean ssoSucceeded = false;
    /**
     * Raw cookie string for the loaded URL, set in onLoginPageLoaded and split into name/value
     * pairs in processContent; if it is null, the result carries an empty map.
     */
    public String cookie;
    public String sslIgnoredHost;

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);
        webView = (WebView) findViewById(R.id.ssoWebView);
        // Stays hidden until the bridge decides the page is a login form and not an auth response.
        webView.setVisibility(View.INVISIBLE);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // The name must match the injected script in onLoginPageLoaded, which calls
        // window.SSOAuthResponse.processContent.
        webView.addJavascriptInterface(new JavaScriptInterface(), "SSOAuthResponse");
        webView.setWebChromeClient(new SsoLoginChromeClient(this));
        webView.setWebViewClient(new SsoLoginWebClient(this));


        // The launching intent must carry extras with "ssoUrl"; a missing "clearCookie" reads as
        // false.
        Bundle extras = getIntent().getExtras();
        boolean clearCookie = extras.getBoolean("clearCookie");
        String url = extras.getString("ssoUrl");
        if (clearCookie) {
            // Cookies are cleared before loading, so the page cannot reuse an earlier session.
            CookieManager.getInstance().removeAllCookie();
        }

        webView.loadUrl(url);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Show web view
     *
     */
    public void showWebView() {
        // Bridge methods run off the UI thread, so view changes are posted to it.
        runOnUiThread(() -> webView.setVisibility(View.VISIBLE));

    }


    /**
     * Once login page is completed loaded get all the cookies from web page
     *
     * @param url url of the loaded page
     */
    public void onLoginPageLoaded(String url) {

        runOnUiThread(() -> {
            CookieManager manager = CookieManager.getInstance();
            // The cookie string comes back in the form "a=1; b=2".
            cookie = manager.getCookie(url);
            webView.setVisibility(View.GONE);
            // Hands the body HTML back through the bridge to processContent, which finishes the
            // activity.
            webView.loadUrl("javascript:window.SSOAuthResponse.processContent(document.getElementsByTagName('body')[0].innerHTML);");
        });
    }

    /**
     * JavaScript interface class. JavaScript calls into it with the page content,
     * which is processed here.
     *
     */
    public class JavaScriptInterface {

        /**
         * Checks whether the html response is an SSO auth response.
         *
         * @param htmlResponse page content
         * @param currURL current page url
         * @return true if the content is an SSO auth response
         */
        @JavascriptInterface
        public boolean isSSOLoginResponse(String htmlResponse, String currURL) {
            boolean isSSOResponse = true;
            if (htmlResponse == null || htmlResponse.length() == 0) {
                isSSOResponse = false;
            }

            // Text ending in "Success" or "Failure" counts as a response without parsing; any
            // other text must parse as a JSON object. For example, "<form>...</form>" throws and
            // gives false. Null or empty text also ends up false, because the parse attempt throws
            // and is caught.
            if (isSSOResponse && (htmlResponse.endsWith("Success") || htmlResponse.endsWith("Failure"))) {

            } else {
                try {
                    new JSONObject(htmlResponse);
                } catch (Exception e) {
                    isSSOResponse = false;
                }
            }

            // A response goes on to cookie capture and processing; anything else is shown to the
            // user.
            if (isSSOResponse) {
                onLoginPageLoaded(currURL);
            } else {
                showWebView();
            }

            return isSSOResponse;
        }


        /**
         * Log the html response . The log will be done only if logging is enabled
         *
         * @param htmlContent page content
         */
        @JavascriptInterface
        public void logHtmlContent(String htmlContent) {

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug("SSOLoginAct html content {} ", htmlContent);
            }
        }


        @JavascriptInterface
        public void processContent(String aContent) {
            if (SmartItUtils.loggingEnabled) {
                // The content can carry the authentication token, so only its length is logged
                SmartItUtils.logger.debug("SSOLoginActivity processContent {} chars",
                        aContent == null ? 0 : aContent.length());
            }
            // Empty content returns without finishing, so the activity stays open.
            if (TextUtils.isEmpty(aContent)) {
                return;
            }

            // The suffix checks come before JSON parsing, so a suffix result never carries user or
            // token extras.
            if (aContent.endsWith("Success")) {
                runOnUiThread(() -> webView.setVisibility(View.GONE));
                Intent intent = new Intent();
                intent.putExtra("isAuthSuccess", true);
                setResult(RESULT_OK, intent);
                finish();
            } else if (aContent.endsWith("Failure")) {
                runOnUiThread(() -> webView.setVisibility(View.GONE));
                Intent intent = new Intent();
                intent.putExtra("isAuthSuccess", false);
                setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                try {
                    JSONObject authResult = new JSONObject(aContent);
                    // A missing "user" or "authentication" key throws JSONException and leads to
                    // the cancelled result below.
                    String user = authResult.getString("user");
                    String token = authResult.getString("authentication");
                    HashMap<String, String> cookieMap = new HashMap<>();
                    // Example: "JSESSIONID=abc; lang=en" splits into "JSESSIONID=abc" and "
                    // lang=en", giving the map {JSESSIONID=abc, lang=en} after trimming. Each pair
                    // is split at its first '=', so "t=a=b" maps t to "a=b". Pairs with no '=' are
                    // skipped, and for a repeated name the later pair wins.
                    String[] pairs = cookie == null ? new String[0] : cookie.split(";");
                    int indexOfEqual;
                    for (int i = 0; i < pairs.length; i++) {
                        indexOfEqual = pairs[i].indexOf('=');
                        if (indexOfEqual != -1) {
                            String name = pairs[i].substring(0, indexOfEqual);
                            String value = pairs[i].substring(indexOfEqual + 1, pairs[i].length());
                            cookieMap.put(name.trim(), value.trim());
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("isAuthSuccess", true);
                    intent.putExtra("user", user);
                    intent.putExtra("authentication", token);
                    intent.putExtra("cookies", cookieMap);
                    setResult(RESULT_OK, intent);
                    finish();

                } catch (JSONException e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger
                                .error("JSInterface Looks like not valid response . Is this RSSO 9.2 page ",
                                        e);
                    }

                    // Malformed JSON is reported the same way as an explicit "Failure" response.
                    Intent intent = new Intent();
                    intent.putExtra("isAuthSuccess", false);
                    setResult(RESULT_CANCELED, intent);
                    finish();

                }
            }
        }
    }
}
