/*
 * Web view client for the decision tree. Link navigation is handed to ViewStyler.openExternalUrl,
 * and each finished page load refreshes the history fragment.
 */
package app.ui.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldetra.myitsm.fragments.DecisionTreeHistoryFragment;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.ViewStyler;

public class DecisionTreeWebViewClient extends WebViewClient {
    public final DecisionTreeHistoryFragment fragment;

    public DecisionTreeWebViewClient(DecisionTreeHistoryFragment decisionTreeHistoryFragment) {
        this.fragment = decisionTreeHistoryFragment;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The helper's return value decides the load: true stops the WebView from loading the URL
        // itself, and false lets it load.
        return ViewStyler.openExternalUrl(webView, url);
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (SmartItUtils.loggingEnabled) {
            UiHelpers.logInfo(new StringBuilder(), DecisionTreeHistoryFragment.TAG, "onPageFinished", SmartItUtils.logger);
        }
        // Runs after every page finish, whether or not logging is enabled.
        DecisionTreeHistoryFragment.refreshFragment(this.fragment);
    }
}
