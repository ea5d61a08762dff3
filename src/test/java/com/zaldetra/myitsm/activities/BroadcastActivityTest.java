/*
 * Creates a broadcast from the home screen's drawer and checks it both in the server store and in
 * the home feed. The audience field searches asynchronously after typing stops and offers a
 * company and its site; the test taps the site and then the company to check that the company
 * target keeps no earlier site. The new record is read as the second stored broadcast. The home
 * feed's UpdatePanelFragment then loads newer items until the broadcast comes first.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.ActivityType;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.fragments.BroadcastFragment;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

import app.adapters.NavDrawerAdapter;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BroadcastActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void createsABroadcastForACompanyThatShowsInTheFeed() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        home.handleDrawerItemClick(new NavDrawerAdapter.MenuItem2(5)); // create > broadcast
        // The drawer click starts BroadcastActivity, and its form fragment sits in R.id.left.
        BroadcastActivity screen = LoginTestSupport.awaitStarted(BroadcastActivity.class);
        BroadcastFragment form = (BroadcastFragment) screen.getFragmentManager().findFragmentById(R.id.left);

        // A partial company name starts the audience search.
        form.audienceField.setText("Petr");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search waits for the typing to stop
        LoginTestSupport.idleUntil("the audience found", () -> form.audienceField.getAdapter() != null
                && form.audienceField.getAdapter().getCount() == 2); // the company, then its site
        form.audienceField.getOnItemClickListener().onItemClick(null, null, 1, 1); // first the site,
        form.audienceField.getOnItemClickListener().onItemClick(null, null, 0, 0); // then the company, as the suggestion list hands on a tap
        form.headlineField.setText("Mail maintenance tonight");
        form.messageField.setText("Mail is down from 22:00 to 23:00.");
        form.endDateField.performClick();
        // January 15 of next year is always after today, so the end date is later than the start
        // date, as the last store check requires; month 0 is January in the picker's numbering.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        form.onDateSet(null, nextYear, 0, 15); // as the date picker answers

        // Presses create by calling onOptionsItemSelected directly with a RoboMenuItem.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        // The store starts with one broadcast, so a count of two means the new one is stored, at
        // index 1.
        LoginTestSupport.idleUntil("the broadcast on the server", () -> LoginTestSupport.server().store().all("broadcasts").size() == 2);
        JsonObject made = LoginTestSupport.server().store().all("broadcasts").get(1);
        assertEquals("Mail maintenance tonight", made.get("title").getAsString());
        assertEquals("Petramco", made.getAsJsonArray("targets").get(0).getAsJsonObject().get("company").getAsString());
        JsonElement site = made.getAsJsonArray("targets").get(0).getAsJsonObject().get("site");
        // A site that is absent and one that is JSON null both count as no site.
        assertTrue("the company's audience carries no earlier site: " + site, site == null || site.isJsonNull());
        assertTrue(made.get("broadcastEndDate").getAsLong() > made.get("broadcastStartDate").getAsLong());

        UpdatePanelFragment feed = (UpdatePanelFragment) home.getFragmentManager().findFragmentById(R.id.dashboard_updates_fragment);
        // Waits until the feed has shown items, then asks for newer ones.
        LoginTestSupport.idleUntil("the feed", () -> feed.adapter.getCount() > 0);
        feed.loadNewerItems();
        // Polls until the top feed item is a broadcast whose related object carries the new
        // headline.
        LoginTestSupport.idleUntil("the broadcast in the feed", () -> {
            FollowingItem first = feed.adapter.getItem(0);
            return first.getType() == ActivityType.BROADCAST && "Mail maintenance tonight".equals(first.getRelatedObject().getTitle());
        });
    }
}
