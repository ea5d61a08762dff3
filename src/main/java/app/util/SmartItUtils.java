/*
 * Collects static helpers used across the app's screens: icon and label builders, dialog title
 * styling, fragment host lookup, permission-result routing, approval summaries, filter
 * configuration selection, SLF4J/logback logging with a bug-report email, and a parser that builds
 * Animator objects from animator XML. Many helpers read the static appContext, preferences and
 * logger fields, so those must be set before icon, dp, network or logging helpers run. The
 * animator parser is recursive: parseAnimatorSet walks the tags and hands each element to
 * parseValueAnimator or loadPvh, and these use createPropertyValuesHolder and loadKeyframe to turn
 * typed attributes into holders and keyframes. Bug reports copy the same private log file that
 * initLogging writes to.
 */
package app.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.ApprovalSummary;
import com.zaldetra.myitsm.data.model.CommonEmailObject;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SBERequest;
import com.zaldetra.myitsm.data.model.local.LocalFileInformation;
import com.zaldetra.myitsm.data.model.request.ApprovalRequest;
import com.zaldetra.myitsm.data.model.request.filter.ActivityFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.CIAdvanceSearchConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.CIRelatedConfigurator;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeSearchConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.LinkedAssetsFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.LinkedOutageFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.MasterConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.PresetValue;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.TicketStatusFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.UpdateFeedFilterConfiguration;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponseCI;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;
import com.zaldetra.myitsm.fragments.BaseFragment;
import com.zaldetra.myitsm.util.AssertException;
import com.zaldetra.myitsm.util.FilterUtils;

import app.util2.StartTransitionRunnable;
import app.util2.MetadataRepository;
import app.util2.PreferencesStore;
import app.util2.SerializationUtils;
import app.callbacks.BrowserCallback;
import app.icon.EmailSender;
import app.icon.TextDrawable;
import app.resources.ColorRes;
import app.resources.Flags;
import app.resources.StringResources;
import app.resources.TextStyles;
import app.filter.FilterManager;
import app.ui.mention.spans.MarkupProvider;
import androidx.core.content.res.TypedArrayUtils;
import androidx.core.graphics.PathParser;
import b.w.a.a.a_2;
import b.w.a.a.e_2;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, and the public fields are process-wide state that any caller can
 * overwrite. Nothing here is synchronized, so callers on several threads share the same values.
 */
public class SmartItUtils {

    // flag if log is enabled, default is false
    public static boolean loggingEnabled = false;
    /**
     * Must be assigned before initLogging runs, because that method writes the kb_enable_logs flag
     * through this object's preferences field. getPreferences simply hands it back.
     */
    public static PreferencesStore preferences;

    /**
     * Created lazily by getFileInformation with room for 20 entries. When more than 20 Uris have
     * been looked up, the least recently used entry is evicted.
     */
    public static LruCache<Uri, LocalFileInformation> fileInfoCache;
    /**
     * Application context used by the icon, dp, network and typeface helpers. While it is still
     * null, any of those helpers fails with a NullPointerException.
     */
    public static Context appContext;
    public static boolean hasAppContext = false;
    public static boolean enabled;
    public static boolean initialized;
    /**
     * Filled on the first getIconTypeface call so that the font asset is read only once per
     * process.
     */
    public static Typeface iconTypeface;
    public static boolean flag;
    public static Method reflectedMethod;
    /**
     * SLF4J logger
     */
    public static Logger logger;


    /**
     * The view's background must be a TransitionDrawable, or the cast throws ClassCastException.
     * The background and the view are handed to a StartTransitionRunnable, which is posted on the
     * view's queue to run 300 ms later rather than at once.
     */
    public static void startBackgroundTransition(View view) {
        TransitionDrawable background = (TransitionDrawable) view.getBackground();
        view.postDelayed(new StartTransitionRunnable(background, view), 300L);
    }

    /**
     * Plain dialogs and AlertDialogs use different platform title ids, so each kind is refused by
     * the other's helper. This one throws for an AlertDialog and looks up "android:id/title"
     * instead of alertTitle.
     */
    public static void setDialogTitleColor(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            throw new IllegalArgumentException("Use com.zaldetra.myitsm.util.AlertDialogUtils.setTealTitleColor() instead.");
        }
        Resources resources = dialog.getContext().getResources();
        // The platform ids are resolved by name at run time. Either view may be missing under a
        // given theme, which is why both lookups below are null-checked before they are styled.
        View divider = dialog.findViewById(
                resources.getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(resources.getColor(R.color.teal_regular));
        }
        TextView title = (TextView) dialog.findViewById(
                resources.getIdentifier("android:id/title", null, null));
        if (title != null) {
            title.setTextColor(resources.getColor(R.color.teal_regular));
        }

    }

    /**
     * Loads lazily and needs appContext to be set. The first call creates the font from assets,
     * and later calls return the same Typeface instance.
     */
    public static Typeface getIconTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(appContext.getAssets(), "dpl-iconfont.ttf");
        }
        return iconTypeface;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. The result is true
        // only if a network exists and is both available and connected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isAvailable() && info.isConnected());
    }

    /**
     * Resolves the string resource and delegates, so both entry points build the same TextView.
     */
    public static View createSectionLabel(Context context, int textRes) {
        return createSectionLabelText(context, context.getString(textRes));
    }

    public static View createSectionLabelText(Context context, String text) {
        TextView countText = new TextView(context);
        countText.setTextAppearance(context, TextStyles.RegularAlmostBlack16TextView);
        countText.setText(text);

        // The padding is 20 dp at the start edge and 15 dp on the other three sides, converted
        // through dpToPx and truncated to int. At density 3.0 that gives 60 px and 45 px.
        int startPadding = (int) SmartItUtils.dpToPx(20);
        int edgePadding = (int) SmartItUtils.dpToPx(15);
        countText.setPaddingRelative(startPadding, edgePadding, edgePadding, edgePadding);
        countText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        return countText;
    }

    /**
     * Enables file and logcat logging and logs app and device details.
     */
    public static void initLogging(Context context) {
        final String TAG = "LoggerUtil";
        // The flag is set before anything else. Other helpers, such as showDialogReplacing, check
        // loggingEnabled before they touch the logger.
        loggingEnabled = true;
        logger = LoggerFactory.getLogger("smartit");
        // Persists kb_enable_logs as true, so code that reads that preference can see that logging
        // was switched on. It needs the preferences field to be set first.
        preferences.preferences.edit().putBoolean("kb_enable_logs", true).apply();

        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset clears any earlier logback configuration and appenders. Without it, calling this
        // method twice would attach a second file appender and a second logcat appender, and every
        // message would be written twice.
        loggerContext.reset();

        PatternLayoutEncoder fileEncoder = new PatternLayoutEncoder();
        fileEncoder.setContext(loggerContext);
        fileEncoder.setPattern("%d{HH:mm:ss.SSS} %-5level %logger{36} - %msg%n");
        // An encoder must be started before the appender that uses it is started; otherwise the
        // appender has no working layout to format events with.
        fileEncoder.start();

        FileAppender<ILoggingEvent> fileAppender = new FileAppender<>();
        fileAppender.setContext(loggerContext);
        // This is the same private file name that copyLogFile later reads. Renaming it in only one
        // of the two places would break the bug-report attachment.
        String logFilePath = context.getFileStreamPath("smart_it_logs.txt").getAbsolutePath();
        Log.d(TAG, "logfilepath=" + logFilePath);
        fileAppender.setFile(logFilePath);
        fileAppender.setEncoder(fileEncoder);
        fileAppender.setName("file-log");
        // Append mode keeps the log lines from earlier sessions in the file instead of truncating
        // it at each start.
        fileAppender.setAppend(true);
        fileAppender.start();

        PatternLayoutEncoder logcatEncoder = new PatternLayoutEncoder();
        logcatEncoder.setContext(loggerContext);
        logcatEncoder.setPattern("[%thread] %msg%n");
        logcatEncoder.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(loggerContext);
        logcatAppender.setEncoder(logcatEncoder);
        logcatAppender.start();

        ch.qos.logback.classic.Logger rootLogger =
                (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
        rootLogger.addAppender(fileAppender);
        rootLogger.addAppender(logcatAppender);
        // Level.ALL on the root logger lets every level through to both appenders, including the
        // debug lines from logLong.
        rootLogger.setLevel(Level.ALL);

        if (logger == null) {
            Log.d(TAG, "logAppDetails() LOGGER is not initialized ");
        } else {
            // The version, build and id values logged here are fixed literals; they are not read
            // from the installed package.
            logger.info("---App info------ \n");
            logger.info("VERSION_NAME={}", "1.0");
            logger.info("VERSION_CODE={}", 1);
            logger.info("BUILD_TYPE={}", "release");
            logger.info("APPLICATION_ID={}", "com.zaldetra.myitsm.commonlibs");
            logger.info("TIMESTAMP={}", "20190520-0503");
            logger.info("CI_BUILD_NUMBER={}", "104");
            logger.info("----------- \n");
        }

        if (logger == null) {
            Log.d(TAG, "logDeviceDetails() LOGGER is not initialized ");
        } else {
            logger.info("---Log Time------ \n");
            logger.info("Log start time: {}", new Date());
            logger.info("---Device info------ \n");
            logger.info("SDK_INT= {}", Build.VERSION.SDK_INT);
            logger.info("CODENAME= {}", Build.VERSION.CODENAME);
            logger.info("DEVICE= {}", Build.DEVICE);
            logger.info("HARDWARE= {}", Build.HARDWARE);
            logger.info("MODEL= {}", Build.MODEL);
            logger.info("MANUFACTURER= {}", Build.MANUFACTURER);
            logger.info("PRODUCT= {}", Build.PRODUCT);
            logger.info("BRAND= {}", Build.BRAND);
            logger.info("SUPPORTED_64_BIT_ABIS");
            // Both ABI arrays can be empty, for example on a device with no 64-bit support, and in
            // that case only the heading line is logged.
            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                logger.info(abi);
            }
            logger.info("SUPPORTED_32_BIT_ABIS");
            for (String abi : Build.SUPPORTED_32_BIT_ABIS) {
                logger.info(abi);
            }
            logger.info("----------- \n");
        }
    }

    /**
     * This is the counterpart of setDialogTitleColor. It requires an AlertDialog and colours the
     * view found by the alertTitle id along with the title divider.
     */
    public static void setAlertDialogTitleColor(Dialog dialog) {
        if (!(dialog instanceof AlertDialog)) {
            throw new IllegalArgumentException("Use com.zaldetra.myitsm.util.DialogUtils.setTealTitleColor() instead.");
        }

        Resources resources = dialog.getContext().getResources();
        View divider = dialog.findViewById(
                resources.getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(resources.getColor(ColorRes.teal_regular));
        }
        TextView title = (TextView) dialog.findViewById(
                resources.getIdentifier("android:id/alertTitle", null, null));
        if (title != null) {
            title.setTextColor(resources.getColor(ColorRes.teal_regular));
        }
    }

    /**
     * Reads a boolean resource. Its value therefore comes from whichever resource qualifier
     * matches the current configuration.
     */
    public static boolean isTablet(Context context) {
        final Resources resources = context.getResources();

        return resources.getBoolean(Flags.is_tablet);
    }


    public static PreferencesStore getPreferences() {
        return preferences;
    }

    /**
     * A true value gives the filled flag glyph and false gives the outline glyph. The size is
     * fixed at 22 dip, and no colour or scale is applied, unlike styleIcon.
     */
    public static TextDrawable createFlagIcon(boolean flag) {
        final Resources resources = appContext.getResources();
        TextDrawable icon;
        if (flag) {
            icon = new TextDrawable(resources.getString(StringResources.ic_flag));
        } else {
            icon = new TextDrawable(resources.getString(StringResources.ic_flag_o));
        }

        icon.setTextSizeDip(22);
        return icon;
    }

    /**
     * Builds the filter glyph and then applies the shared styleIcon look, so it matches the plus
     * and star icons.
     */
    public static TextDrawable createFilterIcon() {
        final Resources resources = appContext.getResources();
        TextDrawable icon = new TextDrawable(resources.getString(StringResources.ic_filter));
        styleIcon(icon);
        return icon;
    }

    public static String resolveSpans(Editable s) {
        // The builder is a copy of the Editable, so the replacements below do not change the text
        // the user is editing.
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        int length = builder.length();
        MarkupProvider[] spans = builder.getSpans(0, length, MarkupProvider.class);

        for (int i = 0, spansLength = spans.length; i < spansLength; i++) {
            MarkupProvider span = spans[i];
            // Start and end are read fresh for each span because earlier replacements can shift
            // later offsets. For example, in "Hi @X", a span over "@X" at 3..5 is replaced with
            // toMarkup("@X"), and any span after it moves by the change in length.
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.replace(start, end, span.toMarkup(builder.subSequence(start, end).toString()));
        }
        return builder.toString();
    }

    /**
     * Shared style for the filter, plus and star icons: scale 2, the alto colour and 22 dip text.
     * It requires appContext.
     */
    public static void styleIcon(TextDrawable icon) {
        final Resources resources = appContext.getResources();
        icon.scale = 2;
        icon.invalidateSelf();
        icon.setColor(resources.getColor(ColorRes.alto));
        icon.setTextSizeDip(22);
    }

    public static Drawable createPlusIcon() {
        final Resources resources = appContext.getResources();
        TextDrawable icon = new TextDrawable(resources.getString(StringResources.ic_plus));
        styleIcon(icon);
        return icon;
    }

    /**
     * The user icon is larger (32 dip) and uses a different colour. It does not use styleIcon, so
     * its scale is left as TextDrawable sets it.
     */
    public static TextDrawable createUserIcon() {
        final Resources resources = appContext.getResources();
        TextDrawable icon = new TextDrawable(resources.getString(StringResources.ic_user_circle));
        icon.setTextSizeDip(32);
        icon.setColor(resources.getColor(ColorRes.dusty_gray));

        return icon;
    }

    /**
     * This is the strict form of findHost. A null result becomes an IllegalStateException whose
     * message names the interface and the fragment class, so a missing host is easy to diagnose.
     */
    public static <T> T requireHost(Fragment fragment, Class<T> cls) {
        T host = findHost(fragment, cls);
        if (host == null) {
            throw new IllegalStateException(new StringBuilder()
                    .append(cls.getSimpleName())
                    .append(" should be either implemented by the activity ")
                    .append("to which the Fragment is attached ")
                    .append("or passed into ")
                    .append(fragment.getClass().getSimpleName())
                    .append(".setTargetFragment().")
                    .toString());
        }
        return host;
    }


    /**
     * A null fragment is rejected at once. Otherwise the method checks, in order, the base
     * fragments' resolveTargetFragment, then the target fragment, then the attached activity, and
     * returns the first match or null.
     */
    public static <T> T findHost(Fragment fragment, Class<T> cls) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment == null");
        }
        // A target returned by resolveTargetFragment is cast to T without checking it against cls.
        // If the types do not match, the ClassCastException appears at the caller's use site.
        if ((fragment instanceof BaseFragment)) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            Object target = baseFragment.resolveTargetFragment();
            if (target != null) {
                return (T) target;
            }
        }
        if ((fragment instanceof BaseDialogFragment)) {
            BaseDialogFragment baseFragment = (BaseDialogFragment) fragment;
            Object target = baseFragment.resolveTargetFragment();
            if (target != null) {
                return (T) target;
            }
        }

        // From here on each candidate must be assignable to cls. For example, a target fragment
        // that does not implement cls is skipped in favour of the activity.
        Fragment target = fragment.getTargetFragment();
        if ((target != null) && (cls.isAssignableFrom(target.getClass()))) {
            return (T) target;
        }
        Activity activity = fragment.getActivity();
        if ((activity != null) && (cls.isAssignableFrom(activity.getClass()))) {
            return (T) activity;
        }
        return null;
    }

    /**
     * Uses the display metrics of appContext. At density 2.0, dpToPx(20) returns 40f; callers
     * truncate the result when they need whole pixels.
     */
    public static float dpToPx(float dp) {
        final Resources resources = appContext.getResources();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Logs the message at debug level in chunks of at most 4000 characters.
     */
    public static void logLong(String prefix, String message) {
        // Logcat truncates very long entries, so long messages are sent in pieces. Messages of
        // 4000 characters or fewer go out as a single debug line.
        if (message.length() > 4000) {
            // Example: a message of 9000 characters gives chunkCount 2, and the loop logs
            // [0,4000), [4000,8000) and [8000,9000). The last chunk is taken with substring(start)
            // because end would pass the length.
            int chunkCount = message.length() / 4000;
            for (int chunk = 0; chunk <= chunkCount; chunk++) {
                int end = (chunk + 1) * 4000;
                String part = end >= message.length()
                        ? message.substring(chunk * 4000)
                        : message.substring(chunk * 4000, end);
                logger.debug(prefix + part);
            }
        } else {
            logger.debug(prefix + message);
        }
    }

    /**
     * This API is used to send email with ticket details filled i.e Ticket id in subject line and description filled
     *
     * @param context current context
     * @param values  is array of String having value
     * @param item    contains Ticket Item
     */
    public static void sendTicketEmail(Context context, String[] values, TicketItem item) {

        // An EmailObject is used here, whereas reportBug uses a plain CommonEmailObject.
        CommonEmailObject email = new EmailObject();

        // Recipients are set only when at least one address is given; otherwise the email keeps
        // whatever recipients EmailObject starts with.
        if (values != null && values.length > 0) {
            email.setToRecipients(values);
        }

        String strSubject = "";

        if (item != null) {
            String strId = item.getDisplayId();
            String strDesc = item.getSummary();

            // For SBERequest items, the display id is wrapped in the sb_request_id_prefix format
            // and the service name replaces the summary as the description.
            if (item instanceof SBERequest) {
                strId = context.getString(R.string.sb_request_id_prefix, item.getDisplayId());
                SBERequest req = (SBERequest) item;
                strDesc = req.getServiceName();
            }

            // Null id or description parts become empty strings, so the email_subject format never
            // receives null. When item is null, the subject stays empty.
            if (strId == null) {
                strId = "";
            }
            if (strDesc == null) {
                strDesc = "";
            }

            strSubject = context.getString(R.string.email_subject, strId, strDesc);
        }

        email.setSubject(strSubject);

        EmailSender sender = new EmailSender(context);
        sender.sendEmail(email);
    }

    /**
     * This API checks and returns the status of camera, external storage and read external storage permissions
     *
     * @param requestCode                 permission request code
     * @param grantResults                permission results
     * @param activity                    current activity
     * @param externalStoragePermCallback callback to handle external storage permission results
     * @return true or false - true if it handles and process the permission results
     */
    public static boolean handlePermissionResult(int requestCode, int[] grantResults,
                                                 Activity activity, BrowserCallback externalStoragePermCallback) {
        // Every known request code counts as consumed, whether or not the permission was granted.
        // Only the default branch returns false, which lets the caller pass unknown codes on.
        boolean isConsumed = true;

        // Each request code maps to one permission and one callback method. Codes 123 and 1277
        // both concern CAMERA but trigger onRefresh and onCancel respectively, so callers tell the
        // flows apart by code.
        switch (requestCode) {
            case 123:
                if (isPermissionGranted(grantResults)) {
                    if (externalStoragePermCallback != null) {
                        externalStoragePermCallback.onRefresh();
                    }
                } else {
                    showPermissionRationale(activity, Manifest.permission.CAMERA,
                            R.string.camera_enable_permission);
                }
                break;
            case 124:
                if (isPermissionGranted(grantResults)) {
                    if (externalStoragePermCallback != null) {
                        externalStoragePermCallback.onConfirm();
                    }
                } else {
                    showPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            R.string.external_storage_enable_permission);
                }
                break;
            case 125:
                if (isPermissionGranted(grantResults)) {
                    if (externalStoragePermCallback != null) {
                        externalStoragePermCallback.onDismiss();
                    }
                } else {
                    showPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                            R.string.external_storage_enable_permission);
                }
                break;
            case 1277:
                if (isPermissionGranted(grantResults)) {
                    if (externalStoragePermCallback != null) {
                        externalStoragePermCallback.onCancel();
                    }
                } else {
                    showPermissionRationale(activity, Manifest.permission.CAMERA,
                            R.string.camera_enable_permission);
                }
                break;
            // Unrecognised codes trigger no callback and no message.
            default:
                isConsumed = false;
        }
        return isConsumed;
    }

    /**
     * Reports a bug. This is currently an email with a report log
     * attached.
     */
    public static void reportBug(Context context) {
        final String TAG = "LoggerUtil";
        Log.d(TAG, "reportBug() enter");
        String strFileName = null;
        String logcatFileName = null;
        String prefFileName = null;

        // Attachments are prepared only when external storage is mounted. Any exception here is
        // logged, and the email is still sent, with no attachments if the log copy failed.
        try {
            if (EmailSender.isExternalStorageMounted()) {
                strFileName = copyLogFile(context);
                prefFileName = copyPreferencesFile();
                logcatFileName = createLogcatFile();
            }
        } catch (Exception jse) {
            Log.e(TAG, "reportBug() JSONException " + jse.getMessage());
        }
        // The subject is the report-bug menu string. EmailSender then decides how the email is
        // sent.
        try {
            CommonEmailObject email = new CommonEmailObject();
            email.setSubject(context.getResources().getString(StringResources.menu_report_bug));
            // Attachments are added only if the main log copy succeeded. The logcat path is added
            // with it, and the preferences copy only when that copy succeeded too.
            if (strFileName != null) {
                ArrayList<String> strFiles = new ArrayList<>();
                strFiles.add(strFileName);
                strFiles.add(logcatFileName);

                if (prefFileName != null) {
                    strFiles.add(prefFileName);
                }

                email.setAttachmentUris(strFiles);
            }
            EmailSender sender = new EmailSender(context);
            sender.sendEmail(email);
        } catch (Exception e) {
            Log.e(TAG, "reportBug() Exception " + e.getMessage());
        }
    }

    /**
     * Copies the private log written by initLogging to a file of the same name at the root of
     * external storage. It returns the destination path, or null if any step throws.
     */
    public static String copyLogFile(final Context context) {
        String strFileName = null;
        final String TAG = "LoggerUtil";
        try {
            String logFilePath = context.getFileStreamPath("smart_it_logs.txt").getAbsolutePath();
            File logData = new File(logFilePath);
            File destLogFile = new File(Environment.getExternalStorageDirectory(), "smart_it_logs.txt");
            // createNewFile only creates the file when it is missing, and its result is only
            // logged. In both cases copyFile then overwrites the file's contents.
            if (destLogFile.createNewFile()) {
                Log.d(TAG, "getLogFileName() new file created " + destLogFile.getAbsolutePath());
            } else {
                Log.d(TAG, "getLogFileName() file already exists  " + destLogFile.getAbsolutePath());
            }

            copyFile(logData, destLogFile);

            strFileName = destLogFile.getAbsolutePath();
            Log.d(TAG, "reportBug() strFileName=" + strFileName);
        } catch (Exception ex) {
            Log.d(TAG, "Error while coping log file " + ex.getMessage());
        }

        return strFileName;
    }

    public static String copyPreferencesFile() {
        String strFileName = null;
        final String TAG = "LoggerUtil";
        try {
            // The source is a fixed absolute path to the app's shared preferences XML. If that
            // file is absent, the FileInputStream in copyFile throws and this method returns null.
            File pref = new File("/data/data/com.zaldetra.myitsm/shared_prefs/com.zaldetra.myitsm.sharedpreferences.xml");
            File destPrefFile = new File(Environment.getExternalStorageDirectory(), "preferences.xml");
            if (destPrefFile.createNewFile()) {
                Log.d(TAG, "copyPreferenceFile() new file created " + destPrefFile.getAbsolutePath());
            } else {
                Log.d(TAG, "copyPreferenceFile() file already exists  " + destPrefFile.getAbsolutePath());
            }

            copyFile(pref, destPrefFile);
            strFileName = destPrefFile.getAbsolutePath();
        } catch (Exception ex) {
            Log.d(TAG, "Error while coping app preferences file " + ex.getMessage());
        }

        return strFileName;
    }

    /*
      * Method to copy one file to other
      */
    public static void copyFile(final File src, final File dst) throws IOException {
        final String TAG = "LoggerUtil";
        // Try-with-resources closes both streams even if a read or write throws. The IOException
        // then propagates to the caller, and the success log line below is skipped.
        try (FileInputStream inStream = new FileInputStream(src)) {
            try (FileOutputStream outStream = new FileOutputStream(dst)) {
                byte[] bGhas = new byte[1024];

                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // i bytes actually read into the 1024-byte buffer.
                for (int i = 0; (i = inStream.read(bGhas)) > 0; ) {
                    outStream.write(bGhas, 0, i);
                }
            }
        }
        Log.d(TAG, "File " + src.getAbsolutePath() + " copied at " + dst.getAbsolutePath());
    }

    /**
     * The file is created first so that its path can be returned and attached even if logcat
     * writes nothing into it.
     */
    public static String createLogcatFile() {
        final String TAG = "LoggerUtil";
        String strFileName = null;
        try {
            File destLogFile = new File(Environment.getExternalStorageDirectory(), "logcat_smart_it_logs.txt");

            if (destLogFile.createNewFile()) {
                Log.d(TAG, "createLogFile() new file created " + destLogFile.getAbsolutePath());
            } else {
                Log.d(TAG, "createLogFile() file already exists  " + destLogFile.getAbsolutePath());
            }

            strFileName = destLogFile.getAbsolutePath();
            // -d dumps the current log buffer and exits, -v time adds timestamps, and -f writes
            // the output to the file at strFileName.
            String strCmdString = "logcat -d -v time -f " + strFileName;
            // exec starts the process and returns at once. This method does not wait for logcat to
            // finish writing before returning the path.
            Runtime.getRuntime().exec(strCmdString);

        } catch (Exception ex) {
            Log.d(TAG, "Error while coping logcat logs file " + ex.getMessage());
        }

        return strFileName;
    }

    /**
     * A cache miss calls LocalFileInformation.generate and stores the result. Repeated lookups of
     * the same Uri reuse the stored object until it is evicted from the 20-entry cache.
     */
    public static LocalFileInformation getFileInformation(Uri uri) {

        if (fileInfoCache == null) {
            fileInfoCache = new LruCache<Uri, LocalFileInformation>(20);
        }
        LocalFileInformation fileInfo = fileInfoCache.get(uri);
        if (fileInfo == null) {
            fileInfo = LocalFileInformation.generate(uri);
            fileInfoCache.put(uri, fileInfo);
        }
        return fileInfo;
    }

    @Deprecated
    public static BitmapDrawable createActionBarTitle(Context context, String title) {
        // Inflate the custom view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleActionBar = inflater.inflate(R.layout.actionbar_title, null);

        TextView titleText = (TextView) titleActionBar.findViewById(R.id.title_text);
        titleText.setText(title);

        // Layout the view and convert to bitmap
        titleActionBar.setDrawingCacheEnabled(true);
        // Both measure specs are UNSPECIFIED, so the title view takes its natural size. That size
        // becomes the size of the bitmap.
        titleActionBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        titleActionBar.layout(0, 0, titleActionBar.getMeasuredWidth(), titleActionBar.getMeasuredHeight());
        titleActionBar.buildDrawingCache();
        // The bitmap is created from the drawing cache before the cache is disabled on the next
        // line, because disabling it releases the cached image.
        Bitmap bitmap = Bitmap.createBitmap(titleActionBar.getDrawingCache());
        titleActionBar.setDrawingCacheEnabled(false);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Starts from APPROVED, so an empty array gives APPROVED. A PENDING entry stops the scan at
     * once. Otherwise the last REJECTED, CANCELLED or other non-approved status seen wins. For
     * example, [APPROVED, REJECTED, CANCELLED] gives CANCELLED.
     */
    public static ApprovalSummary.ApprovalStatus getOverallApprovalStatus(ApprovalSummary[] approvals) {
        ApprovalSummary.ApprovalStatus overallStatus = ApprovalSummary.ApprovalStatus.APPROVED;
        for (int i = 0; i < approvals.length; i++) {
            if (approvals[i].getStatusParsed().equals(ApprovalSummary.ApprovalStatus.PENDING)) {
                overallStatus = ApprovalSummary.ApprovalStatus.PENDING;
                break;
            } else if (approvals[i].getStatusParsed().equals(ApprovalSummary.ApprovalStatus.REJECTED)) {
                overallStatus = ApprovalSummary.ApprovalStatus.REJECTED;
            } else if (approvals[i].getStatusParsed().equals(ApprovalSummary.ApprovalStatus.CANCELLED)) {
                overallStatus = ApprovalSummary.ApprovalStatus.CANCELLED;
            } else if (!approvals[i].getStatusParsed().equals(ApprovalSummary.ApprovalStatus.APPROVED)) {
                overallStatus = ApprovalSummary.ApprovalStatus.PENDING;
            }
        }
        return overallStatus;
    }

    /**
     * Returns one counter per enum constant, indexed by ordinal. For example, two PENDING entries
     * and one CLOSED entry give 2 at PENDING.ordinal(), 1 at CLOSED.ordinal(), and 0 everywhere
     * else.
     */
    public static int[] countByStatus(ApprovalSummary[] approvals) {
        int[] result = new int[ApprovalSummary.ApprovalStatus.values().length];
        for (ApprovalSummary approval : approvals) {
            switch (approval.getStatusParsed()) {
                case PENDING:
                    result[ApprovalSummary.ApprovalStatus.PENDING.ordinal()]++;
                    break;
                case APPROVED:
                    result[ApprovalSummary.ApprovalStatus.APPROVED.ordinal()]++;
                    break;
                case REJECTED:
                    result[ApprovalSummary.ApprovalStatus.REJECTED.ordinal()]++;
                    break;
                case HOLD:
                    result[ApprovalSummary.ApprovalStatus.HOLD.ordinal()]++;
                    break;
                case MORE_INFORMATION:
                    result[ApprovalSummary.ApprovalStatus.MORE_INFORMATION.ordinal()]++;
                    break;
                case CANCELLED:
                    result[ApprovalSummary.ApprovalStatus.CANCELLED.ordinal()]++;
                    break;
                case ERROR:
                    result[ApprovalSummary.ApprovalStatus.ERROR.ordinal()]++;
                    break;
                case CLOSED:
                    result[ApprovalSummary.ApprovalStatus.CLOSED.ordinal()]++;
                    break;
                // Reached only for a status without a case above. In that case
                // AssertException.verify is called and nothing is counted.
                default:
                    AssertException.verify();
            }
        }
        return result;
    }


    /**
     * A followed item shows the filled star with the "unfollow" title; otherwise it shows the
     * outline star with the "follow" title. Both glyphs get the shared styleIcon look.
     */
    public static void setFollowIcon(MenuItem followMenuItem, boolean value) {
        TextDrawable drawable;
        if (value) {
            drawable = new TextDrawable(appContext.getString(StringResources.ic_star));
            styleIcon(drawable);
        } else {
            drawable = new TextDrawable(appContext.getString(StringResources.ic_star_o));
            styleIcon(drawable);
        }
        followMenuItem.setIcon(drawable);
        followMenuItem.setTitle(value ? R.string.unfollow : R.string.follow);
    }

    /**
     * Shows the given dialog, replacing any dialog currently showing from the
     * same manager.
     *
     * @param dialog  the dialog to show
     * @param manager the manager to use for showing the dialog
     * @param tag     the tag to show the dialog under
     */
    public static void showDialogReplacing(final DialogFragment dialog,
                                           final FragmentManager manager,
                                           final String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // The old fragment under the same tag is removed in the same transaction that show
        // commits, so the replacement takes place as a single step.
        Fragment previous = manager.findFragmentByTag(tag);
        if (previous != null) {
            ft.remove(previous);
        }
        try {
            // show adds the dialog to ft and commits it. Failures, such as committing after state
            // has been saved, are swallowed and logged only when logging is enabled.
            dialog.show(ft, tag);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error("FragUtil : removeAndShowNewDialog error " + e.getMessage(), e);
        }
    }

    public static Interpolator loadInterpolator(Context context, int resId) {
        return AnimationUtils.loadInterpolator(context, resId);
    }

    /**
     * True for the four global-search variants. createFilterConfiguration uses this to choose
     * GlobalSearchFilterConfiguration.
     */
    public static boolean isGlobalSearchType(final FilterUtils.FilterType filterType) {
        return filterType == FilterUtils.FilterType.GLOBAL_SEARCH ||
                filterType == FilterUtils.FilterType.GLOBAL_SEARCH_SHORT_TYPE_BLOCK ||
                filterType == FilterUtils.FilterType.GLOBAL_SEARCH_WITHOUT_TYPE_BLOCK ||
                filterType == FilterUtils.FilterType.GLOBAL_SEARCH_SBE_ONLY_BLOCK;
    }

    /**
     * True for every ACTIVITY_* type listed. When no user is given, these types get an
     * ActivityFilterConfiguration.
     */
    public static boolean isActivityType(final FilterUtils.FilterType filterType) {
        return filterType == FilterUtils.FilterType.ACTIVITY_ASSET ||
                filterType == FilterUtils.FilterType.ACTIVITY_INCIDENT ||
                filterType == FilterUtils.FilterType.ACTIVITY_PERSON ||
                filterType == FilterUtils.FilterType.ACTIVITY_SERVICE_REQUEST ||
                filterType == FilterUtils.FilterType.ACTIVITY_SB_REQUEST ||
                filterType == FilterUtils.FilterType.ACTIVITY_TASK ||
                filterType == FilterUtils.FilterType.ACTIVITY_WORK_ORDER ||
                filterType == FilterUtils.FilterType.ACTIVITY_CHANGE ||
                filterType == FilterUtils.FilterType.ACTIVITY_PROBLEM ||
                filterType == FilterUtils.FilterType.ACTIVITY_KNOWN_ERROR ||
                filterType == FilterUtils.FilterType.ACTIVITY_KNOWLEDGE_ARTICLE ||
                filterType == FilterUtils.FilterType.ACTIVITY_VENDOR_INCIDENT ||
                filterType == FilterUtils.FilterType.ACTIVITY_VENDOR_CRQ ||
                filterType == FilterUtils.FilterType.ACTIVITY_VENDOR_WO ||
                filterType == FilterUtils.FilterType.ACTIVITY_VENDOR_PROBLEM||
                filterType == FilterUtils.FilterType.ACTIVITY_RELEASE ||
                filterType == FilterUtils.FilterType.ACTIVITY_RELEASE_ACTIVITY;
    }

    /**
     * Returns null when model is null. Knowledge search, CI advanced search and related outage are
     * handled first, whether or not a user is given. After that, a null user selects the user-less
     * configurations and a non-null user selects the console ones.
     */
    public static FilterManager<?> createFilterConfiguration(final FilterUtils.FilterType type,
                                                             final FilterModel model, final Person me,
                                                             final ArrayList<KnowledgeTemplate> filterSpinnerList, final ArrayList<String> languages) {
        if (model == null) {
            return null;
        }


        if (type == FilterUtils.FilterType.KNOWLEDGE_SEARCH) {
            final KnowledgeSearchConfiguration filter = new KnowledgeSearchConfiguration(me, filterSpinnerList);
            filter.setModel(model);
            return filter;
        }
        if (type == FilterUtils.FilterType.CI_ADVANCED_SEARCH_ITEM) {
            final CIAdvanceSearchConfiguration filter = new CIAdvanceSearchConfiguration();
            filter.setModel(model);
            return filter;
        }
        if (type == FilterUtils.FilterType.RELATED_OUTAGE) {
            final CIRelatedConfigurator filter = new CIRelatedConfigurator(me);
            filter.setModel(model);
            return filter;
        }

        FilterManager filter = null;
        // Without a user, only the types below get a configuration; any other type yields null.
        // The model is attached only if a configuration was created.
        if (me == null) {
            if (isGlobalSearchType(type)) {
                filter = new GlobalSearchFilterConfiguration(type);
            } else if (isActivityType(type)) {
                filter = new ActivityFilterConfiguration(type);
            } else if (type == FilterUtils.FilterType.UPDATE_PANEL) {
                filter = new UpdateFeedFilterConfiguration();
            } else if (type == FilterUtils.FilterType.LINKED_ITEMS
                    || type == FilterUtils.FilterType.LINKED_ITEMS_ASSET
                    || type == FilterUtils.FilterType.LINKED_ITEMS_INCIDENT
                    || type == FilterUtils.FilterType.LINKED_ITEMS_CHANGE
                    || type == FilterUtils.FilterType.LINKED_ITEMS_PROBLEM
                    || type == FilterUtils.FilterType.LINKED_ITEMS_KNOWN_ERROR
                    || type == FilterUtils.FilterType.LINKED_ITEMS_KNOWLEDGE
                    || type == FilterUtils.FilterType.LINKED_ITEMS_RELEASE) {
                filter = new RelatedItemsFilterConfiguration(type);
            } else if (type == FilterUtils.FilterType.LINKED_ASSETS) {
                filter = new LinkedAssetsFilterConfiguration();
            } else if (type == FilterUtils.FilterType.TICKET_STATUS) {
                filter = new TicketStatusFilterConfiguration();
            } else if(type == FilterUtils.FilterType.OUTAGE_ITEM) {
                filter = new LinkedOutageFilterConfiguration();
            }
            if (filter != null) {
                filter.setModel(model);
            }
            return filter;
        } else {
            // With a user, each console or CI search type gets its own configuration and
            // constructor flags. Global search types use the two-argument
            // GlobalSearchFilterConfiguration; any other type falls through to the final null.
            if (type == FilterUtils.FilterType.MASTER_TICKET_CONSOLE) {
                final MasterConsoleConfiguration configuration = new MasterConsoleConfiguration(me);
                configuration.setModel(model);
                return configuration;
            }
            if (type == FilterUtils.FilterType.KNOWLEDGE_CONSOLE) {
                final KnowledgeConsoleConfiguration configuration = new KnowledgeConsoleConfiguration(me, filterSpinnerList, languages);
                configuration.setModel(model);
                return configuration;
            }
            if (type == FilterUtils.FilterType.ASSET_CONSOLE) {
                final AssetConsoleConfiguration configuration = new AssetConsoleConfiguration(me, false, null, true);
                configuration.setModel(model);
                return configuration;
            }
            // The ADVANCED_CI variants differ only in the AssetConsoleConfiguration constructor
            // arguments and in the preset and code-scan switches set afterwards. Changing one
            // branch does not affect the others.
            if(type == FilterUtils.FilterType.ADVANCED_CI_SEARCH) {
                final AssetConsoleConfiguration configuration = new AssetConsoleConfiguration(me, true, null, true);
                configuration.setModel(model);
                configuration.setShowPreset(true);
                return configuration;
            }
            if(type == FilterUtils.FilterType.ADVANCED_CI_SEARCH_WITH_CODESCAN) {
                final AssetConsoleConfiguration configuration = new AssetConsoleConfiguration(me, true, null, true);
                configuration.setModel(model);
                configuration.setShowPreset(true);
                configuration.setShowCodeScan(true);
                return configuration;
            }
            if(type == FilterUtils.FilterType.ADVANCED_CI_SEARCH_VISUALIZATION) {
                final AssetConsoleConfiguration configuration = new AssetConsoleConfiguration(me, true, "linkedAssetItemsFragment.assetvisualization",false);
                configuration.setShowPreset(false);
                configuration.setModel(model);
                return configuration;
            }
             if(type == FilterUtils.FilterType.ADVANCED_CI_WITHOUT_SEARCH_KEYWORD) {
                final AssetConsoleConfiguration configuration = new AssetConsoleConfiguration(me, false, null, false);
                configuration.setShowPreset(true);
                configuration.setModel(model);
                return configuration;
            }
            if(type == FilterUtils.FilterType.ADVANCED_CI_WITHOUT_SEARCH) {
                final AssetConsoleConfiguration configuration = new AssetConsoleConfiguration(me, false, null, true);
                configuration.setShowPreset(true);
                configuration.setModel(model);
                return configuration;
            }
           else if (isGlobalSearchType(type)) {
                final GlobalSearchFilterConfiguration configuration = new GlobalSearchFilterConfiguration(true, type);
                configuration.setModel(model);
                return configuration;
            }



        }
        return null;
    }

    /**
     * Does nothing when either argument is null. The dialog must already have an arguments Bundle,
     * because the flag is written into that Bundle rather than into a new one.
     */
    public static void showClearAllDialog(final Fragment targetFragment, final DialogFragment dialog) {
        if (targetFragment == null) {
            return;
        }

        if (dialog == null) {
            return;
        }

        Bundle args = dialog.getArguments();
        args.putBoolean("show clear all", true);
        // Setting the target fragment lets findHost, in the dialog, resolve targetFragment as its
        // host. Request code 0 is passed because no result code is read here.
        dialog.setTargetFragment(targetFragment, 0);
        // Reuses the dialog's current tag, so any fragment already shown under that tag is
        // replaced.
        SmartItUtils.showDialogReplacing(dialog, targetFragment.getFragmentManager(),
                dialog.getTag());
    }

    /**
     * Returns without starting anything if fragment or model is null. The model goes through
     * IntentDataHelper under its extra key, and the type and the clear-all flag go in as plain
     * extras.
     */
    public static void startFilterActivity(
            final Fragment fragment,
            final FilterModel model,
            final FilterUtils.FilterType type,
            final Class<?> activityClass, final boolean showClearAll) {
        if (fragment == null) {
            return;
        }

        if (model == null) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), activityClass);
        IntentDataHelper.put(intent, model, "filter.utils.extra.model");
        intent.putExtra("filter.utils.extra.type", type);
        intent.putExtra("show clear all", showClearAll);
        // Started from the fragment with request code 1001, so the result arrives in that
        // fragment's onActivityResult rather than only in the activity's.
        fragment.startActivityForResult(intent, 1001);
    }

    /**
     * Only the first result is checked, which fits requests for a single permission. A null or
     * empty array, as delivered when a request is cancelled, counts as denied.
     */
    public static boolean isPermissionGranted(int[] grantResults) {
        return grantResults != null && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }


    public static void showPermissionRationale(Activity activity, String permissionType,
                                               int messageResId) {
        // Before Android M, permissions are granted at install time, so no message is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean shouldShowPermission = activity.shouldShowRequestPermissionRationale(permissionType);
            // The toast appears only when the system says no rationale should be shown, as happens
            // after the user has chosen not to be asked again. In that state a new request would
            // not show a prompt.
            if (!shouldShowPermission) {
                Toast.makeText(activity, activity.getResources().getString(messageResId), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * HOLD and PENDING count as open; every other known status counts as resolved. An unexpected
     * status calls AssertException.verify and then returns false.
     */
    public static boolean isResolvedApproval(final ApprovalSummary approval) {
        switch (approval.getStatusParsed()) {
            case APPROVED:
            case REJECTED:
            case CLOSED:
            case MORE_INFORMATION:
            case CANCELLED:
            case ERROR:
                return true;
            case HOLD:
            case PENDING:
                return false;
            default:
                AssertException.verify();
        }
        return false;
    }

    public static String describeApprovers(ArrayList<ApprovalRequest> approvers, final String category) {
        StringBuffer approvalList = new StringBuffer();
        Resources resources = MyITSMApplication.instance.getResources();
        if(approvers != null) {
            for (int i = 0; i < approvers.size(); i++) {
                // The signed-in user is left out of the list, so the label names only the other
                // approvers. Each approver must have a non-null approver object and login id, or
                // this line throws.
                if (!approvers.get(i).getApprover().getLoginId().equals(MyITSMApplication.settings.getLoginId())) {
                    approvalList.append(approvers.get(i).getApprover().getFullName());
                    approvalList.append(", ");
                }
            }
        }
        // When no other approver remains, the knowledge, change and release categories return
        // their own review strings. Any other category falls through and formats an empty name
        // list.
        if (TextUtils.isEmpty(approvalList)) {
            if ("knowledge".equalsIgnoreCase(category)) {
                return resources.getString(R.string.article_approval_review);
            } else if ("change".equalsIgnoreCase(category)) {
                return resources.getString(R.string.approval_review, resources.getString(R.string.change_request));
            } else if("release".equalsIgnoreCase(category)) {
                return resources.getString(R.string.approval_review, resources.getString(R.string.release));
            }
        }
        // Removes the trailing ", " added after the last name. For example, approvers X, the
        // current user and Y give "X, Y".
        String approvalStr = approvalList.length() >= 2
                ? approvalList.toString().substring(0, approvalList.length() - 2) : "";
        return resources.getString(R.string.alternate_approval_label, approvalStr);
    }

    public static String describeApprovals(ApprovalSummary[] approvals) {
        StringBuilder result = new StringBuilder();
        if (approvals != null && approvals.length > 0) {
            // Open approvals are counted by distinct signature id, so two open rows with the same
            // signature count once. Resolved rows are counted one per row.
            HashSet<String> openApprovalIds = new HashSet<>();
            int approvalsClosedCount = 0;
            for (int i=0; i< approvals.length; i++) {
                if (isResolvedApproval(approvals[i]))
                    approvalsClosedCount++;
                else
                    openApprovalIds.add(approvals[i].getSignatureId());
            }

            Resources res = MyITSMApplication.instance.getResources();
            int openApprovalsCount = openApprovalIds.size();
            if (openApprovalsCount > 0) {
                result.append(res.getString(R.string.approvers_panel_open_approvals_num,
                        openApprovalsCount));
                result.append(res.getString(R.string.label_approvals));
            }

            // The "and" string is added only when both parts are present. For example, three open
            // rows across two signatures plus one closed row give the open text with 2, then
            // "and", then the closed text with 1.
            if (approvalsClosedCount > 0) {
                if (openApprovalsCount > 0)
                    result.append(res.getString(R.string.and));
                result.append(res.getString(R.string.approvers_panel_closed_approvals_num,
                        approvalsClosedCount));
                result.append(res.getString(R.string.label_approvals));
            }
        }
        return result.toString();
    }

    /**
     * Returns null only when approvalResponse is null, and an empty list when it has no summaries.
     * Each request carries the given entity type and id together with the summary's signature id
     * and approver.
     */
    public static ArrayList<ApprovalRequest> buildApprovalRequests(final
                                                                   ApprovalResponse approvalResponse,
                                                                   final String entityType,
                                                                   final String entityId) {
        if (approvalResponse == null)
            return null;

        ArrayList<ApprovalRequest> approvers = new ArrayList<>();
        ApprovalSummary[] approvalSummaries = approvalResponse.getApprovalSummaries();
        if (approvalSummaries != null) {
            for (int i = 0; i < approvalSummaries.length; i++) {
                ApprovalSummary.ApprovalStatus status =
                        approvalSummaries[i].getStatusParsed();
                // A summary qualifies only while it still awaits action (PENDING, HOLD or
                // MORE_INFORMATION), has an approver, and belongs to the signed-in user either
                // directly or as an alternate approver.
                if (
                        (status.equals(ApprovalSummary.ApprovalStatus.PENDING) ||
                                status.equals(ApprovalSummary.ApprovalStatus.HOLD) ||
                                status.equals(ApprovalSummary.ApprovalStatus.MORE_INFORMATION)
                        ) &&
                                approvalSummaries[i].getApprover() != null &&
                                (approvalSummaries[i].getApprover().getLoginId().equals(
                                        MyITSMApplication.settings.getLoginId())
                                        || approvalSummaries[i].isUserIsAlternateApprover()
                                )
                ) {
                    String signatureId = approvalSummaries[i].getSignatureId();
                    ApprovalRequest approvalRequest =
                            new ApprovalRequest(entityType, entityId);
                    approvalRequest.setSignatureId(signatureId);
                    approvalRequest.setApprover(approvalSummaries[i].getApprover());
                    approvers.add(approvalRequest);
                }
            }
        }
        return approvers;
    }



    /**
     * Copies the identifying and date fields one to one. The JSON in getValue is parsed by Gson
     * into an array of PresetValue, and each entry is applied in order to a new AssetFilterModel
     * that becomes the criteria.
     */
    public static PreferenceResponseCI convertPreference(CustomPreferenceResponse response) {
        final PreferenceResponseCI result = new PreferenceResponseCI();
        result.setId(response.getId());
        result.setName(response.getName());
        result.setTenantId(response.getTenantId());
        result.setCreateDate(response.getCreateDate());
        result.setModifiedDate(response.getModifiedDate());
        result.setDefaultpreset(response.isDefaultpreset());
        result.setSystemgenerated(response.isSystemgenerated());

        final AssetFilterModel model = new AssetFilterModel();
        PresetValue[] presetValues = SerializationUtils.GSON.fromJson(response.getValue(), PresetValue[].class);
        for(PresetValue item:presetValues) {
            MetadataRepository.applyPresetToAssetFilter(item, model);
        }
        result.setCriteria(model);

        return result;
    }

    /**
     * This method parse a set of animators and add to given animator set.
     */
    public static Animator parseAnimatorSet(Context context, Resources res, Resources.Theme theme,
                                            XmlPullParser parser, AttributeSet attrs, AnimatorSet animatorSet,
                                            int sequenceOrdering, float pathErrorScale)
            throws XmlPullParserException, IOException {

        // Holds the most recently created animator. It is also the return value, so a top-level
        // call on a single element returns that element's animator.
        Animator animator = null;
        ArrayList childAnims = null;

        int outerDepth = parser.getDepth();
        int type;
        boolean anim_created;

        // Reads events until the end tag at the starting depth or the end of the document. Deeper
        // end tags, such as the end of a nested set, do not stop the loop.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)
                && type != XmlPullParser.END_DOCUMENT) {
            anim_created = false;

            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();

                // Only objectAnimator passes in an ObjectAnimator. For animator, null is passed
                // and parseValueAnimator creates a plain ValueAnimator.
                if (name.equals("objectAnimator")) {
                    animator = parseValueAnimator(context, res, theme, attrs, new ObjectAnimator(),
                            pathErrorScale, parser);
                } else if (name.equals("animator")) {
                    animator = parseValueAnimator(context, res, theme, attrs, null, pathErrorScale, parser);
                } else if (name.equals("set")) {
                    // A nested set recurses with the new AnimatorSet as its container. Its
                    // ordering attribute defaults to 0, which below means playTogether. The
                    // recursion consumes the set's children before this loop continues.
                    animator = new AnimatorSet();
                    TypedArray a = TypedArrayUtils.obtainAttributes(res, theme, attrs, a_2.h);
                    parseAnimatorSet(context, res, theme, parser, attrs, (AnimatorSet) animator,
                            TypedArrayUtils.getNamedInt(a, parser, "ordering", 0,
                                    0), pathErrorScale);
                    a.recycle();
                } else if (name.equals("propertyValuesHolder")) {
                    PropertyValuesHolder[] values = null;
                    ArrayList<PropertyValuesHolder> valuesList = null;
                    // Sibling propertyValuesHolder elements are gathered until the next end tag.
                    // The resulting array is applied to the enclosing animator, which is the
                    // latest value in the animator variable.
                    AttributeSet animAttrs = Xml.asAttributeSet(parser);
                    parserLoop:
                    while (true) {
                        switch (parser.getEventType()) {
                            case XmlPullParser.START_TAG:
                                if (parser.getName().equals("propertyValuesHolder")) {
                                    PropertyValuesHolder pvh = loadPvh(context, res, theme, parser,
                                            animAttrs);
                                    if (pvh != null) {
                                        if (valuesList == null) {
                                            valuesList = new ArrayList<>();
                                        }
                                        valuesList.add(pvh);
                                    }
                                }
                                // The event after a holder is read is reached by calling next
                                // explicitly, because loadPvh leaves the parser on the holder's
                                // own end tag.
                                parser.next();
                                break;
                            case XmlPullParser.END_DOCUMENT:
                            // The first end tag that reaches this switch is the parent element's,
                            // so collection stops there and the outer loop moves past it.
                            case XmlPullParser.END_TAG:
                                break parserLoop;
                            case XmlPullParser.TEXT:
                            case XmlPullParser.START_DOCUMENT:
                            default:
                                parser.next();
                                break;
                        }
                    }

                    if (valuesList != null) {
                        int count = valuesList.size();
                        values = new PropertyValuesHolder[count];
                        for (int i = 0; i < count; ++i) {
                            values[i] = valuesList.get(i);
                        }
                    }

                    if (values != null && animator != null && (animator instanceof ValueAnimator)) {
                        ((ValueAnimator) animator).setValues(values);
                    }

                    // Marks that holders were applied rather than a new animator created, so the
                    // enclosing animator is not added to childAnims a second time.
                    anim_created = true;
                } else {
                    // Any tag other than the four handled names stops parsing with a
                    // RuntimeException instead of being skipped.
                    throw new RuntimeException("Unknown animator name: " + parser.getName());
                }

                // Children are collected only when a container set was passed. For a top-level
                // call with a null animatorSet, only the returned animator matters.
                if (animatorSet != null && !anim_created) {
                    if (childAnims == null) {
                        childAnims = new ArrayList();
                    }
                    childAnims.add(animator);
                }
            }
        }

        if (animatorSet != null && childAnims != null) {
            Animator[] animatorArray = new Animator[childAnims.size()];
            int index = 0;
            for (Object childAnim : childAnims) {
                animatorArray[index++] = (Animator) childAnim;
            }
            // An ordering of 0 starts all children together; any other value plays them one after
            // another in document order.
            if (sequenceOrdering == 0) {
                animatorSet.playTogether(animatorArray);
            } else {
                animatorSet.playSequentially(animatorArray);
            }
        }

        return animator;
    }

    /**
     * Applies the values read from the animator and object animator attributes to the given animator.
     */
    private static void parseAnimatorFromTypeArray(final ValueAnimator anim, final TypedArray arrayAnimator,
                                                   final TypedArray arrayObjectAnimator, final float pixelSize,
                                                   final XmlPullParser parser) {
        // These attributes are read by name from the XML, falling back to the TypedArray index.
        // The defaults are 300 ms duration, no start delay, no repeat and RESTART mode.
        long duration = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "duration", 1, 300);

        long startDelay = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "startOffset", 2, 0);
        int valueType = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "valueType", 7,
                VALUE_TYPE_UNDEFINED);

        // Values are set from the XML only when both valueFrom and valueTo are present. Otherwise
        // the values come from propertyValuesHolder children or from the path data.
        final boolean hasXmlPaths = TypedArrayUtils.hasAttribute(parser, "valueFrom") &&
                TypedArrayUtils.hasAttribute(parser, "valueTo");

        if (hasXmlPaths) {
            if (valueType == VALUE_TYPE_UNDEFINED) {
                // An undefined type is inferred from the two values. It becomes COLOR if either
                // value is a color literal and FLOAT in every other case.
                valueType = inferValueTypeFromValues(arrayAnimator,
                        ANIMATOR_VALUE_FROM,
                        ANIMATOR_VALUE_TO);
            }

            // The holder is built with an empty property name. The name is set later by
            // setPropertyName or comes from the path holders on an ObjectAnimator.
            final PropertyValuesHolder pvh = createPropertyValuesHolder(arrayAnimator, valueType,
                    ANIMATOR_VALUE_FROM,
                    ANIMATOR_VALUE_TO, "");
            if (pvh != null) {
                anim.setValues(pvh);
            }
        }

        anim.setDuration(duration);
        anim.setStartDelay(startDelay);
        anim.setRepeatCount(TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatCount", 3, 0));
        anim.setRepeatMode(TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatMode", 4,
                ValueAnimator.RESTART));
        // A non-null object-animator array means anim is treated as an ObjectAnimator. With path
        // data the path drives the values; otherwise only propertyName is set.
        if (arrayObjectAnimator != null) {
            ObjectAnimator oa = (ObjectAnimator) anim;
            final String fromXmlPaths = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "pathData", 1);
            if (fromXmlPaths != null) {
                String propertyXName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyXName", 2);
                String propertyYName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyYName", 3);

                // Path data needs at least one target property. With neither an X nor a Y name,
                // inflation fails with a message that includes the XML position.
                if (propertyXName == null && propertyYName == null) {
                    throw new InflateException(arrayObjectAnimator.getPositionDescription() +
                            " propertyXName or propertyYName is needed for PathData");
                } else {
                    Path path = PathParser.createPathFromPathData(fromXmlPaths);
                    // The sampling tolerance is half of pixelSize. With pixelSize 1, points are
                    // taken about 0.5 units apart along the path.
                    float error = 0.5f * pixelSize;

                    // Measure the total length of all contours of the path
                    PathMeasure measureForTotalLength = new PathMeasure(path, false);
                    ArrayList<Float> contourLengths = new ArrayList<>();
                    contourLengths.add(0f);
                    float totalLength = 0f;
                    // Builds cumulative contour lengths that start at 0. For two contours of
                    // lengths 30 and 20, the list is [0, 30, 50] and totalLength is 50.
                    do {
                        totalLength += measureForTotalLength.getLength();
                        contourLengths.add(totalLength);
                    } while (measureForTotalLength.nextContour());

                    // Sample up to 100 evenly spaced points along the path
                    PathMeasure pathMeasure = new PathMeasure(path, false);
                    // At most 100 points are sampled. For a path of length 20 with error 0.5, that
                    // is min(100, 41) = 41 points with a step of 20/40 = 0.5; a path of length 100
                    // is capped at 100 points with a step of 100/99.
                    int numPoints = Math.min(100, (int) (totalLength / error) + 1);
                    float[] xValues = new float[numPoints];
                    float[] yValues = new float[numPoints];
                    float[] position = new float[2];
                    float step = totalLength / (numPoints - 1);
                    int contourIndex = 0;
                    float currentDistance = 0f;
                    for (int i = 0; i < numPoints; i++) {
                        // getPosTan measures from the start of the current contour, so the
                        // cumulative length of the earlier contours is subtracted from the running
                        // distance.
                        pathMeasure.getPosTan(currentDistance - contourLengths.get(contourIndex), position, null);
                        xValues[i] = position[0];
                        yValues[i] = position[1];
                        currentDistance += step;
                        // Moves to the next contour once the running distance passes that
                        // contour's cumulative end. In the [0, 30, 50] example, the first distance
                        // past 30 moves the measure to the second contour.
                        if ((contourIndex + 1) < contourLengths.size()
                                && currentDistance > contourLengths.get(contourIndex + 1)) {
                            pathMeasure.nextContour();
                            contourIndex++;
                        }
                    }

                    PropertyValuesHolder x = null;
                    PropertyValuesHolder y = null;
                    if (propertyXName != null) {
                        x = PropertyValuesHolder.ofFloat(propertyXName, xValues);
                    }
                    if (propertyYName != null) {
                        y = PropertyValuesHolder.ofFloat(propertyYName, yValues);
                    }
                    // Only the holders that were built are set, so a path with just a Y name
                    // animates only that property.
                    if (x == null) {
                        oa.setValues(y);
                    } else if (y == null) {
                        oa.setValues(x);
                    } else {
                        oa.setValues(x, y);
                    }
                }
            } else {
                final String propertyName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyName", 0);
                oa.setPropertyName(propertyName);
            }
        }
    }

    /**
     * Loads a {@link ValueAnimator} from the XML attributes at the current parser position.
     * Default values are used for all properties not specified.
     */
    public static ValueAnimator parseValueAnimator(Context context, Resources res, Resources.Theme theme,
                                                   AttributeSet attrs, ValueAnimator anim, float pixelSize,
                                                   XmlPullParser parser) {
        // Attributes are resolved against the theme. Both arrays are recycled at the end, after
        // the values and the interpolator have been read.
        TypedArray arrayAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs,
                a_2.g);
        TypedArray arrayObjectAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs,
                a_2.k);

        // A null animator means the element was a plain animator tag, so a fresh ValueAnimator is
        // created.
        if (anim == null) {
            anim = new ValueAnimator();
        }

        parseAnimatorFromTypeArray(anim, arrayAnimator, arrayObjectAnimator, pixelSize, parser);


        // A resource id of 0 means the interpolator attribute is absent, and the animator then
        // keeps its default interpolator.
        int resId = TypedArrayUtils.getNamedResourceId(arrayAnimator, parser, "interpolator", 0, 0);
        if (resId > 0) {
            anim.setInterpolator(loadInterpolator(context, resId));
        }

        arrayAnimator.recycle();
        if (arrayObjectAnimator != null) {
            arrayObjectAnimator.recycle();
        }
        return anim;
    }

    // ValueType for PropertyValuesHolder: unknown type.
    private static final int VALUE_TYPE_UNDEFINED = 4;

    // ValueType for PropertyValuesHolder: float type.
    private static final int VALUE_TYPE_FLOAT = 0;

    // ValueType for PropertyValuesHolder: int type.
    private static final int VALUE_TYPE_INT = 1;

    // ValueType for PropertyValuesHolder: path type.
    private static final int VALUE_TYPE_PATH = 2;

    // ValueType for PropertyValuesHolder: color type, a special case of int type that gets
    // processed separately from normal int type.
    private static final int VALUE_TYPE_COLOR = 3;

    /**
     * Indexes passed to peekValue on the animator attribute array to read the from and to values.
     */
    private static final int ANIMATOR_VALUE_FROM = 5;
    private static final int ANIMATOR_VALUE_TO = 6;

    /**
     * Covers the range of TypedValue types used for color literals such as #rgb and #argb. Those
     * values are read with getColor and animated with ArgbEvaluator.
     */
    public static boolean isColorType(int type) {
        return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * Checks values from start index to end index, and determine the value type.
     *
     * @param a          The type array to fill in the values with.
     * @param startIndex The index to start fetching values from.
     * @param endIndex   The index to end fetching values at.
     * @return The value type at the startIndex or the item after startIndex.
     */
    private static int inferValueTypeFromValues(TypedArray a, int startIndex, int endIndex) {
        TypedValue tvFrom = a.peekValue(startIndex);
        boolean hasFrom = (tvFrom != null);
        int fromType = hasFrom ? tvFrom.type : 0;
        TypedValue tvTo = a.peekValue(endIndex);
        boolean hasTo = (tvTo != null);
        int toType = hasTo ? tvTo.type : 0;
        // Only COLOR or FLOAT can come out of this method, never INT or PATH. A missing value is
        // treated as non-color.
        return ((hasFrom && isColorType(fromType)) || (hasTo && isColorType(toType)))
                ? VALUE_TYPE_COLOR : VALUE_TYPE_FLOAT;
    }


    /**
     * Builds a holder for the values at two indexes. PATH morphs path nodes; COLOR adds
     * ArgbEvaluator on top of integer values; FLOAT reads floats; INT reads integers. Dimension
     * values are converted to pixels in both numeric branches.
     */
    public static PropertyValuesHolder createPropertyValuesHolder(final TypedArray a, final int valueType,
                                                                  final int startIndex, final int endIndex,
                                                                  final String pname) {
        PropertyValuesHolder returnValue = null;
        TypedValue tvFrom = a.peekValue(startIndex);
        boolean hasFrom = tvFrom != null;
        int fromType = hasFrom ? tvFrom.type : 0;
        TypedValue tvTo = a.peekValue(endIndex);
        boolean hasTo = tvTo != null;
        int toType = hasTo ? tvTo.type : 0;

        // An undefined type is resolved before the switch, so the getFloats decision below is made
        // on the inferred type.
        int resolvedValueType = valueType;
        if (resolvedValueType == VALUE_TYPE_UNDEFINED) {
            resolvedValueType = inferValueTypeFromValues(a, startIndex, endIndex);
        }

        // Only FLOAT reads floats. COLOR and INT both read integers through the shared branch
        // below.
        boolean getFloats = (resolvedValueType == VALUE_TYPE_FLOAT);

        ArgbEvaluator evaluator = null;

        switch (resolvedValueType) {
            case VALUE_TYPE_PATH:
                String fromString = a.getString(startIndex);
                String toString = a.getString(endIndex);
                PathParser.PathDataNode[] nodesFrom = PathParser.createNodesFromPathData(fromString);
                PathParser.PathDataNode[] nodesTo = PathParser.createNodesFromPathData(toString);

                // Either path may be missing. Two paths must be morph-compatible, or inflation
                // fails. A single path yields a holder with just that value.
                if (nodesFrom != null || nodesTo != null) {
                    if (nodesFrom != null) {
                        e_2 pathEvaluator = new e_2();
                        if (nodesTo != null) {
                            if (PathParser.canMorph(nodesFrom, nodesTo)) {
                                returnValue = PropertyValuesHolder.ofObject(
                                        pname, pathEvaluator, nodesFrom, nodesTo);
                            } else {
                                throw new InflateException(" Can't morph from " + fromString + " to " + toString);
                            }
                        } else {
                            returnValue = PropertyValuesHolder.ofObject(pname,
                                    pathEvaluator, new Object[]{nodesFrom});
                        }
                    } else if (nodesTo != null) {
                        returnValue = PropertyValuesHolder.ofObject(pname,
                                new e_2(), new Object[]{nodesTo});
                    }
                }
                break;
            // Intentional fall-through: only the evaluator differs, and the integer values are
            // then read exactly as for INT.
            case VALUE_TYPE_COLOR:
                evaluator = ArgbEvaluator.getInstance();
                // Fall through to process as normal numeric values
            case VALUE_TYPE_INT:
            default:
                if (getFloats) {
                    float valueFrom = 0f;
                    float valueTo;
                    if (hasFrom) {
                        // Dimension values are scaled to pixels. For example, 10dp becomes 20f at
                        // density 2.0; other values are read as plain floats.
                        if (fromType == TypedValue.TYPE_DIMENSION) {
                            valueFrom = a.getDimension(startIndex, 0f);
                        } else {
                            valueFrom = a.getFloat(startIndex, 0f);
                        }
                        if (hasTo) {
                            if (toType == TypedValue.TYPE_DIMENSION) {
                                valueTo = a.getDimension(endIndex, 0f);
                            } else {
                                valueTo = a.getFloat(endIndex, 0f);
                            }
                            returnValue = PropertyValuesHolder.ofFloat(pname, valueFrom, valueTo);
                        } else {
                            returnValue = PropertyValuesHolder.ofFloat(pname, valueFrom);
                        }
                    } else {
                        // With no from value, the to value alone is used. If it is also absent,
                        // getFloat falls back to 0f, giving a holder with a single 0.
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = a.getDimension(endIndex, 0f);
                        } else {
                            valueTo = a.getFloat(endIndex, 0f);
                        }
                        returnValue = PropertyValuesHolder.ofFloat(pname, valueTo);
                    }
                } else {
                    // The integer branch truncates dimensions and reads color literals with
                    // getColor. If neither value is present, returnValue stays null.
                    int valueFrom = 0;
                    int valueTo;
                    if (hasFrom) {
                        if (fromType == TypedValue.TYPE_DIMENSION) {
                            valueFrom = (int) a.getDimension(startIndex, 0f);
                        } else if (isColorType(fromType)) {
                            valueFrom = a.getColor(startIndex, 0);
                        } else {
                            valueFrom = a.getInt(startIndex, 0);
                        }
                        if (hasTo) {
                            if (toType == TypedValue.TYPE_DIMENSION) {
                                valueTo = (int) a.getDimension(endIndex, 0f);
                            } else if (isColorType(toType)) {
                                valueTo = a.getColor(endIndex, 0);
                            } else {
                                valueTo = a.getInt(endIndex, 0);
                            }
                            returnValue = PropertyValuesHolder.ofInt(pname, valueFrom, valueTo);
                        } else {
                            returnValue = PropertyValuesHolder.ofInt(pname, valueFrom);
                        }
                    } else {
                        if (hasTo) {
                            if (toType == TypedValue.TYPE_DIMENSION) {
                                valueTo = (int) a.getDimension(endIndex, 0f);
                            } else if (isColorType(toType)) {
                                valueTo = a.getColor(endIndex, 0);
                            } else {
                                valueTo = a.getInt(endIndex, 0);
                            }
                            returnValue = PropertyValuesHolder.ofInt(pname, valueTo);
                        }
                    }
                }
                // The color evaluator is attached only when a holder exists, so a missing COLOR
                // value still returns null.
                if (returnValue != null && evaluator != null) {
                    returnValue.setEvaluator(evaluator);
                }
                break;
        }
        return returnValue;
    }

    /**
     * Reads a propertyValuesHolder element. Keyframe children take priority; when there are none,
     * the element's own from and to values at indexes 0 and 1 are used instead.
     */
    private static PropertyValuesHolder loadPvh(Context context, Resources res, Resources.Theme theme,
                                                XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
        PropertyValuesHolder value = null;
        ArrayList<Keyframe> keyframes = null;

        TypedArray a;
        a = TypedArrayUtils.obtainAttributes(res, theme, attrs, a_2.i);

        final String propertyName = TypedArrayUtils.getNamedString(a, parser, "propertyName", 3);
        // The declared value type is kept apart from keyframeValueType, because the fallback path
        // below must use the original type, not the one inferred from a keyframe.
        final int valueType = TypedArrayUtils.getNamedInt(a, parser, "valueType", 2, VALUE_TYPE_UNDEFINED);
        int keyframeValueType = valueType;

        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG
                && (type != XmlPullParser.END_DOCUMENT)) {
            String name = parser.getName();
            if (name.equals("keyframe")) {
                // An undefined type is inferred once, from the first keyframe: COLOR if its value
                // is a color literal, otherwise FLOAT. Later keyframes reuse that type.
                if (keyframeValueType == VALUE_TYPE_UNDEFINED) {
                    keyframeValueType = VALUE_TYPE_FLOAT;

                    TypedArray arrayKeyframe;
                    AttributeSet attrsKeyframe = Xml.asAttributeSet(parser);
                    arrayKeyframe = TypedArrayUtils.obtainAttributes(res, theme, attrsKeyframe,
                            a_2.j);
                    TypedValue keyframeValue = TypedArrayUtils.peekNamedValue(arrayKeyframe, parser, "value",
                            0);
                    boolean hasValue = (keyframeValue != null);
                    if (hasValue && isColorType(keyframeValue.type)) {
                        keyframeValueType = VALUE_TYPE_COLOR;
                    }

                    arrayKeyframe.recycle();
                }
                // A keyframe that yields null is dropped. The fraction of each kept keyframe may
                // still be -1 here, which marks it as unset for the pass below.
                Keyframe keyframe = loadKeyframe(context, res, theme, keyframeValueType, parser);
                if (keyframe != null) {
                    if (keyframes == null) {
                        keyframes = new ArrayList<>();
                    }
                    keyframes.add(keyframe);
                }
                // Moves onto the keyframe's own end tag, so that the loop's next call does not
                // treat it as the end of the holder.
                parser.next();
            }
        }

        int count;
        // Pads the ends. An unset last fraction becomes 1, and a last fraction such as 0.8 gets a
        // new keyframe at 1 appended. An unset first fraction becomes 0, and a first fraction such
        // as 0.2 gets a new keyframe at 0 inserted.
        if (keyframes != null && (count = keyframes.size()) > 0) {
            // make sure we have end points
            Keyframe firstKeyframe = keyframes.get(0);
            Keyframe lastKeyframe = keyframes.get(count - 1);
            float endFraction = lastKeyframe.getFraction();
            if (endFraction < 1) {
                if (endFraction < 0) {
                    lastKeyframe.setFraction(1);
                } else {
                    keyframes.add(keyframes.size(),
                            createNewKeyframe(lastKeyframe, 1));
                    ++count;
                }
            }
            float startFraction = firstKeyframe.getFraction();
            if (startFraction != 0) {
                if (startFraction < 0) {
                    firstKeyframe.setFraction(0);
                } else {
                    keyframes.add(0, createNewKeyframe(firstKeyframe, 0));
                    ++count;
                }
            }
            Keyframe[] keyframeArray = new Keyframe[count];
            keyframes.toArray(keyframeArray);

            // Interior keyframes with unset fractions are spread evenly between their nearest set
            // neighbours. Both ends are already fixed, so index i-1 and endIndex+1 always exist.
            for (int i = 0; i < count; ++i) {
                Keyframe keyframeFromXml = keyframeArray[i];
                if (keyframeFromXml.getFraction() < 0) {
                    if (i == 0) {
                        keyframeFromXml.setFraction(0);
                    } else if (i == count - 1) {
                        keyframeFromXml.setFraction(1);
                    } else {
                        // figure out the start/end parameters of the current gap
                        // in fractions and distribute the gap among those keyframes
                        int startIndex = i;
                        int endIndex = i;
                        // Extends the run of unset fractions up to, but not including, the last
                        // keyframe, which the padding step has already set.
                        for (int k = i + 1; k < count - 1; ++k) {
                            if (keyframeArray[k].getFraction() >= 0) {
                                break;
                            }
                            endIndex = k;
                        }
                        // Example: fractions [0, -1, -1, 1]. The run is 1..2, the gap is 1 - 0 =
                        // 1, the increment is 1/(2-1+2) = 1/3, and the run becomes 0.333 and
                        // 0.667.
                        float gap = keyframeArray[endIndex + 1].getFraction() -
                                keyframeArray[startIndex - 1].getFraction();
                        float increment = gap / (endIndex - startIndex + 2);
                        for (int k = startIndex; k <= endIndex; ++k) {
                            keyframeArray[k].setFraction(
                                    keyframeArray[k - 1].getFraction() + increment);
                        }
                    }
                }
            }
            // The keyframes drive the holder. For COLOR they also need ArgbEvaluator, or the
            // packed ARGB integers would be interpolated as plain numbers.
            value = PropertyValuesHolder.ofKeyframe(propertyName, keyframeArray);
            if (keyframeValueType == VALUE_TYPE_COLOR) {
                value.setEvaluator(ArgbEvaluator.getInstance());
            }
        }
        // With no keyframes, the holder is built from this element's own value attributes using
        // the declared type, which may still be undefined and then inferred.
        if (value == null) {
            value = createPropertyValuesHolder(a, valueType, 0, 1,
                    propertyName);
        }
        a.recycle();
        return value;
    }

    /**
     * Reads a single keyframe at the current parser position.
     */
    private static Keyframe loadKeyframe(Context context, Resources res, Resources.Theme theme,
                                         int valueType, XmlPullParser parser) {
        TypedArray a = TypedArrayUtils.obtainAttributes(res, theme, Xml.asAttributeSet(parser), a_2.j);

        Keyframe keyframe = null;

        // The fraction defaults to -1 when absent. loadPvh later replaces that marker with an end
        // value or an evenly spread value.
        float fraction = TypedArrayUtils.getNamedFloat(a, parser, "fraction", 3, -1f);

        TypedValue keyframeValue = TypedArrayUtils.peekNamedValue(a, parser, "value", 0);
        boolean hasValue = (keyframeValue != null);
        // An undefined type is resolved from this keyframe's own value: COLOR for a color literal,
        // FLOAT otherwise, including when there is no value.
        if (valueType == VALUE_TYPE_UNDEFINED) {
            valueType = (hasValue && isColorType(keyframeValue.type)) ? VALUE_TYPE_COLOR : VALUE_TYPE_FLOAT;
        }

        // COLOR and INT both use integer keyframes, since colors are packed ARGB integers. A
        // keyframe without a value is created with only its fraction.
        if (hasValue) {
            switch (valueType) {
                case VALUE_TYPE_FLOAT:
                    keyframe = Keyframe.ofFloat(fraction, TypedArrayUtils.getNamedFloat(a, parser, "value", 0, 0f));
                    break;
                case VALUE_TYPE_COLOR:
                case VALUE_TYPE_INT:
                    keyframe = Keyframe.ofInt(fraction, TypedArrayUtils.getNamedInt(a, parser, "value", 0, 0));
                    break;
            }
        } else {
            keyframe = (valueType == VALUE_TYPE_FLOAT) ? Keyframe.ofFloat(fraction) : Keyframe.ofInt(fraction);
        }

        // A per-keyframe interpolator is applied only when the attribute names a resource, meaning
        // a non-zero id.
        int resId = TypedArrayUtils.getNamedResourceId(a, parser, "interpolator", 1, 0);
        if (resId > 0) {
            keyframe.setInterpolator(loadInterpolator(context, resId));
        }
        a.recycle();

        return keyframe;
    }

    /**
     * Clones the given keyframe and returns a new keyframe with the given final fraction.
     */
    public static Keyframe createNewKeyframe(Keyframe sampleKeyframe, float fraction) {
        Keyframe newKeyframe;

        // The new keyframe has the same value type as the sample but only a fraction. ofFloat,
        // ofInt and ofObject without a value create keyframes that have no value of their own.
        if (sampleKeyframe.getType() == float.class) {
            newKeyframe = Keyframe.ofFloat(fraction);
        } else if (sampleKeyframe.getType() == int.class) {
            newKeyframe = Keyframe.ofInt(fraction);
        } else {
            newKeyframe = Keyframe.ofObject(fraction);
        }

        return newKeyframe;
    }
}
