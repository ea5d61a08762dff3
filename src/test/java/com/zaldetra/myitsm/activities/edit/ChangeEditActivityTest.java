/*
 * Tests collision handling and editing of a change ticket against the stub server.
 * openForCollisions opens the detail screen of IDGAC2 with the collision extra set and returns the
 * change editor it starts, once the editor's collision layout is visible. The first test follows
 * the record's banner to the form, then to the collision list, and marks the only collision
 * Ignored with a rationale. It checks the stored status, then feeds the result back and checks the
 * list's model. The second test edits the summary and manager in the editor and checks the saved
 * ticket.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeTestSupport;
import com.zaldetra.myitsm.activities.CollisionSelectEditActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.CollisionConfigurationItems;
import com.zaldetra.myitsm.data.model.Person;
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
     * The change CRQ000012, scheduled over the hours of CRQ000011 on the same CI (mail-srv-01), opened for
     * collision management, as a collision link does.
     */
    static ChangeEditActivity openForCollisions() {
        LoginTestSupport.logIn("allen", "allen123");
        // The extraIsCollision flag sends the detail screen straight into the change editor
        // instead of only showing the record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("extraId", "IDGAC2").putExtra("extraType", "change").putExtra("extraIsCollision", true);
        // Only the detail activity is built here; the editor it starts is picked up by
        // awaitStarted rather than built by the test.
        Robolectric.buildActivity(TicketDetailActivity.class, intent).setup();
        ChangeEditActivity edit = LoginTestSupport.awaitStarted(ChangeEditActivity.class);
        ChangeBasicDetailsFragment details = edit.basicDetailsFragment;
        // Returning only once the collision layout is VISIBLE lets callers use the collision views
        // at once.
        LoginTestSupport.idleUntil("the change's collisions", () -> details.collisionLayout.getVisibility() == View.VISIBLE);
        return edit;
    }

    @Test
    public void ignoresACollisionFromTheChangesBannerWithARationale() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = ChangeTestSupport.openChange("IDGAC2");
        // the record tab's banner tells of the collision; its action opens the change's form, whose dates show it
        LoginTestSupport.idleUntil("the collision banner", () -> {
            TextView title = profile.findViewById(R.id.bannerAlertTitleTextView);
            // The title view can be null before the banner is inflated, so the null check keeps
            // the wait from throwing.
            return title != null && profile.getString(R.string.collisions).equals(title.getText().toString());
        });
        profile.findViewById(R.id.alertActionButton).performClick();
        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        // scheduledDatesWidget is null until the form has built its fields, hence the null check
        // before its collisionLayout is read.
        LoginTestSupport.idleUntil("the collision of the scheduled dates", () -> form.formView.scheduledDatesWidget != null
                && form.formView.scheduledDatesWidget.collisionLayout.getVisibility() == View.VISIBLE);
        form.formView.scheduledDatesWidget.collisionLayout.performClick();
        CollisionSelectEditActivity collisions = LoginTestSupport.awaitStarted(CollisionSelectEditActivity.class);
        CollisionsItemsFragment list = collisions.collisionsFragment;
        // Exactly one collision is expected, so index 0 below is the only model.
        LoginTestSupport.idleUntil("the collisions", () -> list.collisionModels.size() == 1);
        assertEquals("CRQ000011", list.collisionModels.get(0).mCollision.getDisplayId());

        // select all, manage, "Ignored" with a rationale
        list.selectAllView.performClick();
        // On a one-item list, select-all gives a count of one, and the action_select click passes
        // that selection to the manage screen.
        assertEquals(1, list.getSelectedCount());
        shadowOf(collisions).clickMenuItem(R.id.action_select);
        TicketUpdateBaseActivity manage = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        ManageCollisionFragment status = (ManageCollisionFragment) manage.getFragmentManager().findFragmentById(android.R.id.content);
        status.statusSpinner.setSelection(2); // Ignored: not without a rationale
        // Choosing Ignored alone sets an error on rationaleText, and saving stays disabled while
        // the error is there.
        LoginTestSupport.idleUntil("the rationale asked for", () -> status.rationaleText.getError() != null);
        assertEquals(false, status.saveEnabled);
        status.rationaleText.setText("The patch waits for the rack move");
        // saveEnabled is checked right after setText with no idle in between, so typing the
        // rationale turns saving on at once.
        assertTrue(status.saveEnabled);
        shadowOf(manage).clickMenuItem(R.id.action_save);
        LoginTestSupport.idleUntil("the managed collision", manage::isFinishing);

        // refTicketId is IDGAC1, the ticket this change collides with, not IDGAC2, the change
        // opened here.
        JsonObject kept = LoginTestSupport.server().store().all("collisionStatuses").get(0);
        assertEquals("IDGAC1", Store.str(kept, "refTicketId"));
        assertEquals("Ignored", Store.str(kept.getAsJsonObject("status"), "value"));
        assertEquals("The patch waits for the rack move", Store.str(kept.getAsJsonObject("status"), "reason"));
        // The request code is passed as it stands. Feeding the manage screen's result intent by
        // hand updates the list's in-memory model, which the next lines read.
        collisions.onActivityResult(60301, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        // The collision's first configuration item now carries the Ignored status from the result,
        // not only the stored copy.
        CollisionConfigurationItems ci = list.collisionModels.get(0).mCollision.getConfigurationItems().get(0);
        assertEquals("mail-srv-01", ci.getName());
        assertEquals("Ignored", ci.getCollisionStatus().getValue());
    }

    @Test
    public void editsTheSummaryOfAChange() {
        ChangeEditActivity edit = openForCollisions();
        edit.basicDetailsFragment.summaryTextView.setText("Patch the mail server in the night");
        // the manager screen answers Auto Assign first, then, opened again, a named manager
        Bundle auto = new Bundle();
        auto.putBoolean("extraIsAutoAssign", true);
        edit.onResult("manager", auto);
        Bundle named = new Bundle();
        IntentDataHelper.put(named, new Gson().fromJson("{\"loginId\":\"allen\",\"fullName\":\"Allen Allbrook\"}", Person.class), "extraParams");
        edit.onResult("manager", named);
        // The save runs through onOptionsItemSelected with a RoboMenuItem, without a real menu
        // being inflated.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        LoginTestSupport.idleUntil("the change to be saved", edit::isFinishing);
        // The stored ticket is read only after the editor is finishing, so it holds the saved
        // fields.
        JsonObject saved = LoginTestSupport.server().store().find("tickets", "IDGAC2");
        assertEquals("Patch the mail server in the night", Store.str(saved, "summary"));
        assertEquals("allen", Store.str(saved, "managerLoginId"));
        assertFalse("the named manager is not auto-assigned", saved.get("managerAutoAssign").getAsBoolean());
        assertTrue(shadowOf(edit).getResultCode() == Activity.RESULT_OK);
    }
}
