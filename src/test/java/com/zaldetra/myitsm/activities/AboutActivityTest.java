/*
 * Robolectric test that opens the About screen after setting a known server URL, checks the
 * version, server and title it shows, then triggers the privacy link handler and inspects the
 * intent it starts.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionServerAndPrivacyLink() throws Exception {
        // Set before the activity is built, so the server label has this value to show.
        MyITSMApplication.settings.setServerUrl("itsm.example.com");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        String version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // endsWith allows text before the version name, which is read from the package manager
        // rather than written into the test.
        assertTrue(((TextView) about.findViewById(R.id.labVersion)).getText().toString().endsWith(version));
        assertEquals("itsm.example.com", ((TextView) about.findViewById(R.id.labServer)).getText().toString());
        assertEquals(about.getString(R.string.title_activity_about, about.getString(R.string.app_name)), about.getTitle().toString());

        // The handler is called with a null view; getNextStartedActivity then yields the intent it
        // started, checked below as a view of the privacy link.
        about.onPrivacyPolicyUrlClick(null);
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(about.getString(R.string.privacy_policy_link), link.getDataString());
    }
}
