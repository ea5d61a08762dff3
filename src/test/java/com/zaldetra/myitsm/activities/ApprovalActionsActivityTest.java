/*
 * Tests the approval actions of change IDGAA5 and checks the outcomes in the server store's
 * approvals, looked up by signature id. Two tests start from the ticket's approval banner, opened
 * through openTicket and awaitStarted. The other two build ApprovalActionsActivity directly with
 * an ApprovalRequest for signature SIG1. Reading single signatures lets a test check that one
 * approval changed while another stayed pending.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ApprovalActionsActivityTest {

    @After
    public void tearDown() {
        // Stops LoginTestSupport after each test, including failed ones.
        LoginTestSupport.stop();
    }

    @Test
    public void approvesTheChangeFromItsApprovalBanner() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA5", "change");

        // the change waits for allen's approval: the banner offers the review
        LoginTestSupport.idleUntil("the approval banner", () -> {
            View button = profile.findViewById(R.id.alertActionButton);
            return button != null && button.getVisibility() == View.VISIBLE;
        });
        // Clicking the visible banner button opens ApprovalActionsActivity, which the next line
        // waits for.
        profile.findViewById(R.id.alertActionButton).performClick();

        ApprovalActionsActivity review = LoginTestSupport.awaitStarted(ApprovalActionsActivity.class);
        // Saving goes through the approval service, so the test waits until that service is bound
        // before it submits.
        LoginTestSupport.idleUntil("the approval service", () -> review.approvalService.isBound());
        // The screen preselects approve as its default action, so no selection is needed before
        // saving.
        assertEquals("approve", review.selectedAction.getName());
        review.justificationEditText.setText("Backup window is agreed");
        // Presses save by calling onOptionsItemSelected with a RoboMenuItem instead of going
        // through a real menu.
        review.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // The save is asynchronous, so the test polls the stored status of SIG1 before it checks
        // the justification.
        LoginTestSupport.idleUntil("the stored approval", () -> "Approved".equals(Store.str(approval("SIG1"), "status")));
        assertEquals("Backup window is agreed", Store.str(approval("SIG1"), "justification"));
        // kim's signature is left as it was
        assertEquals("Pending", Store.str(approval("SIG2"), "status"));
    }

    @Test
    public void listsTheApproversOfTheChangeFromItsBanner() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA5", "change");
        // The details layout becomes visible only after the approval data has loaded.
        LoginTestSupport.idleUntil("the approval details", () -> {
            View details = profile.findViewById(R.id.alertDetailsLayout);
            return details != null && details.getVisibility() == View.VISIBLE;
        });
        profile.findViewById(R.id.alertDetailsLayout).performClick();

        ApproverListActivity approvers = LoginTestSupport.awaitStarted(ApproverListActivity.class);
        LoginTestSupport.idleUntil("the approvers", () -> approvers.getListAdapter() != null && approvers.getListAdapter().getCount() > 0);
        // Collects approver login ids and skips any item that is not an ApprovalSummary, so the
        // check ignores row order and non-approver rows.
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < approvers.getListAdapter().getCount(); i++) {
            Object item = approvers.getListAdapter().getItem(i);
            if (item instanceof com.zaldetra.myitsm.data.model.ApprovalSummary) names.add(((com.zaldetra.myitsm.data.model.ApprovalSummary) item).getApprover().getLoginId());
        }
        // Set.of requires exactly these two approvers, no fewer and no extra.
        assertEquals(java.util.Set.of("allen", "kim"), names);
    }

    @Test
    public void refusesARejectionWithoutJustification() {
        LoginTestSupport.logIn("allen", "allen123");
        // Built directly rather than from the banner; the request list is wrapped in an ArrayList
        // so that the extra is Serializable.
        ApprovalActionsActivity review = Robolectric.buildActivity(ApprovalActionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApprovalActionsActivity.class)
                .putExtra("extraParams", new java.util.ArrayList<>(java.util.List.of(request())))
                .putExtra("extraType", "change")).setup().get();
        // Sets the second action item on the field directly, bypassing the list, so
        // updateSubmitButton is called by hand. Without a justification, submit must stay
        // disabled.
        review.selectedAction = review.actionItems.get(1);
        review.updateSubmitButton();
        assertEquals(false, review.submitMenuItem.isEnabled());
        // Only the text is set here and no extra call is made, so enabling submit depends on the
        // field reacting to its own change.
        review.justificationEditText.setText("Not in this window");
        assertEquals(true, review.submitMenuItem.isEnabled());
    }

    @Test
    public void holdsTheApprovalWithAJustification() {
        LoginTestSupport.logIn("allen", "allen123");
        ApprovalActionsActivity review = Robolectric.buildActivity(ApprovalActionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApprovalActionsActivity.class)
                .putExtra("extraParams", new java.util.ArrayList<>(java.util.List.of(request())))
                .putExtra("extraType", "change")).setup().get();
        LoginTestSupport.idleUntil("the approval service", () -> review.approvalService.isBound());
        // the user taps "hold" in the list of actions
        View hold = review.actionsAdapter.getView(2, null, review.actionsListView);
        ((app.adapters.SelectableRowHolder) hold.getTag()).rowLayout.performClick();
        assertEquals("hold", review.selectedAction.getName());
        review.justificationEditText.setText("Waiting for the vendor's patch");
        review.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // Polls the store until SIG1 reads Hold, and only then checks the stored justification.
        LoginTestSupport.idleUntil("the held approval", () -> "Hold".equals(Store.str(approval("SIG1"), "status")));
        assertEquals("Waiting for the vendor's patch", Store.str(approval("SIG1"), "justification"));
    }

    /**
     * The request the review screen acts on: a change ticket and signature SIG1, the signature
     * that the assertions read back.
     */
    private static com.zaldetra.myitsm.data.model.request.ApprovalRequest request() {
        com.zaldetra.myitsm.data.model.request.ApprovalRequest r = new com.zaldetra.myitsm.data.model.request.ApprovalRequest("change", "IDGAA5");
        r.setSignatureId("SIG1");
        return r;
    }

    private static JsonObject approval(String signature) {
        // Looks up one approval in the server store by its signature id.
        return LoginTestSupport.server().store().find("approvals", signature);
    }
}
