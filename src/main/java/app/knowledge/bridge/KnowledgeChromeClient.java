/*
 * WebChromeClient for the knowledge WebView. When logging is enabled, it logs custom-view and
 * console events. It cancels every JavaScript prompt, alert and confirm, so no dialog appears. The
 * constructor ignores its view argument and keeps no state.
 */
package app.knowledge.bridge;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public class KnowledgeChromeClient extends WebChromeClient {

    public KnowledgeChromeClient(KnowledgeContentView knowledgeContentView) {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only logging happens here: the view is not attached and the callback is not called, so
        // no custom view appears.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(KnowledgeContentView.TAG + " onShowCustomView");
        }
    }

    @Override
    public void onHideCustomView() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(KnowledgeContentView.TAG + " onHideCustomView");
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(KnowledgeContentView.TAG + ": " + consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        }
        // Returning true marks the message as handled, so the WebView skips its own default
        // console logging.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Cancelling makes the page's prompt() return null. Returning true tells the WebView that
        // no default dialog is needed.
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Cancelling closes the page's alert() without showing anything.
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Cancelling makes the page's confirm() return false.
        result.cancel();
        return true;
    }

}
