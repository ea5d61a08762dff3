/*
 * About screen that fills three labels from different sources. The version label appends the
 * installed package's versionName, falling back to project.version from the JSON in the
 * version.properties asset and then to a fixed string. The build label appends the time of
 * classes.dex inside the installed APK, falling back to the asset's build.timestamp reformatted
 * for the default locale and then to a fixed string. The server label shows the stored server URL
 * or an offline text. Up navigation finishes the activity, and the options menu is suppressed.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.util.AssertException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AboutActivity extends AppBaseActivity {

    public static final String TAG = AboutActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setTitle(getString(R.string.title_activity_about, getString(R.string.app_name)));

        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        TextView labVersion = (TextView) findViewById(R.id.labVersion);

        // The asset is read with one read call into a buffer one byte larger than 8192, so a read
        // that fills the buffer shows up as len 8193.
        byte[] buf = null;
        int len = 0;
        AssetManager am = getAssets();
        try {
            final InputStream is = am.open("version.properties", AssetManager.ACCESS_BUFFER);
            buf = new byte[8193];
            len = is.read(buf);
        } catch (IOException e) {
            Log.w(TAG, "\"version.properties\" file from assets is missed.");
        }
        String s = null;
        // There are three outcomes: more than 8192 bytes fails; 1 to 8192 bytes becomes the text
        // to parse; 0 or -1, including the case where open failed and len stayed 0, fails with s
        // left null.
        if (len > 8192) { // file does not fit into the buffer
            AssertException.fail();
        } else if (len != 0 && len != -1) {
            s = new String(buf);
        } else {
            AssertException.fail();
        }

        final String app = "dummy";
        final String build = "dummy";
        String version = app;
        boolean result = true;
        if (s != null) {
            String projectVersion = null;
            JSONObject pj;
            try {
                // The asset is parsed as JSON despite its .properties name. buildNumber is read
                // only so that its absence, like a missing project.version or build.timestamp,
                // throws JSONException, which discards projectVersion and sets s to the build
                // string.
                pj = (JSONObject) new JSONTokener(s).nextValue();
                projectVersion = pj.getString("project.version");
                pj.getString("buildNumber");
                final String timestamp = pj.getString("build.timestamp");
                // The timestamp is stored as yyyyMMdd-HHmm and rewritten as MMM dd yyyy:HH:mm in
                // the device locale. A parse failure still keeps projectVersion but sets s to the
                // build string.
                final SimpleDateFormat fileFmt = new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US);
                try {
                    final Date date = fileFmt.parse(timestamp);
                    final SimpleDateFormat buildFmt = new SimpleDateFormat("MMM dd yyyy:HH:mm",
                            Locale.getDefault());
                    s = buildFmt.format(date);
                } catch (ParseException e) {
                    AssertException.fail();
                    s = build;
                }
            } catch (final JSONException e) {
                AssertException.fail();
                result = false;
            }
            if (result) {
                version = projectVersion;
            } else {
                s = build;
            }
        } else {
            s = build;
        }

        // Unforgettable: the override with the proper value comes here
        PackageInfo pi = getAppPackageInfo();
        // The installed versionName wins; the version from the asset is used only when the package
        // lookup returns null.
        if (pi != null) {
            labVersion.setText(labVersion.getText() + " " + pi.versionName);
        } else {
            labVersion.setText(labVersion.getText() + " " + version);
        }

        TextView labBuild = (TextView) findViewById(R.id.labBuild);

        String dateStr = getBuildDate();
        // The classes.dex time wins. Otherwise ":00" is appended to s, adding seconds to the
        // minute-precision asset time, or to the build string when parsing failed.
        dateStr = (dateStr == null) ? UiHelpers.concatStrings(s, ":00") : dateStr;
        labBuild.setText(labBuild.getText() + " " + dateStr);

        TextView labServer = (TextView) findViewById(R.id.labServer);

        final String server = MyITSMApplication.settings.getServerUrl();
        // A null or empty server URL is shown as the working-offline text.
        if (server != null && server.length() > 0) {
            labServer.setText(server);
        } else {
            labServer.setText(R.string.login_working_offline);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown; the Up button is still handled
        // in onOptionsItemSelected.
        return false;
    }

    /**
     * Returns null when the own package name is not found, logging the error first if logging is
     * enabled.
     */
    public PackageInfo getAppPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + ", getPackageInfo() NameNotFoundException " + e.getMessage(), e);
            }
        }

        return pi;
    }

    /**
     * Formats the modification time of the classes.dex entry in the APK at
     * ApplicationInfo.sourceDir as yyyy MMM dd HH:mm:ssZ. Any exception, including a missing entry
     * leaving ze null, is logged if logging is enabled and yields null.
     */
    public String getBuildDate() {

        ZipFile zf = null;
        String string = null;

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
            zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            long time = ze.getTime();
            string = new SimpleDateFormat("yyyy MMM dd HH:mm:ssZ").format(new Date(time));
        } catch (Exception e) {

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + ", :getBuildDate() Exception " + e.getMessage(), e);
            }

        } finally {
            // The zip is closed in finally on both paths, and an error from close is ignored.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return string;
    }

    public void onPrivacyPolicyUrlClick(View view) {
        // Opens the privacy_policy_link string with ACTION_VIEW, so the system picks an app that
        // handles that URI.
        Intent browseIntent = new Intent(Intent.ACTION_VIEW);
        browseIntent.setData(Uri.parse(getString(R.string.privacy_policy_link)));
        startActivity(browseIntent);
    }

}
