/*
 * Checks the code lookup screen: a code read by the scanner and one typed on the manual entry
 * screen each become a row in the tag list and are looked up as assets on the server. The test
 * expects status 1 on a row whose code matched an asset and -1 on a code listed as not found. A
 * tap on a matched row opens the asset profile with that asset's id. A second test checks that the
 * manual screen's save item follows whether the code field holds text.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;

import app.adapters.NavDrawerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void aScannedAndATypedCodeAreLookedUpAsAssetsAndOpenTheirProfile() {
        // The camera permission is granted up front, before the scan screen is opened from the
        // drawer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // The drawer item built here is the one that starts QRCodeActivity, which the next line
        // waits for.
        home.handleDrawerItemClick(new NavDrawerAdapter.MenuItem2(10));
        QRCodeActivity scan = LoginTestSupport.awaitStarted(QRCodeActivity.class);

        // the scanner hands the code it read to the activity's result handler
        scan.handleResult(new Result("SN0042", null, null, BarcodeFormat.QR_CODE));
        // The lookup runs asynchronously, so the wait covers both the row appearing and its status
        // becoming 1.
        LoginTestSupport.idleUntil("the scanned asset", () -> QRCodeActivity.getTagAdapter(scan).tags.size() == 1
                && QRCodeActivity.getTagAdapter(scan).tags.get(0).getStatus() == 1);

        // manual entry: the code typed in AddCodeManuallyActivity comes back and is looked up the same way
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Started activities were cleared first, so the next activity started for a result is the
        // manual entry screen this button opens.
        scan.findViewById(R.id.addCodeManually).performClick();
        Intent manualIntent = shadowOf(scan).getNextStartedActivityForResult().intent;
        AddCodeManuallyActivity manual = org.robolectric.Robolectric.buildActivity(AddCodeManuallyActivity.class, manualIntent).setup().get();
        ((android.widget.EditText) manual.findViewById(R.id.codeEditView)).setText("SN9001");
        shadowOf(manual).clickMenuItem(R.id.action_save);
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
        // The manual screen's RESULT_OK and result intent are handed to the scan screen, which
        // adds the typed code as a second row and looks it up like a scanned one.
        shadowOf(scan).receiveResult(manualIntent, Activity.RESULT_OK, shadowOf(manual).getResultIntent());
        LoginTestSupport.idleUntil("the typed asset", () -> QRCodeActivity.getTagAdapter(scan).tags.size() == 2
                && QRCodeActivity.getTagAdapter(scan).tags.get(0).getStatus() == 1 && QRCodeActivity.getTagAdapter(scan).tags.get(1).getStatus() == 1);

        // a found code's row opens that asset
        android.widget.ListView list = scan.findViewById(R.id.tag_list_view);
        // The test does not assume where the typed code lands in the list, so it picks whichever
        // row holds SN9001.
        int row = "SN9001".equals(QRCodeActivity.getTagAdapter(scan).tags.get(0).getId()) ? 0 : 1;
        // Cleared so that the next started activity read below is the one the row click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(null, row, row);
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssetProfileActivity.class.getName(), profile.getComponent().getClassName());
        // RE2 is the asset id the server's data gives for the typed code.
        assertEquals("RE2", profile.getStringExtra("extraId"));

        // a code that names no asset is listed as not found
        scan.handleResult(new Result("SN7777", null, null, BarcodeFormat.QR_CODE));
        // anyMatch is used because the position of the third code's row is not assumed.
        LoginTestSupport.idleUntil("the unknown code", () -> QRCodeActivity.getTagAdapter(scan).tags.stream()
                .anyMatch(t -> "SN7777".equals(t.getId()) && t.getStatus() == -1));
    }

    @Test
    public void saveOfATypedCodeIsDisabledOnceTheTextIsDeleted() {
        // The manual screen is built on its own, without a login or a starting intent.
        AddCodeManuallyActivity manual = org.robolectric.Robolectric.buildActivity(AddCodeManuallyActivity.class).setup().get();
        android.widget.EditText code = manual.findViewById(R.id.codeEditView);
        code.setText("SN9001");
        // Idling lets the screen react to the text change and rebuild its menu before the save
        // item is read.
        LoginTestSupport.idle();
        assertEquals(true, shadowOf(manual).getOptionsMenu().findItem(R.id.action_save).isEnabled());
        code.setText("");
        LoginTestSupport.idle();
        assertEquals(false, shadowOf(manual).getOptionsMenu().findItem(R.id.action_save).isEnabled());
    }
}
