/*
 * Robolectric tests of the update feed fragment. Each test logs in through LoginTestSupport, waits
 * for the feed's adapter to fill, then opens rows, dismisses the pinned update, or sets options on
 * the filter screen, and checks what the adapter holds. The filter tests take the intent from the
 * feed's filter button, build the filter screen from it, and hand its result back to the home
 * activity with that same intent. feedWithNewComment stores an extra activity on the test server
 * before login, so the first load already contains it.
 */
package com.zaldetra.myitsm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.FilterInLinesActivity;
import com.zaldetra.myitsm.activities.UpdatePanelActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.model.ActivityType;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.request.filter.UpdateFeedFilterModel;

import app.ui.mention.spans.UrlSpan;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdatePanelFragmentTest {

    /**
     * Runs after every test, whether it passed or failed, so each logIn is paired with a stop.
     */
    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * Finds the fragment inside the home activity and waits until its first load has produced at
     * least one row, so callers can read the adapter straight away.
     */
    private static UpdatePanelFragment feedOf(UpdatePanelActivity home) {
        UpdatePanelFragment feed = (UpdatePanelFragment) home.getFragmentManager().findFragmentById(R.id.dashboard_updates_fragment);
        LoginTestSupport.idleUntil("the feed", () -> feed.adapter.getCount() > 0);
        return feed;
    }

    @Test
    public void listsTheFollowedUpdatesAndARowOpensItsRecord() {
        UpdatePanelFragment feed = feedOf(LoginTestSupport.logIn("allen", "allen123"));
        assertEquals(5, feed.adapter.getCount()); // the server's stream for allen, newest first
        FollowingItem first = feed.adapter.getItem(0);
        // Clicks position 0 with a null view and an id of 0, so the click handler has to work from
        // the position alone.
        feed.listView.performItemClick(null, 0, 0);
        // The row click starts the record screen, and this reads that intent from the
        // application's shadow.
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), record.getComponent().getClassName());
        // The extraId extra must carry the clicked item's relatedObject id.
        assertEquals(first.getRelatedObject().getId(), record.getStringExtra("extraId"));
    }

    /** Every row draws; the pinned system update is dismissed with its icon and stays unpinned when the feed reloads. */
    @Test
    public void drawsTheFeedAndDismissesThePinnedUpdate() {
        UpdatePanelFragment feed = feedOf(LoginTestSupport.logIn("allen", "allen123"));
        FollowingItem pinned = null;
        View dismiss = null;
        // Each row is inflated fresh, because the convertView is null. If more than one row shows
        // its dismiss icon, the last one found is kept.
        for (int i = 0; i < feed.adapter.getCount(); i++) {
            View icon = feed.adapter.getView(i, null, feed.listView).findViewById(R.id.updates_item_dismiss);
            if (icon.getVisibility() == View.VISIBLE) {
                pinned = feed.adapter.getItem(i);
                dismiss = icon;
            }
        }
        assertEquals("ACT5", pinned.getId());
        dismiss.performClick();
        // This copy is needed because pinned is reassigned in the loop, so the lambda below cannot
        // capture it directly.
        FollowingItem unpinned = pinned;
        // The test waits on the same item object, so the dismiss click has to update that item's
        // priority in place.
        LoginTestSupport.idleUntil("the unpinned update", () -> unpinned.getPriority() == 0);

        feed.reloadFeed();
        // A reload is complete when there are 5 rows again and the old item object is no longer
        // found in the adapter.
        LoginTestSupport.idleUntil("the reloaded feed", () -> feed.adapter.getCount() == 5 && feed.adapter.getPosition(unpinned) < 0);
        for (int i = 0; i < feed.adapter.getCount(); i++) {
            assertEquals(View.GONE, feed.adapter.getView(i, null, feed.listView).findViewById(R.id.updates_item_dismiss).getVisibility());
        }
    }

    @Test
    public void theFilterNarrowsTheFeed() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        UpdatePanelFragment feed = feedOf(home);
        Intent open = openFilter(home);
        // The screen is built from the feed's own intent, so it starts from the filter the feed
        // passed.
        FilterInLinesActivity filter = Robolectric.buildActivity(FilterInLinesActivity.class, open).setup().get();
        // the user keeps only the notes lines
        ((UpdateFeedFilterModel) filter.filterModel).setShowPrivateNotes(Arrays.asList(true, false));
        // Done must finish the screen with RESULT_OK and a result intent, and the next line checks
        // the result code.
        shadowOf(filter).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // Passing the result back with the original intent lets the home activity match it to its
        // request.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Of the 5 updates, 4 should remain after filtering, and each of them is then checked to
        // be a comment.
        LoginTestSupport.idleUntil("the filtered feed", () -> feed.adapter.getCount() == 4);
        for (int i = 0; i < feed.adapter.getCount(); i++) {
            assertEquals(ActivityType.COMMENT, feed.adapter.getItem(i).getType());
        }
        assertTrue(feed.clearFilterView.isShown() || feed.clearFilterView.getVisibility() == android.view.View.VISIBLE);
    }

    /** A link written in a note shows its name and keeps its address. */
    @Test
    public void aLinkInANoteShowsItsName() {
        UpdatePanelFragment feed = feedWithNewComment("\"note\":{\"message\":\"See @[the guide]|http://localhost/kb/mail|(url) first\"}");
        View row = feed.adapter.getView(0, null, feed.listView);
        Spanned text = (Spanned) ((ExpandableTextView) row.findViewById(R.id.updates_item_fourth_row)).getText();
        // The mention markup @[the guide]|url|(url) has to be rendered as its display text alone.
        assertEquals("See the guide first", text.toString());
        assertEquals("http://localhost/kb/mail", text.getSpans(0, text.length(), UrlSpan.class)[0].url);
    }

    /** A link entity of an update opens the address the server sent, encoded once. */
    @Test
    public void aLinkInAnUpdateKeepsItsAddress() {
        UpdatePanelFragment feed = feedWithNewComment("\"event\":{\"eventType\":\"status-change\",\"summary\":\"Link\",\"description\":\"Read the guide\",\"labelTemplate\":\"Read {0}\","
                + "\"entities\":[{\"type\":\"url\",\"entityId\":\"http%3A%2F%2Flocalhost%2Fkb%2Fc%2B%2B\",\"displayValue\":\"the guide\"}]}");
        int position = 0;
        // The row holding the new update is found by its summary, not assumed to be at position 0.
        while (feed.adapter.getItem(position).getEvent() == null || !"Link".equals(feed.adapter.getItem(position).getEvent().getSummary())) {
            position++;
        }
        View row = feed.adapter.getView(position, null, feed.listView);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.updates_item_third_row)).getText();
        // The {0} in labelTemplate is replaced by the entity's displayValue.
        assertEquals("Read the guide", text.toString());
        assertEquals("http://localhost/kb/c++", text.getSpans(0, text.length(), UrlSpan.class)[0].url);
    }

    /** With every option of the filter screen ticked, the feed still shows every update, notes too. */
    @Test
    public void everyFilterOptionTickedShowsTheWholeFeed() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        UpdatePanelFragment feed = feedOf(home);
        Intent open = openFilter(home);
        FilterInLinesActivity filter = Robolectric.buildActivity(FilterInLinesActivity.class, open).setup().get();
        BaseAdapter options = filter.inLinesDialog.adapter;
        for (int i = 0; i < options.getCount(); i++) {
            // Clicking each option row of the dialog ticks it. The views are made without a
            // parent.
            options.getView(i, null, null).performClick();
        }
        shadowOf(filter).clickMenuItem(R.id.action_done);

        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The row count is 5 both before and after the reload, so the test waits for the progress
        // toggle to return to CONTENT instead.
        LoginTestSupport.idleUntil("the reloaded feed", () -> feed.progressToggle.state == ProgressShowToggle.State.CONTENT);
        assertEquals(5, feed.adapter.getCount());
    }

    /** A filter chosen before a rotation of the filter screen still narrows the feed after Done. */
    @Test
    public void theFilterSurvivesARotation() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        UpdatePanelFragment feed = feedOf(home);
        Intent open = openFilter(home);
        // The controller is kept so that recreate can be called. After recreate, get() returns the
        // new instance, which is why the lines below call it again.
        ActivityController<FilterInLinesActivity> filter = Robolectric.buildActivity(FilterInLinesActivity.class, open).setup();
        ((UpdateFeedFilterModel) filter.get().filterModel).setShowPrivateNotes(Arrays.asList(true, false));

        filter.recreate();
        shadowOf(filter.get()).clickMenuItem(R.id.action_done);
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(filter.get()).getResultIntent());
        LoginTestSupport.idleUntil("the filtered feed", () -> feed.adapter.getCount() == 4);
    }

    /** The feed's filter button opens the filter screen: its intent. */
    private static Intent openFilter(UpdatePanelActivity home) {
        home.findViewById(R.id.show_filter).performClick();
        // The start is read as a for-result start so that receiveResult can match the returned
        // intent to it.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FilterInLinesActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** From login, the feed with a new comment of allen's on INC000001 that carries the given JSON members. */
    private static UpdatePanelFragment feedWithNewComment(String members) {
        // The given members are spliced in before the closing brace, so they must form valid JSON
        // members without a leading comma.
        JsonObject comment = JsonParser.parseString("{\"type\":\"comment\",\"author\":{\"loginId\":\"allen\",\"fullName\":\"Allen Allbrook\"},"
                + "\"relatedObject\":{\"id\":\"IDGAA1\",\"displayId\":\"INC000001\",\"type\":\"incident\",\"title\":\"Email not working on laptop\"},"
                + members + "}").getAsJsonObject();
        // Stamping the comment with the current time makes it the newest activity on the server.
        comment.addProperty("createDate", System.currentTimeMillis());
        // The comment is stored before logIn, so the feed's first load includes it.
        LoginTestSupport.server().store().add("activities", comment, null);
        return feedOf(LoginTestSupport.logIn("allen", "allen123"));
    }
}
