/*
 * Hosts a knowledge article editor page in a WebView: it loads a bundled HTML asset, pushes
 * article sections into it as JSON, and drives it by calling page JavaScript functions. Requests
 * that expect a reply add a callback to one of four lists, and the page replies through the
 * JsCallback object registered as ScriptEventListener, whose methods post bridge runnables to the
 * main thread. PageClient sets the pageLoaded flag, which decides whether setContent sends
 * sections at once or leaves them in the sections field for onPageFinished. Taps pass through
 * GestureListener into handleHitTest, which opens in-app routes, other apps or the image viewer.
 */
package com.zaldetra.myitsm.components.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GestureDetectorCompat;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ImageViewActivity;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.KnowledgeSection;
import com.zaldetra.myitsm.data.network.HttpClientManager;
import com.google.gson.Gson;

import app.knowledge.bridge.KnowledgeChromeClient;
import app.knowledge.bridge.KnowledgeTouchListener;
import app.knowledge.bridge.SelectionChangedRunnable;
import app.knowledge.bridge.ToolbarButtonsTypeToken;
import app.knowledge.bridge.ToolbarButtonsRunnable;
import app.knowledge.bridge.SnippetsReturnedRunnable;
import app.knowledge.bridge.LocalImageReturnedRunnable;
import app.knowledge.bridge.UniqueImagesReturnedRunnable;
import app.knowledge.bridge.ReplaceImageReturnedRunnable;
import app.util2.TicketHelper;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KnowledgeContentView extends WebView {

    /**
     * Log prefix used by every logging call in this class.
     */
    public static final String TAG = KnowledgeContentView.class.getSimpleName();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // callbacks
    public List<SnippetCallback> snippetCallbacks = new ArrayList<>();
    /**
     * Each list gets its callback after the matching JavaScript request is sent; the runnables
     * posted from JsCallback reach these lists through the static getters at the end of the class.
     */
    public List<LocalInsertedImageCallback> localImageCallbacks = new ArrayList<>();
    public List<ReplaceImageCallback> replaceImageCallbacks = new ArrayList<>();
    public List<CurrentSectionUniqueImagesCallback> uniqueImagesCallbacks = new ArrayList<>();

    /**
     * True from onPageFinished until the next onPageStarted; while it is false, setContent stores
     * sections instead of calling into the page.
     */
    public boolean pageLoaded;
    /**
     * Sections waiting to be sent; onPageFinished clears it after sending, but a send made
     * directly from setContent leaves it set.
     */
    public List<KnowledgeSection> sections;
    /**
     * Passed as the second argument of setSections, next to the sections JSON.
     */
    public boolean sectionsFlag;

    public JsEventListener jsEventListener;
    public OnOverScrolledListener overScrolledListener;

    /**
     * All three constructors end with initWebView, so every instance is configured the same way.
     */
    public KnowledgeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public KnowledgeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    public KnowledgeContentView(Context context) {
        super(context);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        // Layout editor previews skip all WebView setup.
        if (isInEditMode()) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (SmartItUtils.loggingEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(true);
        }

        HttpClientManager.copyCookiesToWebView();

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(false);

        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setWebViewClient(new PageClient());
        setWebChromeClient(new KnowledgeChromeClient(this));
        // The page reaches the JsCallback methods under the global name ScriptEventListener.
        addJavascriptInterface(new JsCallback(), "ScriptEventListener");

        HttpClientManager.syncCookiesToAppCookieManager(MyITSMApplication.settings.getHttpServerUrlWithPort());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        // The layout direction picks the asset: index_rtl.html for right-to-left layouts,
        // index.html otherwise.
        String asset = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL ?
                "knowledge-editor/index_rtl.html" : "knowledge-editor/index.html";
        String html = MetadataRepository.readAssetHtml(getContext(), asset);
        if (html != null) {
            loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        } else {
            // If the asset cannot be read, the view is left with no page, no transparent
            // background and no touch handling.
            return;
        }
        // Colour 0 is fully transparent, so the host layout shows behind the page.
        setBackgroundColor(0);

        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        // KnowledgeTouchListener receives touches together with this detector, which feeds the
        // GestureListener below.
        setOnTouchListener(new KnowledgeTouchListener(this, gestureDetector));
    }

    /**
     * Keeps navigation inside the WebView, handles SSL errors, and tracks load state so section
     * pushes wait for the page.
     */
    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug("{} shouldOverrideUrlLoading url={}", TAG, url);
            }
            // Returning false lets the WebView load every URL itself; nothing is redirected to
            // other apps here.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Proceeds past an SSL error only when the "allow unverified SSL" preference is on and
            // the failing URL begins with the configured server URL; every other error gets the
            // default handling.
            if (MyITSMApplication.settings.preferences.getBoolean("allow unverified SSL", false)
                    && error.getUrl().startsWith(MyITSMApplication.settings.getHttpServerUrlWithPort())) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = true;
            // Sends any sections that were set before the page was ready, then clears them so this
            // path does not send them twice.
            if (sections != null) {
                refreshSections();
                sections = null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared on each new navigation so that setContent stores sections instead of calling
            // a page that is still loading.
            pageLoaded = false;
        }
    }

    /**
     * Detects a downward pull that starts with the content at its top and reports it through
     * overScrolledListener.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {
        /**
         * Captured on each touch down; the scroll and fling checks use this value, not the current
         * scroll position.
         */
        public boolean scrolledToTop;

        @Override
        public boolean onDown(MotionEvent event) {
            scrolledToTop = getScrollY() == 0;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Every single tap runs link and image handling, and the tap is still reported as
            // unhandled.
            handleHitTest(KnowledgeContentView.this);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            // Example: starting at scroll 0, a finger that went down at raw y 200 and is now at
            // 400 has dragged 200 px; if that exceeds overscroll_knowledge, the listener fires and
            // the event is consumed.
            if (scrolledToTop &&
                    moveEvent.getRawY() - downEvent.getRawY() > getResources().getDimensionPixelOffset(R.dimen.overscroll_knowledge) &&
                    overScrolledListener != null) {
                overScrolledListener.onOverScrolled();
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            // Reports a fling as handled only when it began at the top and has negative vertical
            // velocity; any other fling falls through.
            return scrolledToTop && velocityY < 0;
        }
    }

    /**
     * Reads what was tapped from the hit test result and opens it; returns true when the tap had a
     * non-empty URL, and false when there was nothing to open.
     */
    public static boolean handleHitTest(KnowledgeContentView view) {
        WebView.HitTestResult result = view.getHitTestResult();
        String url = result.getExtra();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} getExtra = {}\t\t Type={}", TAG, url, result.getType());
        }
        final boolean isImage = result.getType() == HitTestResult.IMAGE_TYPE;
        final String appServer = MyITSMApplication.settings.getHttpServerUrlWithPort();
        if (!TextUtils.isEmpty(url)) {
            String repairedUrl;
            // Strips the asset base, or the server URL plus its /smartit/smart-it/ prefix, so
            // in-app links reduce to "#/..." routes; other URLs pass through unchanged.
            if (url.startsWith("file:///android_asset/")) {
                repairedUrl = url.replaceFirst("file:///android_asset/", "");
            } else if (url.startsWith(appServer)) {
                repairedUrl = url.replaceFirst(appServer, "");
                if (repairedUrl.startsWith("/smartit/smart-it/")) {
                    repairedUrl = repairedUrl.replaceFirst("/smartit/smart-it/", "");
                }
            } else {
                repairedUrl = url;
            }
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(repairedUrl));
            // A tap that is not on an image is treated as a link when it is a "#/" route or a URL
            // that some installed app can open; images and unopenable URLs go to the image viewer.
            if ((repairedUrl.startsWith("#/") || !view.getContext().getPackageManager().queryIntentActivities(viewIntent, 0).isEmpty()) && !isImage) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.debug("{} openTicket url={}", TAG, repairedUrl);
                }
                if (repairedUrl.startsWith("#/")) {
                    // Example: "#/type/123" gives params ["type", "123"] and opens item 123, while
                    // for a knowledge article "#/type/latest/456" uses the third segment, 456.
                    // Routes with fewer than two segments, or whose type is not recognised, do
                    // nothing.
                    String[] params = repairedUrl.replace("#/", "").split("/");
                    if (params.length > 1) {
                        Bundle extras = new Bundle();
                        final String type = params[0];
                        final TicketType ticketType = TicketType.fromRaw(type);
                        if (ticketType != null) {
                            String itemId;
                            if (params.length >= 3 && ticketType == TicketType.KNOWLEDGE_ARTICLE && TextUtils.equals(params[1], "latest")) {
                                itemId = params[2];
                            } else {
                                itemId = params[1];
                            }
                            extras.putString("extraId", itemId);
                            extras.putString("extraType", type);
                            // The id and raw type travel as extraId and extraType on the intent
                            // built by the ticket type; a failure to start the activity is only
                            // logged.
                            Intent intent = ticketType.generateActivityIntent();
                            if (intent != null) {
                                try {
                                    view.getContext().startActivity(intent.putExtras(extras));
                                } catch (Exception e) {
                                    if (SmartItUtils.loggingEnabled) {
                                        SmartItUtils.logger.error(TAG + " Activity not found ", e);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(repairedUrl));
                    if (view.getContext().getPackageManager().queryIntentActivities(viewIntent, 0).isEmpty()) {
                        viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(repairedUrl));
                    }
                    // If no app can handle the URL, the viewer gets the original tapped URL, not
                    // the stripped one.
                    if (view.getContext().getPackageManager().queryIntentActivities(viewIntent, 0).isEmpty()) {
                        view.openImageViewer(url, false);
                    } else {
                        view.getContext().startActivity(viewIntent);
                    }
                }
            } else {
                // Also passes the original URL; imageTap tells the viewer whether the hit was an
                // image.
                view.openImageViewer(url, isImage);
            }
            return true;
        }
        return false;
    }

    /**
     * Starts ImageViewActivity with the URL and the image-tap flag as extras.
     */
    public final void openImageViewer(String url, boolean imageTap) {
        Intent viewerIntent = new Intent(getContext(), ImageViewActivity.class);
        viewerIntent.putExtra("extra_url", url);
        viewerIntent.putExtra("image_tap", imageTap);
        getContext().startActivity(viewerIntent);
    }

    public void setJsEventListener(JsEventListener jsEventListener) {
        this.jsEventListener = jsEventListener;
    }

    public void setOnOverScrolledListener(OnOverScrolledListener overScrolledListener) {
        this.overScrolledListener = overScrolledListener;
    }

    /**
     * Ignores a null or empty list. Otherwise it rewrites each non-empty snippet with
     * MetadataRepository.fixRelativeUrls, in place on the caller's section objects, then sends
     * them now if the page is loaded or leaves them for onPageFinished.
     */
    public void setContent(List<KnowledgeSection> sections, boolean flag) {
        if (sections == null || sections.isEmpty()) {
            return;
        }
        for (KnowledgeSection section : sections) {
            if (TextUtils.isEmpty(section.snippet)) continue;
            section.snippet = MetadataRepository.fixRelativeUrls(section.snippet);
        }
        this.sections = sections;
        this.sectionsFlag = flag;
        if (pageLoaded) {
            refreshSections();
        }
    }

    /**
     * Serialises the stored sections with Gson and calls the page's setSections; if sections is
     * null, Gson yields the literal null.
     */
    public final void refreshSections() {
        String json = new Gson().toJson(sections);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug("{}: visualizeSections", TAG);
        }
        // Example: two sections with the flag true produce "setSections([{...},{...}],true)".
        String javascript = "setSections(" + json + "," + sectionsFlag + ")";

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug("{}javascript={}", TAG, javascript);
        }
        // Run as a script, not a javascript: address, so percent signs in the sections are not decoded.
        evaluateJavascript(javascript, null);
    }

    /**
     * The page answers asynchronously through JsCallback, so the callback is added after the call
     * is queued; the other request methods follow the same pattern.
     */
    public void requestSnippets(SnippetCallback callback) {
        loadUrl("javascript:getSnippetsAsync()");
        snippetCallbacks.add(callback);
    }

    public void insertImage(ImageProperties properties) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} insertLocalImage()  ---  {}", TAG, properties.src);
        }
        // The properties reach the page as a JSON string wrapped in single quotes.
        loadUrl("javascript:insertLocalImage('" + new Gson().toJson(properties) + "')");
    }

    public void execCommand(String name) {
        // Gson quotes and escapes the name, so it arrives as a valid JavaScript string literal.
        loadUrl("javascript:clickCkButtonByName(" + new Gson().toJson(name) + ")");
    }

    public void requestLocalInsertedImages(LocalInsertedImageCallback callback) {
        loadUrl("javascript:getLocalInsertedImageAsync()");
        localImageCallbacks.add(callback);
    }

    /**
     * Copies cookies to the WebView again before asking the page to swap the image; the new url
     * goes as a JSON string, and the original source goes Base64-encoded.
     */
    public void replaceImage(String url, String originalSrcUrl, ReplaceImageCallback callback) {
        HttpClientManager.copyCookiesToWebView();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} Java replaceImageAsync original url= {}, encoded url= {}", TAG, originalSrcUrl, Base64.encode(originalSrcUrl.getBytes(), Base64.DEFAULT));
        }
        loadUrl("javascript:replaceImageAsync(" + new Gson().toJson(url) + ", '" + Base64.encodeToString((originalSrcUrl.getBytes()), Base64.DEFAULT) + "' )");
        replaceImageCallbacks.add(callback);
    }

    public void getCurrentSectionUniqueImages(CurrentSectionUniqueImagesCallback callback) {
        loadUrl("javascript:getCurrentSectionUniqueImagesAsync()");
        uniqueImagesCallbacks.add(callback);
    }

    public interface ReplaceImageCallback {

        void onReturned();
    }

    /**
     * Describes an image for insertImage, which sends it to the page as JSON; it can also be
     * written to and read from a Parcel.
     */
    public static class ImageProperties implements Parcelable {

        public final Uri uri;
        public final String src;
        public final int originalWidth;
        public final int originalHeight;
        /**
         * Display width defaults to 150, and height stays null unless it is set.
         */
        public Integer width = 150;
        public Integer height;
        public long alignment;

        public ImageProperties(Uri uri, int originalWidth, int originalHeight) {
            this.uri = uri;
            // src is the uri string run through TicketHelper.encodePercent, and it is the value
            // insertImage logs.
            this.src = TicketHelper.encodePercent(this.uri.toString());
            this.originalWidth = originalWidth;
            this.originalHeight = originalHeight;
        }

        /**
         * Reads the fields in the exact order writeToParcel writes them; changing one side without
         * the other misreads every later field.
         */
        public ImageProperties(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
            src = in.readString();
            originalWidth = in.readInt();
            originalHeight = in.readInt();
            // readValue restores the boxed width and height, null included.
            width = (Integer) in.readValue(Integer.class.getClassLoader());
            height = (Integer) in.readValue(Integer.class.getClassLoader());
            alignment = in.readLong();
        }

        public static final Creator<ImageProperties> CREATOR = new Creator<ImageProperties>() {
            @Override
            public ImageProperties createFromParcel(Parcel in) {
                return new ImageProperties(in);
            }

            @Override
            public ImageProperties[] newArray(int size) {
                return new ImageProperties[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, 0);
            dest.writeString(src);
            dest.writeInt(originalWidth);
            dest.writeInt(originalHeight);
            dest.writeValue(width);
            dest.writeValue(height);
            dest.writeLong(alignment);
        }
    }

    public interface LocalInsertedImageCallback {

        void onReturned(Uri uri);
    }

    public interface CurrentSectionUniqueImagesCallback {

        void onReturned(int count);
    }

    public interface SnippetCallback {

        void onReturned(String[] array);
    }

    public interface OnOverScrolledListener {
        void onOverScrolled();
    }

    /**
     * Receives page events on the main thread; JsCallback does not post these events while no
     * listener is set.
     */
    public interface JsEventListener {
        void onSelectionChanged(boolean visible, String section);

        void onToolbarButtonsStateChanged(Map<String, ToolbarButtonsState> buttonsState);
    }


    /**
     * Page-facing bridge whose methods run on a WebView background thread; each one hands its
     * result to the main thread through mainHandler and a bridge runnable.
     */
    public class JsCallback {

        /**
         * Lets the bridge runnables, which receive this object, reach the view.
         */
        public final KnowledgeContentView contentView = KnowledgeContentView.this;

        @JavascriptInterface
        public void onReturnCurrentSectionUniqueImages(int number, int progress) {
            mainHandler.post(new UniqueImagesReturnedRunnable(this, number));
        }

        @JavascriptInterface
        public void onReturnGetLocalInsertedImage(String localJson) {
            mainHandler.post(new LocalImageReturnedRunnable(this, localJson));
        }

        @JavascriptInterface
        public void onReturnGetSnippets(String snippetsJson) {
            // The JSON is parsed on the bridge thread, so the runnable receives a ready String
            // array.
            String[] snippetsArray = new Gson().fromJson(snippetsJson, String[].class);
            mainHandler.post(new SnippetsReturnedRunnable(this, snippetsArray));
        }

        @JavascriptInterface
        public void onReturnReplaceImage() {
            mainHandler.post(new ReplaceImageReturnedRunnable(this));
        }

        @JavascriptInterface
        public void onSelectionChanged(boolean hasSelection, String section) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} onSelectionChanged: {} selectedSection: {}", TAG, hasSelection, section);
            }
            // Selection events are dropped, not queued, while jsEventListener is null.
            if (jsEventListener != null) {
                mainHandler.post(new SelectionChangedRunnable(this, hasSelection, section));
            }
        }

        @JavascriptInterface
        public void onToolbarButtonsStateChanged(String buttonsStateJsonMap) {
            if (jsEventListener != null) {
                // Map values are decoded into ToolbarButtonsState through the SerializedName codes
                // on its constants.
                Map<String, ToolbarButtonsState> buttonsState = new Gson().fromJson(buttonsStateJsonMap, new ToolbarButtonsTypeToken(this).getType());
                mainHandler.post(new ToolbarButtonsRunnable(this, buttonsState));

            }
        }
    }

    /**
     * Static accessors that let code holding only a view instance read its listener and its
     * callback lists.
     */
    public static JsEventListener getListener(KnowledgeContentView v) { return v.jsEventListener; }
    public static List<SnippetCallback> getSnippetCallbacks(KnowledgeContentView v) { return v.snippetCallbacks; }
    public static List<LocalInsertedImageCallback> getLocalInsertedImageCallbacks(KnowledgeContentView v) { return v.localImageCallbacks; }
    public static List<ReplaceImageCallback> getReplaceImageCallbacks(KnowledgeContentView v) { return v.replaceImageCallbacks; }
    public static List<CurrentSectionUniqueImagesCallback> getCurrentSectionUniqueImagesCallbacks(KnowledgeContentView v) { return v.uniqueImagesCallbacks; }
}
