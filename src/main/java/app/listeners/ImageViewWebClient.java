/*
 * Web client for the image view that leaves all navigation to the WebView itself. When logging is
 * enabled, it logs each finished page load.
 */
package app.listeners;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.ImageViewActivity;

public class ImageViewWebClient extends WebViewClient {

	public ImageViewWebClient(ImageViewActivity activity) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (SmartItUtils.loggingEnabled) {
			UiHelpers.logInfo(new StringBuilder(), ImageViewActivity.logTag, " onPageFinished", SmartItUtils.logger);
		}
	}

	/**
	 * Both overloads return false, so the WebView loads every URL itself whichever form the
	 * platform calls.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return false;
	}
}
