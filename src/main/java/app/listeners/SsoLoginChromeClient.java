/*
 * Chrome client for the SSO login WebView that cancels every JavaScript alert, prompt and confirm,
 * so no page dialog ever appears.
 */
package app.listeners;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaldetra.myitsm.activities.SSOLoginActivity;

public class SsoLoginChromeClient extends WebChromeClient {
	

	/**
	 * The activity argument isn't stored.
	 */
	public SsoLoginChromeClient(SSOLoginActivity activity) {
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
		// Disables alerts for WebView instances.
		result.cancel();
		// Returning true after cancel() marks the dialog as handled, so the WebView shows nothing.
		return true;
	}
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// Disables prompts for WebView instances.
		result.cancel();
		return true;
	}
	
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		// Disables confirmations for WebView instances.
		result.cancel();
		return true;
	}

}
