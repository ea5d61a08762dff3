/*
 * WebView chrome client that suppresses JavaScript dialogs. Alert, confirm and prompt each cancel
 * their result and return true, so the WebView shows no dialog and the page receives the cancelled
 * outcome. The constructor keeps nothing from the fragment it is given.
 */
package app.ui.listeners;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaldetra.myitsm.fragments.ChoiceSelectionFragment;

public class ChoiceSelectionChromeClient extends WebChromeClient {
    public ChoiceSelectionChromeClient(ChoiceSelectionFragment fragment) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        result.cancel();
        return true;
    }
}
