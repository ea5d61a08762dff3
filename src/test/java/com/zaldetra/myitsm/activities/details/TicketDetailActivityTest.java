package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TicketDetailActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void opensTheProfileOfAnIncidentFromTheServer() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("extraId", "IDGAA1")
                .putExtra("extraType", "incident");
        TicketDetailActivity profile = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();

        LoginTestSupport.idleUntil("the ticket from the server", () -> profile.ticket != null);
        assertEquals("INC000001", profile.ticket.getDisplayId());
        assertEquals("Email not working on laptop", profile.ticket.getSummary());
        LoginTestSupport.idleUntil("the record tab", () -> profile.detailFragment != null);
        assertNotNull(profile.detailFragment);
    }

    @Test
    public void showsTheTimelineOfTheIncident() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA1", "incident");

        LoginTestSupport.idleUntil("the timeline", () -> profile.activityFragment != null
                && profile.activityFragment.timelineAdapter != null
                && profile.activityFragment.timelineAdapter.getCount() >= 2);
        boolean found = false;
        for (int i = 0; i < profile.activityFragment.timelineAdapter.getCount(); i++) {
            com.zaldetra.myitsm.data.model.response.FollowingItem item = profile.activityFragment.timelineAdapter.getItem(i);
            if (item.getNote() != null && "It started after the password change.".equals(item.getNote().getMessage())) found = true;
        }
        assertTrue(found);
    }

    @Test
    public void followsTheTicketFromTheProfileMenu() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA1", "incident");

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.ticket_follow_mi));

        LoginTestSupport.idleUntil("the follow request", () -> profile.ticket.isFollowing());
        assertTrue(LoginTestSupport.server().store().find("tickets", "IDGAA1").get("following").getAsBoolean());

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.ticket_follow_mi));

        LoginTestSupport.idleUntil("the unfollow request", () -> !profile.ticket.isFollowing());
        assertFalse(LoginTestSupport.server().store().find("tickets", "IDGAA1").get("following").getAsBoolean());
    }

    @Test
    public void assignsTheIncidentToMeFromTheProfileMenu() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA3", "incident");
        assertEquals("kim", profile.ticket.getAssignee().getLoginId());

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menu_assign_to_me));

        LoginTestSupport.idleUntil("the assignment", () -> {
            JsonObject stored = LoginTestSupport.server().store().find("tickets", "IDGAA3");
            return stored.has("loginId") && "allen".equals(stored.get("loginId").getAsString());
        });
        assertEquals("allen", profile.ticket.getAssignee().getLoginId());
    }

    private static TicketDetailActivity openProfile(String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("extraId", id)
                .putExtra("extraType", type);
        TicketDetailActivity profile = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
        LoginTestSupport.idleUntil("the ticket from the server", () -> profile.ticket != null);
        return profile;
    }
}
