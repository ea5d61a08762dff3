/*
 * Chrome client for the image view's WebView that cancels every JavaScript alert, prompt and
 * confirm dialog. When logging is on, it also writes page console messages to the app log.
 */
package app.listeners;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.ImageViewActivity;

public class ImageViewChromeClient extends WebChromeClient {
	

	/**
	 * The activity argument isn't kept.
	 */
	public ImageViewChromeClient(ImageViewActivity activity) {
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
		// Disables alerts for WebView instances but allows logger console JS.
		result.cancel();
		// Returning true after cancel() tells the WebView the dialog was handled, so none is
		// shown.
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

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Returns true only when the message was logged. Otherwise false leaves the message to the
		// WebView's default handling.
		if (SmartItUtils.loggingEnabled) {
			// Log line format: the message, then "-- From line N of" and the source id.
			SmartItUtils.logLong(ImageViewActivity.logTag, new StringBuilder(
					consoleMessage.message()).append(" -- From line ").append(
							consoleMessage.lineNumber()).append(" of ").append(
									consoleMessage.sourceId()).toString());
			return true;
		}
		return false;
	}

}
