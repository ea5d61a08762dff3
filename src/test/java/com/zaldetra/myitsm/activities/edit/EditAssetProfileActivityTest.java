/*
 * Drives an asset through creation, editing and a status change in the app, against the stub
 * server. Each step acts on a screen, lets pending work run, and then checks the record in the
 * server's store, so the store is the proof rather than the screen. All three steps share one
 * store and the profile opened at the start, and they run in order. The edit and status steps
 * expect the record behind that profile, "RE1", to be the one they change.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssetTestSupport;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.fragments.edit.EditAssetStatusFragment;
import com.zaldetra.myitsm.fragments.edit.EditAssetTypeFragment;

import app.adapters.NavDrawerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class EditAssetProfileActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, including a failed one, so that nothing started through
        // LoginTestSupport carries over into the next test.
        LoginTestSupport.stop();
    }


    @Test
    public void createsAnAssetTypeFirstEditsOneAndChangesItsStatus() {
        Store store = LoginTestSupport.server().store();
        AssetProfileActivity profile = AssetTestSupport.openProfile("LAPTOP-0042");

        // create: the drawer's "Create > Asset" asks for the type first, then the profile
        int before = store.all("assets").size();
        profile.handleDrawerItemClick(new NavDrawerAdapter.MenuItem2(16));
        EditAssetProfileActivity create = LoginTestSupport.awaitStarted(EditAssetProfileActivity.class);
        LoginTestSupport.idle();
        EditAssetTypeFragment type = create.typeFragment;
        // Next is pressed only after the type fragment's subtype adapter exists, so the type step
        // acts on a loaded screen.
        LoginTestSupport.idleUntil("the subtypes", () -> EditAssetTypeFragment.getAssetSubtypeAdapter(type) != null);
        shadowOf(create).clickMenuItem(R.id.action_next);
        LoginTestSupport.idle();
        ((EditText) create.findViewById(R.id.asset_title)).setText("PRINTER-7");
        ((EditText) create.findViewById(R.id.assets_description)).setText("Second floor printer");
        shadowOf(create).clickMenuItem(R.id.action_save);
        // Saving is asynchronous, so the check waits for the store to grow by exactly one before
        // it reads the new record.
        LoginTestSupport.idleUntil("the new asset", () -> store.all("assets").size() == before + 1);
        JsonObject made = store.all("assets").get(before);
        assertEquals("PRINTER-7", Store.str(made, "name"));
        // The profile that opens after the save must be keyed by the new record's
        // reconciliationId, not its store id.
        assertEquals(Store.str(made, "reconciliationId"), LoginTestSupport.awaitStarted(AssetProfileActivity.class).getIntent().getStringExtra("extraId"));

        // edit: the profile's edit item opens the editor with the asset; the change is stored
        shadowOf(profile).clickMenuItem(R.id.menuEdit);
        // The edit item starts the editor for a result, and the editor is then driven as its own
        // screen.
        EditAssetProfileActivity edit = LoginTestSupport.openForResult(profile, EditAssetProfileActivity.class);
        // The title field is looked up only once the editor's layout holds it; before that,
        // findViewById returns null.
        LoginTestSupport.idleUntil("the editor", () -> edit.findViewById(R.id.asset_title) != null);
        ((EditText) edit.findViewById(R.id.asset_title)).setText("LAPTOP-0042-B");
        ((EditText) edit.findViewById(R.id.assets_description)).setText("Spare laptop");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // Success is judged by the stored name of "RE1", which the test takes to be the opened
        // laptop's record.
        LoginTestSupport.idleUntil("the saved edit", () -> "LAPTOP-0042-B".equals(Store.str(store.find("assets", "RE1"), "name")));

        // status: the change-status item saves the picked status
        shadowOf(profile).clickMenuItem(R.id.changeStatus);
        AssetProfileEditStatusActivity status = LoginTestSupport.openForResult(profile, AssetProfileEditStatusActivity.class);
        // The status screen hosts its fragment in the content container, so it is found by that
        // id.
        EditAssetStatusFragment statusFragment = (EditAssetStatusFragment) status.getFragmentManager().findFragmentById(android.R.id.content);
        android.widget.Spinner spinner = EditAssetStatusFragment.getStatusSpinner(statusFragment);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The loop scans every entry without stopping, so the last "In Repair" wins. If there
            // is no such entry, the selection stays as it was and the wait below never holds.
            if ("In Repair".equals(((com.zaldetra.myitsm.data.model.TicketMetadataItem) spinner.getItemAtPosition(i)).getName())) spinner.setSelection(i);
        }
        // Idling lets the selection change be handled before save is pressed.
        LoginTestSupport.idle();
        shadowOf(status).clickMenuItem(R.id.action_save);
        LoginTestSupport.idleUntil("the new status", () -> "In Repair".equals(Store.str(store.find("assets", "RE1"), "status")));
    }
}
