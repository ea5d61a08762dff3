package com.zaldetra.myitsm.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.ImageViewChromeClient;
import app.listeners.ImageViewWebClient;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.network.HttpClientManager;

/**
 * Activity to display an attachment in a WebView, together with a download link.
 */
public class ImageViewActivity extends AppBaseActivity {

    /**
     * Prefixed to every log line this activity writes.
     */
    public static final String logTag = ImageViewActivity.class.getName();
    //get the attached WebView from the layout
    public WebView webView;

    /**
     * Extract the attachment name from the attachment URL
     *
     * @param attachmentname URL of the attachment
     * @return Name of the attachment
     */
    public final String getAttachmentName(String attachmentname) {
        String result = "";
        try {
            Uri uri = Uri.parse(attachmentname);
            result = uri.getQueryParameter("attachmentName");
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    //allowed extensions for images
    public final String[] imageExtensions = {"jpg", "png", "gif", "jpeg"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFromSbe = false;
        //set layout
        setContentView(R.layout.activity_sso_login);
        //set title
        getSupportActionBar().setTitle(R.string.attachments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //show the home-as-up indicator
        setHomeUpIndicator();
        //get the WebView object
        webView = (WebView) findViewById(R.id.ssoWebView);
        // Gates both the debugging switch and the third-party cookie step below.
        int currentVersion = Build.VERSION.SDK_INT;
        //allow a mix of https and http content
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (SmartItUtils.loggingEnabled) {
            currentVersion = Build.VERSION.SDK_INT;
            if (currentVersion >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        //disable java script execution
        webView.getSettings().setJavaScriptEnabled(false);
        //disable file access
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        //remove the accessibility javascript interfaces
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        //to show image,by fit to window
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Scale 0 keeps the WebView default, which with wide viewport and overview mode fits the
        // content to the window width.
        webView.setInitialScale(0);
        // Enable zooming WebView
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        //handle webView callbacks
        webView.setWebChromeClient(new ImageViewChromeClient(this));
        // Cookies are synced from here on and before loadDataWithBaseURL, so the WebView's first
        // image and link requests carry the server session.
        webView.setWebViewClient(new ImageViewWebClient(this));
        //synchronize cookies between HttpClientManager and the WebView
        HttpClientManager.syncCookiesToAppCookieManager(MyITSMApplication.settings.getHttpServerUrlWithPort());

        // setAcceptThirdPartyCookies exists only from Lollipop (API 21).
        if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        String attachmentUrl = "";
        boolean isImageTap = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            attachmentUrl = bundle.getString("extra_url");
            isImageTap = bundle.getBoolean("image_tap");
            isFromSbe = bundle.getBoolean("is_from_sbe");
        }

        if (isFromSbe) {
            attachmentUrl = MyITSMApplication.settings.getHttpServerUrlWithPort() + "/" + attachmentUrl;
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(logTag + "isFromSBE url=" + attachmentUrl);
            }
        }
        //Load image data into webView
        final String mime = "text/html";
        final String encoding = "utf-8";
        String bodyData = "";
        // Relative references in the generated page resolve against the server URL, and the page
        // uses the server's origin for cookies.
        String baseURL = MyITSMApplication.settings.getHttpServerUrlWithPort();
        //set Style and html header data
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head></head> ");
        sb.append("<style>img{display: inline; height: auto; max-width: 100%;}</style>");
        sb.append("<body>");
        //check for image
        boolean isAttachmentImage = false;
        // name and imageName always hold the same value.
        final String name = getAttachmentName(attachmentUrl);
        String imageName = getAttachmentName(attachmentUrl);
        //escaped form of the URL for use inside the HTML
        String htmlUrl = TextUtils.htmlEncode(String.valueOf(attachmentUrl));

        // The suffix test is case-insensitive, so "photo.JPG" counts. It matches any name ending
        // in those letters, with or without a dot.
        if (!TextUtils.isEmpty(imageName)) {
            for (String imageExt : imageExtensions) {
                if (imageName.toLowerCase().endsWith(imageExt)) {
                    isAttachmentImage = true;
                    break;
                }
            }
        }
        // A non-image that was not tapped gets only its name and a download link. Otherwise the
        // link is followed by the image itself.
        if (!isAttachmentImage && !isImageTap) {
            //Add download link for the attachment
            sb.append("<p>  ");
            //add title only if it is there
            if (!TextUtils.isEmpty(name)) {
                sb.append(TextUtils.htmlEncode(name));
            }
            sb.append(" <a href=\"" + htmlUrl + "\">" + getString(R.string.download) + "</a> ");
            sb.append("</p>");
        } else {
            sb.append("<br> ");
            //make the attachment name also tappable/downloadable
            sb.append(" <a href=" + "\"" + htmlUrl + "\">" + getString(R.string.download));
            if (!TextUtils.isEmpty(name)) {
                sb.append(TextUtils.htmlEncode(name));
            }
            sb.append("</a> <br> ");
            sb.append(" <img src=" + "\"" + htmlUrl + "\">");
        }
        sb.append("</body></html>");
        bodyData = sb.toString();
        webView.loadDataWithBaseURL(baseURL, bodyData, mime, encoding, null);

        // If permission is missing, checkWriteStoragePermission asks for it. The listener is then
        // attached in onRequestPermissionsResult once the user grants it.
        if (checkWriteStoragePermission()) {
            webView.setDownloadListener(downloadListener);
        }
    }

    /**
     * Called after user response for permission request
     *
     * @param requestCode  permission request code
     * @param permissions  permissions
     * @param grantResults granted result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is requested, so only the first result matters. A denial or an empty
        // result (cancelled dialog) closes the activity.
        if (grantResults != null && 0 < grantResults.length && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(logTag + "Permission: " + permissions[0] + "was " + grantResults[0]);
            }

            // 1 is the request code passed to requestPermissions in checkWriteStoragePermission.
            if (1 == requestCode) {
                webView.setDownloadListener(downloadListener);
            }
        } else {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logInfo(new StringBuilder(), logTag, "Permission:  IS not granted . closing activity ",
                        SmartItUtils.logger);
            }
            //close the activity
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported as handled, so none reaches the base class.
        return true;
    }

    /**
     * WebView calls this when a link leads to a download. DownloadManager makes its own HTTP
     * request, so the WebView's cookies and user agent are copied onto it.
     */
    public DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //Setting the MIME type to the request.
        request.setMimeType(mimetype);
        //Adding a cookie from CookieManager for subsequent request.
        String cookieString = CookieManager.getInstance().getCookie(url);
        request.addRequestHeader("cookie", cookieString);
        //Adding a user agent for subsequent request.
        request.addRequestHeader("User-Agent", userAgent);
        //Setting the description of the file.
        request.setDescription(getString(R.string.downloading_file));
        //Setting the title of the download.
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
        //Let the media scanner pick up the downloaded file.
        request.allowScanningByMediaScanner();
        //Setting the visibility of notification of download.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //Setting the download location on public download directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype));
        //Enqueue the download job to DownloadManager
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);

        // Shown as soon as the job is queued, not when it finishes.
        Toast.makeText(getApplicationContext(),
                getString(R.string.downloading_file),
                Toast.LENGTH_LONG).show();
    };

    /**
     * check for write storage permission
     *
     * @return true if the permission is granted
     */
    public boolean checkWriteStoragePermission() {
        // Before Marshmallow (API 23), permissions are granted at install, so this returns true.
        // From 23 on, a missing grant triggers a request with code 1 and returns false. The answer
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (SmartItUtils.loggingEnabled) {
                    UiHelpers.logInfo(new StringBuilder(), logTag, " Permission is granted", SmartItUtils.logger);
                }
                return true;
            } else {
                if (SmartItUtils.loggingEnabled) {
                    UiHelpers.logInfo(new StringBuilder(), logTag, " Permission is revoked. Ask again", SmartItUtils.logger);
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logInfo(new StringBuilder(), logTag, " Permission is granted automatically", SmartItUtils.logger);
            }
            return true;
        }
        return false;
    }
}
