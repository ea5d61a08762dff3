/*
 * Tests AssetActionsWizardActivity as it is reached from a server-defined action on an asset
 * profile. launchMove adds a launch action with one assetUpdate sub-action to the store's asset
 * actions, opens the profile of LAPTOP-0042, clicks the menu item made for that action and returns
 * the intent the click started. Each test builds the wizard from that intent. One test edits the
 * room and installation date and checks asset RE1 in the store; the other recreates the activity
 * and checks that it still holds the same action.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AssetActionsWizardActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void aBulkActionFromTheProfileUpdatesTheAssetOnTheServer() {
        AssetActionsWizardActivity wizard = Robolectric.buildActivity(AssetActionsWizardActivity.class, launchMove()).setup().get();
        // The pager creates its pages lazily, so the test waits until page 0 exists and has a view
        // before editing its fields.
        LoginTestSupport.idleUntil("the update page", () -> wizard.pagerAdapter != null && wizard.pagerAdapter.getCachedFragment(0) != null
                && wizard.pagerAdapter.getCachedFragment(0).getView() != null);

        // the asset update page: a new room and the installation date picked, saved on the last page
        ((EditText) wizard.pagerAdapter.getCachedFragment(0).getView().findViewById(R.id.assets_room)).setText("305");
        // The date reaches the page the way a picker answers: onResult with the getTime key and a
        // Calendar stored under extraParams.
        Bundle picked = new Bundle();
        picked.putSerializable("extraParams", new GregorianCalendar(2024, Calendar.MARCH, 4, 9, 30));
        ((EditAssetProfileFragment) wizard.pagerAdapter.getCachedFragment(0)).onResult("getTime", picked);
        // Save sits on the wizard's menu, and the update is sent asynchronously, so the next line
        // polls the store for the new room.
        shadowOf(wizard).clickMenuItem(R.id.action_save);
        LoginTestSupport.idleUntil("the updated asset", () -> "305".equals(Store.str(LoginTestSupport.server().store().find("assets", "RE1"), "room")));
        // The installation date is stored as epoch milliseconds in a string; the same
        // GregorianCalendar in the default time zone gives the expected value.
        assertEquals(String.valueOf(new GregorianCalendar(2024, Calendar.MARCH, 4, 9, 30).getTimeInMillis()),
                Store.str(LoginTestSupport.server().store().find("assets", "RE1"), "installationDate"));
    }

    /** A rotation while the wizard is open rebuilds it on the same action instead of crashing. */
    @Test
    public void theWizardSurvivesARotation() {
        ActivityController<AssetActionsWizardActivity> wizard = Robolectric.buildActivity(AssetActionsWizardActivity.class, launchMove()).setup();

        // recreate runs the destroy-and-create cycle of a configuration change, and the rebuilt
        // wizard must still carry action ACT2.
        wizard.recreate();
        assertEquals("ACT2", wizard.get().action.getId());
    }

    /** From the profile of LAPTOP-0042, the server's "Move" action (an asset update of the room and the installation date) launched: the wizard's intent. */
    private static Intent launchMove() {
        // The action's scope covers every asset class, so it applies to the laptop, and its one
        // assetUpdate sub-action lists the two fields the wizard edits.
        JsonObject move = JsonParser.parseString("{\"id\":\"ACT2\",\"actionType\":\"launch\",\"sequenceNo\":1,"
                + "\"labels\":{\"default\":\"Move\"},\"scope\":{\"assetClass\":{\"ALL\":true}},"
                + "\"subActions\":[{\"name\":\"assetUpdate\",\"fields\":[\"room\",\"installationDate\"]}]}").getAsJsonObject();
        // Added to the store before the profile opens, so that the profile's action fetch includes
        // it.
        LoginTestSupport.server().store().obj("actions").getAsJsonObject("asset").getAsJsonArray("actionList").add(move);
        AssetProfileActivity profile = AssetTestSupport.openProfile("LAPTOP-0042");

        // the profile's menu offers the server's action; launching it opens the wizard with this asset
        profile.invalidateOptionsMenu();
        // Invalidates the menu on each poll so that it is rebuilt, which lets actionsMap appear
        // once the actions have arrived.
        LoginTestSupport.idleUntil("the actions", () -> {
            profile.invalidateOptionsMenu();
            return profile.actionsMap != null;
        });
        // Takes the first menu id in the map; the test relies on that entry being the added
        // action.
        int actionId = profile.actionsMap.mMenuItemIdToActionMap.keySet().iterator().next();
        shadowOf(profile).clickMenuItem(actionId);
        // The profile starts the wizard for result; the test asserts the target class before
        // returning the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(AssetActionsWizardActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }
}
