/*
 * Chrome client for the decision-tree web view. It cancels every JavaScript alert, confirm and
 * prompt, and copies page console output to the app log when logging is on. The fragment passed to
 * the constructor is not kept.
 */
package app.ui.listeners;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaldetra.myitsm.fragments.DecisionTreeHistoryFragment;

import app.util.SmartItUtils;

public class DecisionTreeChromeClient extends WebChromeClient {
    public DecisionTreeChromeClient(DecisionTreeHistoryFragment decisionTreeHistoryFragment) {
    }

    /**
     * Cancelling the result and returning true tells the WebView the dialog was handled, so none
     * is drawn. The same pattern below makes confirm yield false and prompt yield null to the
     * script.
     */
    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        jsResult.cancel();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        jsResult.cancel();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        jsPromptResult.cancel();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning false lets the WebView use its default console handling. Otherwise each
        // message is logged under the fragment's tag with its line number and source.
        if (!SmartItUtils.loggingEnabled) {
            return false;
        }
        SmartItUtils.logLong(DecisionTreeHistoryFragment.TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        return true;
    }
}
