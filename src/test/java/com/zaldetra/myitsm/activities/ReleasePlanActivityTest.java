/*
 * Tests the release plan screen. It is opened from a release's ticket profile, a change is
 * unchecked and the removal confirmed, and then both the plan's list and the server's relations
 * must lose that change. A second test builds the screen directly and checks that destroying it
 * unbinds the helper that loaded the relations.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.fragments.ReleasePlanFragment;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ReleasePlanActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void removesAChangeFromTheReleasePlan() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAB1", "release");
        // The ticket profile creates its detail fragment after the record loads, and the release
        // plan listener belongs to that fragment.
        LoginTestSupport.idleUntil("the release's record", () -> profile.detailFragment != null);
        ((TicketDetailFragment) profile.detailFragment).releasePlanClickListener.onClick(null);

        // Calling the listener with a null view is enough to start the plan screen, which
        // awaitStarted then returns.
        ReleasePlanActivity screen = LoginTestSupport.awaitStarted(ReleasePlanActivity.class);
        ReleasePlanFragment plan = (ReleasePlanFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // The plan counts as loaded once its groups are filled and the progress dialog is gone.
        LoginTestSupport.idleUntil("the release plan", () -> !plan.groupItems.isEmpty() && !plan.progressDialog.isShowing());
        // This is the first relation of the first group, and its display id pins which change the
        // test removes.
        Relation change = plan.groupedRelations.values().iterator().next().get(0);
        assertEquals("CRQ000001", change.getDisplayId());

        // Unchecking the change asks for confirmation instead of removing it at once; idling lets
        // the dialog show.
        plan.relationListener.onItemCheck(change, false);
        LoginTestSupport.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The plan holds only this one change, so removing it leaves no groups.
        LoginTestSupport.idleUntil("the change to leave the plan", () -> plan.groupItems.isEmpty());
        // The change shown as CRQ000001 is stored as relation id IDGAA5 under parent IDGAB1.
        assertTrue(LoginTestSupport.server().store().all("relations").stream()
                .noneMatch(r -> "IDGAB1".equals(Store.str(r, "parentId")) && "IDGAA5".equals(Store.str(r, "id"))));
    }

    @Test
    public void closingThePlanReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleasePlanActivity.class)
                .putExtra("extraId", "IDGAB1").putExtra("extraType", "release");
        ActivityController<ReleasePlanActivity> screen = Robolectric.buildActivity(ReleasePlanActivity.class, intent).setup();
        ReleasePlanFragment plan = (ReleasePlanFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idleUntil("the release plan", () -> !plan.groupItems.isEmpty());

        screen.destroy();
        // Unlike a check of the bound list, this asserts that an unbind call was recorded for
        // relationsHelper.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(plan.relationsHelper));
    }
}
