/*
 * Drives the web view of an SSO login activity: after each page loads, it picks by URL whether to
 * hand page content to the JavaScript object SSOAuthResponse or simply show the view. Each
 * navigation hides the view while heading to an SSOLogin URL and shows it otherwise. SSL errors
 * open a dialog whose message matches the error type. Accepting an untrusted certificate stores
 * its host in the activity's sslIgnoredHost, which later errors for that host check.
 */
package app.listeners;

import android.app.AlertDialog;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SSOLoginActivity;

import org.json.JSONObject;

public class SsoLoginWebClient
	extends WebViewClient
{

    public final SSOLoginActivity activity;


    public SsoLoginWebClient(SSOLoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
	public void onPageFinished(WebView view, String url) {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.debug("SSOLoginAct onPageFinished url={}",url);
		}
		String sUrl = Uri.parse(url).getLastPathSegment();		
		if("SSOLogin".equalsIgnoreCase(sUrl)){
			// JSONObject.quote turns the URL into a valid JavaScript string literal, so quotes
			// inside it cannot break the script.
			view.evaluateJavascript("window.SSOAuthResponse.isSSOLoginResponse(document.getElementsByTagName('body')[0].innerHTML,"+JSONObject.quote(url)+");", null);
		}else if(url.contains("reauth")){
			view.loadUrl("javascript:window.SSOAuthResponse.processContent(document.getElementById('status').innerHTML);");			
		}else{
			activity.webView.setVisibility(View.VISIBLE);
		}
	}
    
    @Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.debug("SSOLoginActivity "+ "onReceivedSslError " + "Encountered an SSL error url={} ",error.getUrl());
		}
		// Once the user has accepted an untrusted certificate for a host, further untrusted-certificate errors from that host are ignored.
		final String host = Uri.parse(error.getUrl()).getHost();
		if (host != null && host.equals(activity.sslIgnoredHost) && error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
			handler.proceed();
			return;
		}
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		// Every switch branch overwrites this initial value.
		int msgResId = R.string.ssl_idmismatch_error;
		switch (error.getPrimaryError()) {
			case SslError.SSL_EXPIRED:
				msgResId = R.string.ssl_expired_error;
				break;
			case SslError.SSL_IDMISMATCH:
			case SslError.SSL_DATE_INVALID:
				msgResId = R.string.ssl_idmismatch_error;
				break;
			case SslError.SSL_NOTYETVALID:
				msgResId = R.string.ssl_notyetvalid_error;
				break;
			case SslError.SSL_UNTRUSTED:
				msgResId = R.string.ssl_untrusted_error;
				break;
			default:
				msgResId = R.string.ssl_generic_error;
		}
		// Only untrusted certificates get an OK button; all other errors can only be cancelled.
		if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
			b.setPositiveButton(android.R.string.ok, (dialog, which) -> {
				activity.sslIgnoredHost = host;
				handler.proceed();
			});
		}
		b.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
			handler.cancel();
			activity.finish();
		});
		b.setTitle(activity.getString(R.string.ssl_error));
		b.setView(SmartItUtils.createSectionLabel(activity, msgResId));
		AlertDialog dlg = b.create();
		dlg.show();
		SmartItUtils.setAlertDialogTitleColor(dlg);
	}
    
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.debug("SSOLoginAct shouldOverrideUrlLoading url={}",url);
			// Sends the page HTML to the bridge for logging, only when logging is on.
			view.loadUrl("javascript:window.SSOAuthResponse.logHtmlContent(document.getElementsByTagName('html')[0].innerHTML);");
		}
		// Case-sensitive and anchored at the end, so "/SSOLogin?a=1" leaves the view visible.
		if(url.endsWith("/SSOLogin")){
			activity.webView.setVisibility(View.GONE);
		}else{
			activity.webView.setVisibility(View.VISIBLE);
		}
		// Returning false lets the WebView load the URL itself.
		return false;
	}
    
}
