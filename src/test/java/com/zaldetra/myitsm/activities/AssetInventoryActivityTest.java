/*
 * Tests putting an asset into an inventory location and taking it out again, and checks that the
 * inventory search's request manager is unbound when its screen is destroyed. The first test goes
 * from the asset profile to the inventory search and then to the status editor. It builds each
 * activity from the intent the profile started for a result, and checks the stub server's record
 * for RE1 after each save.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.activities.edit.AssetProfileEditStatusActivity;
import com.zaldetra.myitsm.fragments.edit.EditAssetStatusFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AssetInventoryActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void anAssetIsPutIntoAnInventoryLocationAndTakenOut() {
        Store store = LoginTestSupport.server().store();
        AssetProfileActivity profile = AssetTestSupport.openProfile("LAPTOP-0042");

        // put into inventory: search the locations, pick one, save
        shadowOf(profile).clickMenuItem(R.id.putIntoInventory);
        // The put-into-inventory action must start AssetInventoryActivity for a result; the test
        // then builds that activity from the same intent.
        ShadowActivity.IntentForResult put = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(AssetInventoryActivity.class.getName(), put.intent.getComponent().getClassName());
        AssetInventoryActivity inventory = Robolectric.buildActivity(AssetInventoryActivity.class, put.intent).setup().get();
        LoginTestSupport.idle();
        ((SearchView) inventory.findViewById(R.id.searchInventory)).setQuery("stockroom", true);
        ListView list = inventory.findViewById(R.id.searchInventoryListView);
        LoginTestSupport.idleUntil("the locations", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.selectionRadioButton).performClick();
        shadowOf(inventory).clickMenuItem(R.id.action_save);
        // Saving must set the stored asset to In Inventory and copy the chosen location's room
        // onto it.
        LoginTestSupport.idleUntil("the asset in inventory", () -> "In Inventory".equals(Store.str(store.find("assets", "RE1"), "status")));
        assertEquals("101", Store.str(store.find("assets", "RE1"), "room"));

        // the profile shows the returned asset
        LoginTestSupport.idleUntil("the result", () -> inventory.isFinishing());
        shadowOf(profile).receiveResult(put.intent, Activity.RESULT_OK, shadowOf(inventory).getResultIntent());
        LoginTestSupport.idleUntil("the new status on screen", () -> "In Inventory".equals(
                ((TextView) profile.getProfileFragment().getView().findViewById(R.id.assetStatus)).getText().toString()));

        // take out of inventory: a new status is picked and saved
        profile.invalidateOptionsMenu();
        LoginTestSupport.idle();
        shadowOf(profile).clickMenuItem(R.id.takeOutOfInventory);
        ShadowActivity.IntentForResult out = shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(out);
        AssetProfileEditStatusActivity status = Robolectric.buildActivity(AssetProfileEditStatusActivity.class, out.intent).setup().get();
        LoginTestSupport.idle();
        EditAssetStatusFragment statusFragment = (EditAssetStatusFragment) status.getFragmentManager().findFragmentById(android.R.id.content);
        android.widget.Spinner spinner = EditAssetStatusFragment.getStatusSpinner(statusFragment);
        // Selects the Deployed status by name; if no entry matches, the spinner keeps its current
        // selection.
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("Deployed".equals(((com.zaldetra.myitsm.data.model.TicketMetadataItem) spinner.getItemAtPosition(i)).getName())) spinner.setSelection(i);
        }
        LoginTestSupport.idle();
        shadowOf(status).clickMenuItem(R.id.action_save);
        LoginTestSupport.idleUntil("the asset taken out", () -> "Deployed".equals(Store.str(store.find("assets", "RE1"), "status")));
    }

    @Test
    public void closingTheInventorySearchReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        ActivityController<AssetInventoryActivity> screen = Robolectric.buildActivity(AssetInventoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssetInventoryActivity.class)).setup();
        // The request manager must be bound first, so its absence after destroy shows that
        // destroying the screen released it.
        LoginTestSupport.idleUntil("the data service", () -> screen.get().requestManager.isBound());
        screen.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(screen.get().requestManager));
    }
}
