/*
 * Process-wide application object. onCreate stores the instance and starting locale, builds the
 * shared preferences and filter-state singletons, configures SmartItUtils, starts StartupTask and
 * registers activity lifecycle callbacks. Locale handling takes two steps: onConfigurationChanged
 * marks localeChanged when the language differs, and the next activity resume sets the SAML flag,
 * rebuilds date formats and relaunches the launcher activity, which clears the mark. Every created
 * activity is locked to landscape on tablets and to portrait otherwise. Until a feature list is
 * set, every feature counts as present.
 */
package com.zaldetra.myitsm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import app.StartupTask;
import app.console.filter.ConsoleFilterState;
import app.resources.Flags;
import app.util.SmartItUtils;
import app.util2.AppPreferences;

import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.ArrayList;
import java.util.Locale;

public class MyITSMApplication extends Application {

    public static final String TAG = MyITSMApplication.class.getName();

    public static final boolean DEBUG_MODE = Boolean.TRUE;

    public static final boolean DEBUG_LOGGING = Boolean.TRUE;

    /**
     * Assigned at the start of onCreate and null before the framework creates the application.
     */
    public static MyITSMApplication instance;

    public ArrayList<Feature> features;

    /**
     * Set by onConfigurationChanged on a language switch and cleared by restartApplication once
     * the relaunch intent has been sent.
     */
    public boolean localeChanged = false;

    public static AppPreferences settings;
    public static ConsoleFilterState tracker;

    /**
     * Server API generations the data calls may use; nothing turns them on, so the first API is
     * used.
     */
    public static boolean v2ApiEnabled;
    public static boolean v3ApiEnabled;
    public static boolean FEATURE_UPDATE_KB;

    public Locale currentLocale;

    private class LifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Work happens only while a language change is pending; the restart clears the flag,
            // so later resumes do nothing until the language changes again.
            if (isLocaleChanged(MyITSMApplication.this)) {
                settings.setSamlFlag(true);
                DateUtil.initDateFormats();
                MyITSMApplication.restartIfNeeded(MyITSMApplication.this);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity != null) {
                Resources res = activity.getResources();
                // The orientation comes from the is_tablet boolean resource: landscape when it is
                // true, portrait otherwise.
                boolean isTablet = res.getBoolean(Flags.is_tablet);
                if (isTablet) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // An empty builder installs a VM policy with no detections enabled, replacing any earlier
        // VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        instance = this;
        // This is the baseline language for onConfigurationChanged, which skips its comparison
        // while currentLocale is null.
        currentLocale = this.getResources().getConfiguration().locale;

        // Must exist before SmartItUtils.preferences is assigned below and before any activity reads
        // settings.
        settings = new AppPreferences(this);

        // SmartItUtils gets its switches turned off, the application context and the shared
        // preferences before the logging setup below runs.
        SmartItUtils.enabled = false;
        SmartItUtils.flag = false;
        SmartItUtils.appContext = this;
        // Copied after enabled is set to false, so initialized is false too.
        SmartItUtils.initialized = SmartItUtils.enabled;
        SmartItUtils.preferences = settings;

        // If logging is enabled in the preferences
        if (settings.preferences.getBoolean("kb_enable_logs", false)) {
            // Logging is set up before logBuildInfo, which writes only when
            // SmartItUtils.loggingEnabled is true.
            SmartItUtils.initLogging(this);
            logBuildInfo();
        }

        tracker = new ConsoleFilterState();

        // Started only after settings, SmartItUtils and tracker have been assigned.
        new StartupTask(this).execute();

        registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    /**
     * log build and version timestamp of the app
     */
    public static final void logBuildInfo() {

        // Only fixed text is written, and nothing at all while logging is disabled.
        if (SmartItUtils.loggingEnabled) {

            SmartItUtils.logger.info("----------Main App info------ \n");
            SmartItUtils.logger.info("VERSION_NAME=19.02.01");
            SmartItUtils.logger.info("VERSION_CODE=11028000");
            SmartItUtils.logger.info("BUILD_TYPE=release");
            SmartItUtils.logger.info("APPLICATION_ID=com.zaldetra.myitsm");
            SmartItUtils.logger.info("TIMESTAMP=May 19, 2019 20:04");
            SmartItUtils.logger.info("CI_BUILD_NUMBER=104");
            SmartItUtils.logger.info("GIT_COMMIT=f31f8e891a26bfb0e440d11a5f9d4a1f94345b49");
            SmartItUtils.logger.info("JOB_NAME=CI-SMARTIT-ANDROID-GITHUB-BUILD/support-19.02.00");
            SmartItUtils.logger.info("-------------------------------\n");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + ",  onConfigurationChanged newConfig.locale= " + newConfig.locale + ", language "
                    + newConfig.locale.getLanguage());

            SmartItUtils.logger.info(TAG + ",  mCurrentLocale= " + currentLocale + ", language "
                    + currentLocale.getLanguage());
        }

        // compare previous locale with current one
        if (newConfig != null && currentLocale != null) {
            // Only the language part is compared. A switch from en_US to en_GB leaves
            // localeChanged false, while a switch to fr sets it.
            if (!TextUtils.equals(currentLocale.getLanguage(), newConfig.locale.getLanguage())) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger
                            .info(TAG + ",  --------------------------------- Locale changed ----------------------------------------------------------------------= " + newConfig.locale);
                }

                currentLocale = newConfig.locale;

                // The restart is deferred to the next onActivityResumed rather than done here.
                localeChanged = true;
            }
        }
    }

    public static boolean isLocaleChanged(MyITSMApplication app) {
        return app.localeChanged;
    }

    public static void restartIfNeeded(MyITSMApplication app) {
        app.restartApplication();
    }

    public final void restartApplication() {

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG
                    + ",---------------------restartApplication() ==================================================== isLocaleChanged="
                    + localeChanged);
        }

        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                getBaseContext().getPackageName());

        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from the Application
        // context, not an activity. CLEAR_TOP removes any activities above an existing instance of
        // the launcher activity.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);

        // Cleared after startActivity so the resumes of the relaunched activities do not restart
        // again.
        localeChanged = false;
    }

    public void setFeatures(ArrayList<Feature> f) {
        features = f;
    }

    /**
     * A null list, as before setFeatures is called, grants every feature. Once a list is set, only
     * its members pass by Feature.equals, and an empty list grants none.
     */
    public boolean hasFeature(Feature feature) {
        return features == null || features.contains(feature);
    }
}
