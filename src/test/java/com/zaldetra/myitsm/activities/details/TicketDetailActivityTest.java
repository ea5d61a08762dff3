/*
 * Opens ticket profiles from the stub server through LoginTestSupport.openTicket and checks what
 * they show and send. The record tab's visible texts, the timeline, the tabs per ticket type and
 * the SLA list are checked on screen. Follow, assign, status and reopen actions are checked by
 * polling the server's stored ticket until it changes. Menu actions are fired by calling
 * onOptionsItemSelected with a RoboMenuItem. Status changes go through TicketUpdateBaseActivity,
 * whose result is returned to the profile with receiveResult.
 */
package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SLADetailsActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.fragments.SLADetailsFragment;
import com.zaldetra.myitsm.fragments.StatusUpdateFragment;

import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TicketDetailActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void opensTheProfileOfAnIncidentFromTheServer() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");
        // The ticket is read right away, so this test relies on openTicket returning with it
        // already loaded.
        assertEquals("INC000001", profile.ticket.getDisplayId());
        assertEquals("Email not working on laptop", profile.ticket.getSummary());
        // the record tab shows the incident's own summary, status and fields
        assertTrue(recordTab(profile).containsAll(List.of("Email not working on laptop", "Assigned", "Outlook cannot connect since this morning.",
                "High", "Mary Mann", "Allen Allbrook", "Service Desk")));
    }

    @Test
    public void showsTheTimelineOfTheIncident() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");

        // The wait needs at least two timeline items before the loop searches them for the note.
        LoginTestSupport.idleUntil("the timeline", () -> profile.activityFragment != null
                && profile.activityFragment.timelineAdapter != null
                && profile.activityFragment.timelineAdapter.getCount() >= 2);
        boolean found = false;
        for (int i = 0; i < profile.activityFragment.timelineAdapter.getCount(); i++) {
            com.zaldetra.myitsm.data.model.response.FollowingItem item = profile.activityFragment.timelineAdapter.getItem(i);
            // Items that are not notes have a null getNote and are skipped.
            if (item.getNote() != null && "It started after the password change.".equals(item.getNote().getMessage())) found = true;
        }
        assertTrue(found);
    }

    @Test
    public void followsTheTicketFromTheProfileMenu() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");

        // Calling the handler with a RoboMenuItem that carries only the id is enough to reach the
        // follow action without a real menu.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.ticket_follow_mi));

        LoginTestSupport.idleUntil("the follow request", () -> profile.ticket.isFollowing());
        assertTrue(LoginTestSupport.server().store().find("tickets", "IDGAA1").get("following").getAsBoolean());

        // The same item toggles, so a second selection unfollows.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.ticket_follow_mi));

        LoginTestSupport.idleUntil("the unfollow request", () -> !profile.ticket.isFollowing());
        assertFalse(LoginTestSupport.server().store().find("tickets", "IDGAA1").get("following").getAsBoolean());
    }

    @Test
    public void assignsEachIncidentToMeFromTheProfileMenu() {
        LoginTestSupport.logIn("allen", "allen123");
        // Each incident gets its own profile, and the wait lambda reads the current loop id.
        for (String id : new String[]{"IDGAA1", "IDGAA2", "IDGAA3"}) {
            TicketDetailActivity profile = LoginTestSupport.openTicket(id, "incident");

            profile.onOptionsItemSelected(new RoboMenuItem(R.id.menu_assign_to_me));

            LoginTestSupport.idleUntil("the assignment of " + id, () -> {
                JsonObject stored = LoginTestSupport.server().store().find("tickets", id);
                // The has check is needed because loginId is absent until the assignment is
                // stored.
                return stored.has("loginId") && "allen".equals(stored.get("loginId").getAsString());
            });
            assertEquals("allen", profile.ticket.getAssignee().getLoginId());
        }
    }

    /** A customer without a company: the ticket's own company stands in, and the assignment is sent. */
    @Test
    public void assignsToMeAnIncidentWhoseCustomerHasNoCompany() {
        // The customer's company is removed from the store before sign-in, so the profile loads a
        // ticket without it.
        LoginTestSupport.server().store().find("tickets", "IDGAA2").getAsJsonObject("customer").remove("company");
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA2", "incident");

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menu_assign_to_me));

        LoginTestSupport.idleUntil("the assignment", () -> {
            JsonObject stored = LoginTestSupport.server().store().find("tickets", "IDGAA2");
            return stored.has("loginId") && "allen".equals(stored.get("loginId").getAsString());
        });
    }

    @Test
    public void opensTheProfileOfEachOtherTicketType() {
        LoginTestSupport.logIn("allen", "allen123");
        // work orders, changes and tasks: their record tab shows their own summary, status, description and assignee
        String[][] tickets = {{"IDGAA4", "workorder", "WO000001", "Set up desk for new hire", "Assigned", "Desk, phone and laptop."},
                {"IDGAA5", "change", "CRQ000001", "Upgrade mail server", "Planning In Progress", "Move to the new mail server version."},
                {"IDGAA6", "task", "TAS000001", "Back up mail server", "Assigned", "Full backup before the upgrade."},
                {"IDGAA7", "problem", "PBI000001"}, {"IDGAA8", "knownerror", "PKE000001"}, {"IDGAB1", "release", "RLM000001"}};
        for (String[] t : tickets) {
            TicketDetailActivity profile = LoginTestSupport.openTicket(t[0], t[1]);
            assertEquals(t[2], profile.ticket.getDisplayId());
            // record and activity tabs for every type; the resources tab for all but task, change and release
            LoginTestSupport.idleUntil("the tabs of the " + t[1], () -> profile.detailFragment != null && profile.activityFragment != null);
            // The expected value is true unless the type is task, change or release. For "task"
            // the fragment must be null, and the type is used as the failure message.
            assertEquals(t[1], !List.of("task", "change", "release").contains(t[1]), profile.resourcesFragment != null);
            // Only rows with more than three fields have record texts to check, and every one of
            // them must also show Allen Allbrook.
            if (t.length > 3) assertTrue(t[1], recordTab(profile).containsAll(List.of(t[3], t[4], t[5], "Allen Allbrook")));
        }
    }

    @Test
    public void updatesTheStatusWithAReasonThroughTheStatusScreen() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA2", "incident");
        // a tap on the status of the record tab's status section
        recordTab(profile);
        ((Fragment) profile.detailFragment).getView().findViewWithTag("statusSection").findViewById(R.id.statusView).performClick();

        // awaitStarted returns the status screen that the tap on the status view started.
        TicketUpdateBaseActivity screen = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        StatusUpdateFragment update = (StatusUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idleUntil("the statuses", () -> update.statusAdapter != null);
        // The position is looked up by name, so the test does not depend on the order of the
        // statuses.
        int pending = update.statusAdapter.findPositionByName("Pending");
        // The selection is set without animation, and the listener is then called by hand so that
        // the reason row updates now rather than whenever the spinner reports it.
        update.statusSpinner.setSelection(pending, false);
        update.statusItemListener.onItemSelected(update.statusSpinner, null, pending, pending);
        // Pending asks for a reason: the reason row shows the prompt and the reasons of the status
        assertEquals(View.VISIBLE, update.statusReasonLayout.getVisibility());
        // Position 0 of the reason spinner is the prompt, so position 1 is the first reason,
        // "Client Hold", as stored below.
        update.statusReasonSpinner.setSelection(1, false);
        update.reasonItemListener.onItemSelected(update.statusReasonSpinner, null, 1, 1);
        update.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        // Saving finishes the status screen.
        assertTrue(screen.isFinishing());
        // A new intent naming TicketUpdateBaseActivity is passed as the request, rather than the
        // one taken from the queue.
        shadowOf(profile).receiveResult(new Intent(profile, TicketUpdateBaseActivity.class), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        LoginTestSupport.idleUntil("the stored status", () -> "Pending".equals(Store.str(LoginTestSupport.server().store().find("tickets", "IDGAA2"), "status")));
        // The reason is stored inside the ticket's "status" object.
        assertEquals("Client Hold", Store.str(LoginTestSupport.server().store().find("tickets", "IDGAA2").getAsJsonObject("status"), "reason"));
        assertEquals("Pending", profile.ticket.getStatus().getValue());
    }

    @Test
    public void reopensAResolvedIncidentFromTheProfileMenu() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA3", "incident");
        // The reopen menu item also leads to the status screen, where only a note is filled in.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuReopen));

        TicketUpdateBaseActivity screen = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        StatusUpdateFragment update = (StatusUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        update.noteText.setText("The jam is back");
        update.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        shadowOf(profile).receiveResult(new Intent(profile, TicketUpdateBaseActivity.class), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // A reopened incident is expected to go back to Assigned.
        LoginTestSupport.idleUntil("the reopened ticket", () -> "Assigned".equals(Store.str(LoginTestSupport.server().store().find("tickets", "IDGAA3"), "status")));
    }

    @Test
    public void showsTheServiceTargetsOfTheIncident() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA2", "incident");
        Bundle tap = new Bundle();
        // This bundle stands in for a tap on the SLA bar: onValue reads ui_action_type and opens
        // the service-target details.
        tap.putString("ui_action_type", "action_sla_details");
        profile.onValue(tap);

        SLADetailsActivity sla = LoginTestSupport.awaitStarted(SLADetailsActivity.class);
        SLADetailsFragment details = (SLADetailsFragment) sla.getFragmentManager().findFragmentById(android.R.id.content);
        // Incident IDGAA2 has exactly one service target in the stub data.
        assertEquals(1, details.slaListView.getAdapter().getCount());
        View row = details.slaListView.getAdapter().getView(0, null, details.slaListView);
        assertEquals("Incident Resolution Time", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void showsTheProfileOfAnIncidentWhoseServiceTargetHasNoDueTime() {
        // The first service target's endTime is removed before sign-in, so the profile loads a
        // target with no due time.
        LoginTestSupport.server().store().find("tickets", "IDGAA2").getAsJsonArray("serviceTargets").get(0).getAsJsonObject().remove("endTime");
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA2", "incident");
        // the profile is built past the SLA bar: the customer shows
        assertTrue(recordTab(profile).containsAll(List.of("VPN drops connection every hour", "Mary Mann")));
    }

    /** The texts the record tab shows, once it is built. */
    public static List<String> recordTab(TicketDetailActivity profile) {
        // The tab counts as built once main_holder_view has children, not merely once the fragment
        // has a view.
        LoginTestSupport.idleUntil("the record tab", () -> profile.detailFragment != null && ((Fragment) profile.detailFragment).getView() != null
                && ((ViewGroup) ((Fragment) profile.detailFragment).getView().findViewById(R.id.main_holder_view)).getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        // Texts are collected from the whole fragment view, not just main_holder_view.
        addTexts(((Fragment) profile.detailFragment).getView(), texts);
        return texts;
    }

    private static void addTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all of its children, so hidden text
        // never counts as shown.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, such as a Button, adds its text. The walk is depth-first in child
        // order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) addTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
