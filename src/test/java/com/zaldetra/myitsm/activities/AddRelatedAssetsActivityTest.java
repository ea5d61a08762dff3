/*
 * Drives the asset relation screens end to end against the stub server, reading its store to check
 * the outcome. The tests relate a searched asset from an asset's linked items and then remove it,
 * swap an asset for another while carrying status and relations over, and check that the data
 * service is released when the swap options screen is destroyed. Screens are opened through
 * LoginTestSupport and AssetTestSupport, and idleUntil waits for each asynchronous load before
 * views are touched. tearDown stops the support after every test so no server or login state
 * carries into the next.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.fragments.AddRelatedAssetsListFragment;
import com.zaldetra.myitsm.fragments.AssetRelationsCreateFragment;
import com.zaldetra.myitsm.fragments.LinkedAssetItemsFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddRelatedAssetsActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }


    /**
     * Collects the stored relations whose parentId equals the given id, scanning the whole
     * collection on every call; an empty list means there are none. Because the tests call it
     * inside idleUntil, the store is read again on each poll.
     */
    static List<JsonObject> relationsOf(String parent) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject o : LoginTestSupport.server().store().all("relations")) if (parent.equals(Store.str(o, "parentId"))) out.add(o);
        return out;
    }

    @Test
    public void anAssetIsRelatedFromItsLinkedItemsAndTheRelationRemoved() {
        // The checks below read relations and records under RE1 for this profile's asset.
        AssetProfileActivity profile = AssetTestSupport.openProfile("LAPTOP-0042");
        profile.getProfileFragment().getView().findViewById(R.id.linked_assets_items_view_all).performClick();
        LinkedAssetItemsActivity linked = AssetTestSupport.next(LinkedAssetItemsActivity.class);
        LinkedAssetItemsFragment linkedList = (LinkedAssetItemsFragment) linked.getFragmentManager().findFragmentById(android.R.id.content);

        // the list loads the user's support group behind a progress dialog before anything can be added
        LoginTestSupport.idleUntil("the support group", () -> linkedList.supportGroup != null);
        // add: search an asset, select it, pick the relationship type and link
        shadowOf(linked).clickMenuItem(R.id.action_add);
        AddRelatedAssetsActivity add = LoginTestSupport.openForResult(linked, AddRelatedAssetsActivity.class);
        ((EditText) add.findViewById(R.id.item_search)).setText("mail");
        // The search results fragment is found by its tag; the typed text must produce exactly one
        // row before that row is selected.
        AddRelatedAssetsListFragment results = (AddRelatedAssetsListFragment) add.getFragmentManager().findFragmentByTag("mSearchItemsListFragment");
        LoginTestSupport.idleUntil("the search results", () -> results.adapter != null && results.adapter.getCount() == 1);
        ListView list = results.getListView();
        // The row is built outside the list with a null convertView, and clicking its select
        // control marks the asset as chosen.
        results.adapter.getView(0, null, list).findViewById(R.id.select).performClick();
        LoginTestSupport.idle();
        shadowOf(add).clickMenuItem(R.id.action_link);
        AssetRelationsCreateActivity create = LoginTestSupport.openForResult(add, AssetRelationsCreateActivity.class);
        AssetRelationsCreateFragment createFragment = (AssetRelationsCreateFragment) create.getFragmentManager().findFragmentById(android.R.id.content);
        // The wait asks for more than one type so that position 1 exists; that entry is then
        // chosen as the relationship type.
        LoginTestSupport.idleUntil("the relationship types", () -> createFragment.relationshipSpinner.getAdapter() != null
                && createFragment.relationshipSpinner.getAdapter().getCount() > 1);
        Spinner types = createFragment.relationshipSpinner;
        types.setSelection(1);
        LoginTestSupport.idle();
        shadowOf(create).clickMenuItem(R.id.action_link);
        // Linking must store exactly one relation under RE1, and its id must be the chosen asset,
        // AST2.
        LoginTestSupport.idleUntil("the stored relation", () -> relationsOf("RE1").size() == 1);
        assertEquals("AST2", Store.str(relationsOf("RE1").get(0), "id"));
        // the screen reports the relation made and closes a moment later with its result
        LoginTestSupport.idleUntil("the relate screen to close", () -> {
            // Each poll advances the main looper by 500 ms so the delayed close can run, and the
            // wait ends once the screen is finishing.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return create.isFinishing();
        });
        assertEquals(2001, shadowOf(create).getResultCode());

        // the linked items show it; removing it asks first, then deletes it on the server
        linkedList.onClearFilters();
        ListView rows = linked.findViewById(android.R.id.list);
        LoginTestSupport.idleUntil("the linked asset", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        AssetRelation shown = null;
        // Keeps the last AssetRelation among the rows and skips items of other types. shown stays
        // null if no such row exists, which the assertion below catches.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof AssetRelation) shown = (AssetRelation) rows.getAdapter().getItem(i);
        }
        assertNotNull(shown);
        // Unchecking the relation through the action listener brings up a confirmation; only after
        // the positive button is pressed must the relation disappear from the store.
        linkedList.relationActionListener.onItemCheck(shown, false);
        LoginTestSupport.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginTestSupport.idleUntil("the removed relation", () -> relationsOf("RE1").isEmpty());
    }

    @Test
    public void anAssetIsSwappedForAnotherWithItsStatusAndPeople() {
        Store store = LoginTestSupport.server().store();
        // Seeds a person relation on the old asset and an In Repair status on the replacement,
        // RE2, before the profile opens. This gives the swap people to move, and makes the later
        // change of RE2 to Deployed observable.
        store.col("relations").add(com.google.gson.JsonParser.parseString("{\"parentId\":\"RE1\",\"id\":\"PPL2\",\"type\":\"person\","
                + "\"relationshipType\":\"used-by\",\"realObject\":{\"fullName\":\"Mary Mann\",\"loginId\":\"mary\"}}"));
        store.find("assets", "RE2").add("status", com.google.gson.JsonParser.parseString("{\"value\":\"In Repair\"}"));
        AssetProfileActivity profile = AssetTestSupport.openProfile("LAPTOP-0042");

        // swap: pick the replacement asset, then what moves to it
        shadowOf(profile).clickMenuItem(R.id.menuSwap);
        AddRelatedAssetsActivity pickAsset = LoginTestSupport.openForResult(profile, AddRelatedAssetsActivity.class);
        ((EditText) pickAsset.findViewById(R.id.item_search)).setText("mail");
        AddRelatedAssetsListFragment results = (AddRelatedAssetsListFragment) pickAsset.getFragmentManager().findFragmentByTag("mSearchItemsListFragment");
        LoginTestSupport.idleUntil("the search results", () -> results.adapter != null && results.adapter.getCount() == 1);
        results.adapter.getView(0, null, results.getListView()).findViewById(R.id.select).performClick();
        shadowOf(pickAsset).clickMenuItem(R.id.action_next);
        // The options screen is started only after the selection is handled, so the test waits
        // until a start-for-result is pending before opening it.
        LoginTestSupport.idleUntil("the swap options", () -> shadowOf(pickAsset).peekNextStartedActivityForResult() != null);
        SwapAssetOptionsActivity options = LoginTestSupport.openForResult(pickAsset, SwapAssetOptionsActivity.class);
        ((android.widget.CheckBox) options.findViewById(R.id.update_status_chk)).setChecked(true);
        ((android.widget.CheckBox) options.findViewById(R.id.update_rel_chk)).setChecked(true);
        shadowOf(options).clickMenuItem(R.id.action_save);

        // the old asset is down, the new one takes its status and its people
        LoginTestSupport.idleUntil("the swap", () -> "Down".equals(Store.str(store.find("assets", "RE1"), "status")));
        assertEquals("Deployed", Store.str(store.find("assets", "RE2"), "status"));
        assertEquals(1, relationsOf("RE2").size());
    }

    @Test
    public void leavingTheSwapOptionsReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        ActivityController<SwapAssetOptionsActivity> options = Robolectric.buildActivity(SwapAssetOptionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SwapAssetOptionsActivity.class)).setup();
        // The presenter must be bound first; otherwise the check after destroy would pass without
        // any unbind having happened.
        LoginTestSupport.idleUntil("the data service", () -> options.get().presenter.isBound());
        options.destroy();
        // After destroy the presenter must no longer be among the application's bound service
        // connections.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(options.get().presenter));
    }
}
