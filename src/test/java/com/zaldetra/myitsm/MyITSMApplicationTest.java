/*
 * Checks the application's start under Robolectric. The application object from the manifest must
 * be the static instance, with settings and tracker set. Running onCreate again must remove files
 * left in the attachments folder, and the literal resource id classes must name the resources they
 * stand for.
 */
package com.zaldetra.myitsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.resources.Flags;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.util2.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class MyITSMApplicationTest {

    @Test
    public void startsFromTheManifestAndClearsOldAttachments() throws Exception {
        MyITSMApplication app = (MyITSMApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyITSMApplication.instance);
        assertNotNull(MyITSMApplication.settings);
        assertNotNull(MyITSMApplication.tracker);

        File stale = new File(FileUtils.getAttachmentsDir(), "stale.pdf");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        // External storage is reported as mounted before the second onCreate runs, so that run
        // sees the storage as present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.onCreate(); // a new start runs the startup task again
        // The file is not yet deleted when onCreate returns, so the test idles the main looper and
        // sleeps in 10 ms steps, up to 200 times or about two seconds, until the file is gone.
        for (int i = 0; i < 200 && stale.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(stale.exists());
    }

    @Test
    public void literalIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each literal id must resolve to the entry of the same name; is_tablet reads false under
        // the default test configuration.
        assertEquals("is_tablet", res.getResourceEntryName(Flags.is_tablet));
        assertFalse(res.getBoolean(Flags.is_tablet));
        assertEquals("activity_edit", res.getResourceEntryName(LayoutIds.activity_edit));
        assertEquals("abc_action_mode_done", res.getResourceEntryName(StringResources.abc_action_mode_done));
        assertEquals("AppBaseListView", res.getResourceEntryName(ViewIds.AppBaseListView));
    }
}
