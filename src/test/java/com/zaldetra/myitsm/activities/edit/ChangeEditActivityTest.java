package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.CollisionSelectEditActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.CollisionConfigurationItems;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;
import com.zaldetra.myitsm.fragments.CollisionsItemsFragment;
import com.zaldetra.myitsm.fragments.ManageCollisionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangeEditActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * Collision detection on; a second change on the mail server's CI mail-srv-01, scheduled over the
     * hours of the mail server upgrade, opened for collision management, as a collision link does.
     */
    static ChangeEditActivity openForCollisions() {
        Store store = LoginTestSupport.server().store();
        for (JsonObject m : store.all("metadata")) {
            if ("global".equals(Store.str(m, "metadatatype"))) m.getAsJsonObject("configurationParameters").addProperty("autoTriggerChangeCollisionForCIsUpto", "5");
        }
        LoginTestSupport.logIn("allen", "allen123");
        long start = 1767254400000L, hour = 3600000L;
        JsonObject upgrade = store.find("tickets", "IDGAA5"), patch = upgrade.deepCopy();
        upgrade.addProperty("scheduledStartDate", start);
        upgrade.addProperty("scheduledEndDate", start + 2 * hour);
        patch.addProperty("id", "IDGAZ7");
        patch.addProperty("displayId", "CRQ000077");
        patch.addProperty("summary", "Patch the mail server's system");
        patch.addProperty("scheduledStartDate", start + hour);
        patch.addProperty("scheduledEndDate", start + 3 * hour);
        patch.add("managerGroup", patch.get("supportGroup")); // a change being planned has a manager group
        store.col("tickets").add(patch);
        for (String id : new String[]{"IDGAA5", "IDGAZ7"}) {
            store.col("relations").add(JsonParser.parseString("{\"parentId\":\"" + id + "\",\"id\":\"RE2\",\"type\":\"asset\",\"relationshipType\":\"impacts\",\"tag\":\"linkeditem\"}"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("extraId", "IDGAZ7").putExtra("extraType", "change").putExtra("extraIsCollision", true);
        Robolectric.buildActivity(TicketDetailActivity.class, intent).setup();
        ChangeEditActivity edit = LoginTestSupport.awaitStarted(ChangeEditActivity.class);
        ChangeBasicDetailsFragment details = edit.basicDetailsFragment;
        LoginTestSupport.idleUntil("the change's collisions", () -> details.collisionLayout.getVisibility() == View.VISIBLE);
        return edit;
    }

    @Test
    public void ignoresACollisionWithARationale() {
        ChangeEditActivity edit = openForCollisions();
        ChangeBasicDetailsFragment details = edit.basicDetailsFragment;
        assertEquals("CRQ000001", details.collisions.get(0).getDisplayId());
        assertEquals(edit.getString(R.string.change_collision_message, "1"), details.collisionMessageView.getText().toString());

        // the collisions: select all, manage, "Ignored" with a rationale
        details.collisionLayout.performClick();
        CollisionSelectEditActivity collisions = LoginTestSupport.awaitStarted(CollisionSelectEditActivity.class);
        CollisionsItemsFragment list = collisions.collisionsFragment;
        LoginTestSupport.idleUntil("the collisions", () -> list.collisionModels.size() == 1);
        list.selectAllView.performClick();
        assertEquals(1, list.getSelectedCount());
        shadowOf(collisions).clickMenuItem(R.id.action_select);
        TicketUpdateBaseActivity manage = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        ManageCollisionFragment status = (ManageCollisionFragment) manage.getFragmentManager().findFragmentById(android.R.id.content);
        status.statusSpinner.setSelection(2); // Ignored: not without a rationale
        LoginTestSupport.idleUntil("the rationale asked for", () -> status.rationaleText.getError() != null);
        assertEquals(false, status.saveEnabled);
        status.rationaleText.setText("The patch waits for the upgrade");
        assertTrue(status.saveEnabled);
        shadowOf(manage).clickMenuItem(R.id.action_save);
        LoginTestSupport.idleUntil("the managed collision", manage::isFinishing);

        JsonObject kept = LoginTestSupport.server().store().all("collisionStatuses").get(0);
        assertEquals("IDGAA5", Store.str(kept, "refTicketId"));
        assertEquals("Ignored", Store.str(kept.getAsJsonObject("status"), "value"));
        assertEquals("The patch waits for the upgrade", Store.str(kept.getAsJsonObject("status"), "reason"));
        collisions.onActivityResult(60301, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        CollisionConfigurationItems ci = list.collisionModels.get(0).mCollision.getConfigurationItems().get(0);
        assertEquals("mail-srv-01", ci.getName());
        assertEquals("Ignored", ci.getCollisionStatus().getValue());

        // back on the change: its collisions, none open any more
        collisions.onBackPressed();
        edit.onActivityResult(60301, Activity.RESULT_OK, shadowOf(collisions).getResultIntent());
        assertEquals("Ignored", details.collisions.get(0).getConfigurationItems().get(0).getCollisionStatus().getValue());
    }

    @Test
    public void editsTheSummaryOfAChange() {
        ChangeEditActivity edit = openForCollisions();
        edit.basicDetailsFragment.summaryTextView.setText("Patch the mail server in the night");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        LoginTestSupport.idleUntil("the change to be saved", edit::isFinishing);
        assertEquals("Patch the mail server in the night", Store.str(LoginTestSupport.server().store().find("tickets", "IDGAZ7"), "summary"));
        assertTrue(shadowOf(edit).getResultCode() == Activity.RESULT_OK);
    }
}
