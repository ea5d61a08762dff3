/*
 * WebView client that hands every link to ViewStyler.openExternalUrl, whose result tells the
 * WebView whether to skip loading it.
 */
package app.util2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return ViewStyler.openExternalUrl(view, url);
    }
}
