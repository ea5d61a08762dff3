/*
 * Tests the change's approver list against the stub server: adding a person found by search as an
 * approver, opening an approver's profile, and unbinding the person search's service when its
 * screen is destroyed. openApprovers builds the list for one change and waits until a known
 * approver row appears. row gives a login's position in the list, or -1, and the waits poll it.
 * Results from the person picker are handed back with receiveResult because the test launches each
 * screen itself.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.ApprovalSummary;
import com.zaldetra.myitsm.fragments.PersonSearchFragment;

import app.resources.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ApproverListActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void addsAPersonAsApproverOfTheChange() {
        LoginTestSupport.logIn("allen", "allen123");
        ApproverListActivity approvers = openApprovers();
        approvers.onOptionsItemSelected(new RoboMenuItem(R.id.add_approver));

        // Selecting add approver starts the person picker, and awaitStarted returns that started
        // activity.
        TicketUpdateBaseActivity picker = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        PersonSearchFragment search = (PersonSearchFragment) picker.getFragmentManager().findFragmentById(android.R.id.content);
        // The search's service helper has to be bound before filterPersonsList is called.
        LoginTestSupport.idleUntil("the search service", () -> search.serviceHelper.isBound());
        search.filterPersonsList("mary");
        // The search must match exactly one person. That row is clicked, and then save sets the
        // chosen person as the picker's result.
        LoginTestSupport.idleUntil("the people found", () -> search.adapter.getCount() == 1);
        search.adapter.getView(0, null, search.assigneeList).performClick();
        search.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        // This intent only names the picker class; the result code and data come from the picker's
        // own result.
        org.robolectric.Shadows.shadowOf(approvers).receiveResult(new Intent(approvers, TicketUpdateBaseActivity.class),
                org.robolectric.Shadows.shadowOf(picker).getResultCode(), org.robolectric.Shadows.shadowOf(picker).getResultIntent());

        // mary has a pending signature on the change, and the reloaded list shows her
        LoginTestSupport.idleUntil("the new approver in the list", () -> row(approvers, "mary") >= 0);
        // The stored approval for the new approver must have the status Pending; get() fails the
        // test if there is none.
        assertEquals("Pending", Store.str(LoginTestSupport.server().store().all("approvals").stream()
                .filter(a -> "mary".equals(Store.str(a.getAsJsonObject("approver"), "loginId"))).findFirst().get(), "status"));
    }

    @Test
    public void opensTheProfileOfAnApprover() {
        LoginTestSupport.logIn("allen", "allen123");
        ApproverListActivity approvers = openApprovers();
        int kim = row(approvers, "kim");
        View view = approvers.getListAdapter().getView(kim, null, approvers.getListView());
        // performItemClick expects the list position including header rows, while the id argument
        // is the plain adapter index.
        approvers.getListView().performItemClick(view, kim + approvers.getListView().getHeaderViewsCount(), kim);

        PersonProfileActivity profile = LoginTestSupport.awaitStarted(PersonProfileActivity.class);
        LoginTestSupport.idleUntil("the approver's profile", () -> profile.profileFragment != null && profile.profileFragment.person != null);
        assertEquals("Kim Kelly", profile.profileFragment.person.getFullName());
    }

    /** The approvers of the change, as its approval banner opens them. */
    private static ApproverListActivity openApprovers() {
        ApproverListActivity approvers = Robolectric.buildActivity(ApproverListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApproverListActivity.class)
                .putExtra("ticket_type", "change").putExtra("ticket_id", "IDGAA5").putExtra("ticket_status", "Planning In Progress")
                .putExtra("ticket_company", "Petramco")).setup().get();
        LoginTestSupport.idleUntil("the approvers", () -> row(approvers, "kim") >= 0);
        return approvers;
    }

    /**
     * Linear scan of the adapter. The null check lets the method be polled before the list has
     * loaded, in which case it returns -1. Items that are not ApprovalSummary are skipped.
     */
    private static int row(ApproverListActivity approvers, String loginId) {
        for (int i = 0; approvers.getListAdapter() != null && i < approvers.getListAdapter().getCount(); i++) {
            Object item = approvers.getListAdapter().getItem(i);
            if (item instanceof ApprovalSummary && loginId.equals(((ApprovalSummary) item).getApprover().getLoginId())) return i;
        }
        return -1;
    }

    @Test
    public void closingTheApproverSearchReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        ActivityController<TicketUpdateBaseActivity> picker = Robolectric.buildActivity(TicketUpdateBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TicketUpdateBaseActivity.class)
                        .putExtra("extraEditOperationType", "addApprover").putExtra("extraType", "change")).setup();
        PersonSearchFragment search = (PersonSearchFragment) picker.get().getFragmentManager().findFragmentById(android.R.id.content);
        // The helper is bound first, so its absence after destroy shows that an unbind took place.
        LoginTestSupport.idleUntil("the search service", () -> search.serviceHelper.isBound());
        picker.destroy();
        assertFalse(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(search.serviceHelper));
    }
}
