/*
 * Opens the asset profile screen with the extras an asset console row would pass and checks that
 * the asset is fetched from the stub server and its title is shown. It first waits for the profile
 * fragment to exist and hold the asset, then waits for the title view to show the asset's name.
 * Last, it checks that the asset the screen keeps has the reconciliation id it was opened with.
 * The tear-down stops the login support after the test.
 */
package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetProfileActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void showsTheAssetFromTheServer() {
        LoginTestSupport.logIn("allen", "allen123");
        // opened as an asset console row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetProfileActivity.class);
        // "RE1" is the reconciliation id of the stored asset; the final assertion checks the
        // screen keeps that id.
        intent.putExtra("extraId", "RE1");
        intent.putExtra("classId", "BMC_COMPUTERSYSTEM");
        intent.putExtra("extraType", "asset");
        AssetProfileActivity activity = Robolectric.buildActivity(AssetProfileActivity.class, intent).setup().get();
        // Both conditions are needed: the fragment may be created before the asset arrives, and
        // getAsset is only called once the fragment exists.
        LoginTestSupport.idleUntil("the asset", () -> activity.getProfileFragment() != null
                && AssetProfileFragment.getAsset(activity.getProfileFragment()) != null);
        AssetProfileFragment profile = activity.getProfileFragment();
        TextView title = profile.getView().findViewById(R.id.assetTitle);
        // Polled, not asserted at once, because the title can be filled after the asset is set on
        // the fragment.
        LoginTestSupport.idleUntil("the title", () -> "LAPTOP-0042".equals(String.valueOf(title.getText())));
        assertEquals("RE1", activity.assetItem.getReconciliationId());
    }
}
