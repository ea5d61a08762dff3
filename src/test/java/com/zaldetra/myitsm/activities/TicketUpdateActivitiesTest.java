/*
 * Drives the ticket profile's remaining jobs through the real screens: timeline replies and asset
 * links, a note with an attachment, field updates, restart and assign-as. A field update follows
 * one path: openProfile, then edit or editProblem opens the form, and the form opens a field
 * screen for a result. The save helpers then hand each result back by hand, since Robolectric only
 * records activities started for a result. Each update test waits for the store to hold the new
 * value and for the profile to reload it. Other tests check that screens and a widget unbind their
 * data service when closed or detached.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.components.widget.WOLocationWidget;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.AddNoteFragment;
import com.zaldetra.myitsm.fragments.AssigneeUpdateFragment;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;
import com.zaldetra.myitsm.fragments.ChangeDateUpdateFragment;
import com.zaldetra.myitsm.fragments.ChangeLocationFragment;
import com.zaldetra.myitsm.fragments.IncidentPriorityUpdateFragment;
import com.zaldetra.myitsm.fragments.PersonUpdateFragment;
import com.zaldetra.myitsm.fragments.RootCauseUpdateFragment;
import com.zaldetra.myitsm.dialogs.DateTimePickerFragment;

import app.adapters.AssetProfileClickListener;
import app.resources.ViewIds;
import app.util2.FilePickerLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import stubserver.Store;

/** The remaining jobs of the ticket profile: replies, a note with an attachment, field updates, restart and assign-as. */
@RunWith(RobolectricTestRunner.class)
public class TicketUpdateActivitiesTest {

    /**
     * Runs after every test, failing ones too, to stop what logIn set up.
     */
    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void opensTheRepliesOfANoteFromTheTimeline() {
        LoginTestSupport.logIn("allen", "allen123");
        // a reply from the customer under Allen's note
        JsonObject act = LoginTestSupport.server().store().find("activities", "ACT2");
        // The reply is written into the stored activity before the profile opens, so the profile's
        // first timeline load already carries it; repliesCount is set on the note alongside.
        act.add("replies", JsonParser.parseString("[{\"id\":\"ACT2R\",\"type\":\"comment\",\"createDate\":1700180900000,"
                + "\"author\":{\"loginId\":\"mary\",\"fullName\":\"Mary Mann\"},\"note\":{\"message\":\"The profile works again.\"}}]"));
        act.getAsJsonObject("note").addProperty("repliesCount", 1);
        TicketDetailActivity profile = openProfile("IDGAA1", "incident");
        // The timeline fragment and its adapter are created after the profile loads, and position
        // returns -1 until an item with replies is listed.
        LoginTestSupport.idleUntil("the timeline", () -> profile.activityFragment != null && profile.activityFragment.timelineAdapter != null
                && position(profile.activityFragment, i -> !i.getReplies().isEmpty()) >= 0);

        ActivityFragment timeline = profile.activityFragment;
        // A fresh row is drawn for that item; it shows the last reply's text and a link to the
        // earlier replies.
        View row = timeline.timelineAdapter.getView(position(timeline, i -> !i.getReplies().isEmpty()), null, timeline.timelineList);
        assertEquals("The profile works again.", ((TextView) row.findViewById(R.id.lastReplyText)).getText().toString());
        row.findViewById(R.id.previousReplyLink).performClick();

        // The link starts the responses screen, which shows the flagged note on top and its
        // replies as the list.
        ResponsesActivity responses = LoginTestSupport.awaitStarted(ResponsesActivity.class);
        ActivityFragment replies = (ActivityFragment) responses.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(replies.flagReviewMode);
        // the note heads the screen, its replies are the list
        assertEquals("Checking the mail profile now.", replies.flaggedItem.getNote().getMessage());
        assertEquals(1, replies.timelineAdapter.getCount());
        assertEquals("The profile works again.", replies.timelineAdapter.getItem(0).getNote().getMessage());
    }

    @Test
    public void linksEachAssetOfASocialNoteInTheTimeline() {
        LoginTestSupport.logIn("allen", "allen123");
        JsonObject note = LoginTestSupport.server().store().find("activities", "ACT2").getAsJsonObject("note");
        // Each @[display id]|asset id|(asset) token in the message is shown as just its display id
        // and linked to its asset: "@[PRN-7]|a1b2|(asset)" becomes "PRN-7" pointing at a1b2.
        note.addProperty("message", "See @[PRN-7]|a1b2|(asset) and @[SRV-2]|c3d4|(asset)");
        // The predicate below finds this note by its work note type id.
        note.addProperty("workNoteTypeId", "POI0001");
        TicketDetailActivity profile = openProfile("IDGAA1", "incident");
        Predicate<FollowingItem> social = i -> i.getNote() != null && "POI0001".equals(i.getNote().getWorkNoteTypeId());
        LoginTestSupport.idleUntil("the timeline", () -> profile.activityFragment != null && profile.activityFragment.timelineAdapter != null
                && position(profile.activityFragment, social) >= 0);

        ActivityFragment timeline = profile.activityFragment;
        View row = timeline.timelineAdapter.getView(position(timeline, social), null, timeline.timelineList);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.expandable_text)).getText();
        assertEquals("See PRN-7 and SRV-2", text.toString());
        // each display id links to its own asset
        for (String[] asset : new String[][] {{"PRN-7", "a1b2"}, {"SRV-2", "c3d4"}}) {
            // indexOf finds the first occurrence, which is the only one here because the two
            // display ids differ and each appears once.
            int start = text.toString().indexOf(asset[0]);
            // Spans are read over exactly the display id's range; a single span with that start
            // and end shows the link covers the id and nothing beside it.
            AssetProfileClickListener[] links = text.getSpans(start, start + asset[0].length(), AssetProfileClickListener.class);
            assertEquals(1, links.length);
            assertEquals(asset[1], links[0].assetId);
            assertEquals(start, text.getSpanStart(links[0]));
            assertEquals(start + asset[0].length(), text.getSpanEnd(links[0]));
        }
    }

    @Test
    public void postsAWorkNoteWithAnAttachmentThatTheTimelineShows() throws Exception {
        LoginTestSupport.logIn("allen", "allen123");
        // The note screen is opened through AddNoteActivityTest's helpers, which also hand over
        // its fragment.
        AddNoteActivity screen = AddNoteActivityTest.openOnIncident();
        AddNoteFragment note = AddNoteActivityTest.fragment(screen);

        // blank text: Post stays disabled
        note.noteText.setText("   ");
        // The menu is taken first and re-prepared by invalidateOptionsMenu and an idle, so the
        // item reflects the whitespace-only text.
        Menu menu = shadowOf(screen).getOptionsMenu();
        screen.invalidateOptionsMenu();
        LoginTestSupport.idle();
        assertFalse(menu.findItem(R.id.action_post).isEnabled());

        // the file picker's result, as the picker hands it on
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "outlook.log");
        // The file gets real content, so the URI in the picker's result points at readable bytes.
        Files.write(log.toPath(), "connect failed".getBytes());
        // RESULT_OK with the file's URI as the intent data is the shape of a picker result; the
        // fragment must then hold exactly one attachment.
        FilePickerLauncher.handlePickResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)), note, 0);
        assertEquals(1, note.getAttachmentUris().size());
        note.noteText.setText("Log of the failed connects");
        note.onOptionsItemSelected(new RoboMenuItem(R.id.action_post));

        // noteOf scans all stored activities, so it finds the note wherever the store placed it.
        LoginTestSupport.idleUntil("the stored note", () -> noteOf("Log of the failed connects") != null);
        JsonObject stored = noteOf("Log of the failed connects").getAsJsonObject("note");
        assertEquals("outlook.log", Store.str(stored.getAsJsonArray("attachments").get(0).getAsJsonObject(), "fileName"));

        // The profile is opened only after the note is stored, so its timeline loads the new note
        // with the attachment's name.
        TicketDetailActivity profile = openProfile("IDGAA1", "incident");
        LoginTestSupport.idleUntil("the note in the timeline", () -> profile.activityFragment != null && profile.activityFragment.timelineAdapter != null
                && position(profile.activityFragment, i -> i.getNote() != null && "Log of the failed connects".equals(i.getNote().getMessage())) >= 0);
        FollowingItem shown = profile.activityFragment.timelineAdapter.getItem(
                position(profile.activityFragment, i -> i.getNote() != null && "Log of the failed connects".equals(i.getNote().getMessage())));
        assertEquals("outlook.log", shown.getNote().getAttachments().get(0).getName());
    }

    @Test
    public void updatesThePriorityFromImpactAndUrgencyThroughTheEditForm() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA1", "incident");
        CustEditTicketActivity form = edit(profile);
        // tap builds the bundle a field widget hands the form, and "priority" makes the form open
        // the priority screen for a result.
        form.onValue(tap("priority"));

        TicketUpdateBaseActivity screen = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        IncidentPriorityUpdateFragment update = (IncidentPriorityUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // The spinner listeners need the fragment's data manager, so the test waits until it is
        // bound.
        LoginTestSupport.idleUntil("the priority service", () -> update.dataManager.isBound());
        // setSelection with animate false only sets the spinner position; the listener is then
        // called directly, so the fragment reacts at once instead of waiting for the spinner to
        // report the change.
        update.impactSpinner.setSelection(0, false);
        update.impactSelectedListener.onItemSelected(update.impactSpinner, null, 0, 0);
        update.urgencySpinner.setSelection(0, false);
        update.urgencySelectedListener.onItemSelected(update.urgencySpinner, null, 0, 0);
        // the server works the priority out of impact and urgency
        LoginTestSupport.idleUntil("the calculated priority", () -> "Critical".equals(update.getPriorityName()));
        update.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        save(profile, form, screen);

        // Index 0 of each spinner ends up in the store as "1-Extensive/Widespread" for impact and
        // "1-Critical" for urgency.
        LoginTestSupport.idleUntil("the stored priority", () -> "1-Extensive/Widespread".equals(Store.str(ticket("IDGAA1"), "impact")));
        assertEquals("1-Critical", Store.str(ticket("IDGAA1"), "urgency"));
        // The profile reloads the ticket after the form's result reaches it, and profile.ticket
        // may be null while that load runs.
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && "Critical".equals(profile.ticket.getPriority()));
    }

    @Test
    public void changesTheServiceTypeThroughTheEditForm() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA1", "incident");
        CustEditTicketActivity form = edit(profile);
        form.onValue(tap("action_servicetype_selection"));

        TicketUpdateBaseActivity screen = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        com.zaldetra.myitsm.fragments.ServiceTypeUpdateFragment update =
                (com.zaldetra.myitsm.fragments.ServiceTypeUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // indexOfName finds the entry by its name, so the test does not depend on the order of the
        // service types.
        update.serviceTypeSpinner.setSelection(update.serviceTypeAdapter.indexOfName("Infrastructure Event"), false);
        update.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        save(profile, form, screen);

        LoginTestSupport.idleUntil("the stored service type", () -> "Infrastructure Event".equals(Store.str(ticket("IDGAA1"), "serviceType")));
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && "Infrastructure Event".equals(profile.ticket.getServiceType()));
    }

    @Test
    public void assignsAnotherPersonThroughTheAssigneeScreen() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA1", "incident");
        CustEditTicketActivity form = edit(profile);
        form.onValue(tap("assignee"));

        // The assignee field opens its own activity, whose fragment sits in the layout under
        // assignee_update_fragment.
        AssigneeUpdateActivity screen = LoginTestSupport.awaitStarted(AssigneeUpdateActivity.class);
        AssigneeUpdateFragment pick = (AssigneeUpdateFragment) screen.getFragmentManager().findFragmentById(R.id.assignee_update_fragment);
        // Allen holds the ticket, so the screen opens on "assign to me"; unchecking it lists the group's people
        LoginTestSupport.idleUntil("the assign-to-me search", () -> pick.assigneeAdapter != null);
        assertTrue(pick.assignToMeCheckBox.isChecked());
        pick.assignToMeCheckBox.setChecked(false);
        // the search runs once typing has paused (a delayed message), so the clock moves on while waiting
        LoginTestSupport.idleUntil("the assignees", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return kim(pick) >= 0;
        });
        int kim = kim(pick);
        // kim(pick) gives the row index of the wanted person, found by login id, and clicking that
        // row selects them.
        pick.assigneeAdapter.getView(kim, null, pick.assigneeListView).performClick();
        pick.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        save(profile, form, screen);

        // The stored ticket's loginId field holds the chosen assignee.
        LoginTestSupport.idleUntil("the stored assignee", () -> "kim".equals(Store.str(ticket("IDGAA1"), "loginId")));
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && "kim".equals(profile.ticket.getAssignee().getLoginId()));
    }

    @Test
    public void closingTheAssigneeScreenReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        CustEditTicketActivity form = edit(openProfile("IDGAA1", "incident"));
        form.onValue(tap("assignee"));
        AssigneeUpdateActivity screen = LoginTestSupport.awaitStarted(AssigneeUpdateActivity.class);
        AssigneeUpdateFragment pick = (AssigneeUpdateFragment) screen.getFragmentManager().findFragmentById(R.id.assignee_update_fragment);
        // Waiting for the bound helper makes sure there is a connection to release.
        LoginTestSupport.idleUntil("the bound assignee screen", () -> pick.serviceHelper.isBound());

        // The instrumentation calls onDestroy on the screen directly, without an activity
        // controller.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // The application's recorded unbound connections must include the screen's serviceHelper.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(pick.serviceHelper));
    }

    @Test
    public void aWorkOrderLocationWidgetLeavingTheFormReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        CustEditTicketActivity form = edit(openProfile("IDGAA4", "workorder"));
        // The widget is built with the form as its context and added to the form's content view,
        // which attaches it to the window.
        WOLocationWidget location = new WOLocationWidget(form, true, "location");
        ((ViewGroup) form.findViewById(android.R.id.content)).addView(location);
        // The widget binds only after attachment, so the test waits for its repository.
        LoginTestSupport.idleUntil("the bound widget", location.locationRepository::isBound);

        ((ViewGroup) location.getParent()).removeView(location);
        // Detaching the widget on its own, with the form still open, must unbind its repository.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(location.locationRepository));
        // attached again, it binds again
        ((ViewGroup) form.findViewById(android.R.id.content)).addView(location);
        // The same widget binds again when re-attached, so binding follows attachment and not
        // construction.
        LoginTestSupport.idleUntil("the widget bound again", location.locationRepository::isBound);
    }

    @Test
    public void restartsACancelledChangeFromTheProfileMenu() {
        LoginTestSupport.logIn("allen", "allen123");
        JsonObject change = ticket("IDGAA5");
        // The stored change is set to Cancelled with a previous status before the profile opens,
        // so the profile's menu is built for a cancelled change.
        change.add("status", JsonParser.parseString("{\"value\":\"Cancelled\"}"));
        change.add("previousStatus", JsonParser.parseString("{\"value\":\"Planning In Progress\"}"));
        TicketDetailActivity profile = openProfile("IDGAA5", "change");
        // Restart and Resume live in the "show more" item's sub menu, and a cancelled change must
        // offer Restart only.
        Menu more = shadowOf(profile).getOptionsMenu().findItem(R.id.ticket_detail_show_more_mi).getSubMenu();
        assertNotNull(more.findItem(R.id.menuRestart));
        assertNull(more.findItem(R.id.menuResume));

        profile.onOptionsItemSelected(more.findItem(R.id.menuRestart));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Restart asks for confirmation before anything is sent.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server moves the change to In Progress.
        LoginTestSupport.idleUntil("the restarted change", () -> "In Progress".equals(Store.str(ticket("IDGAA5"), "status")));
        // the profile opens again on the restarted change
        TicketDetailActivity again = LoginTestSupport.awaitStarted(TicketDetailActivity.class);
        // The old profile finishes and a new one is started on the same change, which then shows
        // the new status.
        assertTrue(profile.isFinishing());
        LoginTestSupport.idleUntil("the change's new status", () -> again.ticket != null && "In Progress".equals(again.ticket.getStatus().getValue()));
    }

    @Test
    public void assignsTheWorkOrderToMeAsManagerFromTheProfileMenu() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA4", "workorder");
        Menu more = shadowOf(profile).getOptionsMenu().findItem(R.id.ticket_detail_show_more_mi).getSubMenu();
        // For a work order, the item's title is the assign-to-me-as-manager string.
        assertEquals(profile.getString(R.string.menu_assign_to_me_manager), more.findItem(R.id.menu_assign_to_me_as).getTitle().toString());

        // taken before the touch: on a slow machine the reload can land in the same idle as the update
        com.zaldetra.myitsm.data.model.response.TicketItem before = profile.ticket;
        profile.onOptionsItemSelected(more.findItem(R.id.menu_assign_to_me_as));

        // The store's managerLoginId shows that the update landed, and the profile's ticket
        // already carries the manager before any reload.
        LoginTestSupport.idleUntil("the stored manager", () -> "allen".equals(Store.str(ticket("IDGAA4"), "managerLoginId")));
        assertEquals("allen", profile.ticket.getManager().getLoginId());
        // the profile reloads the work order with allen's group as its manager group
        LoginTestSupport.idleUntil("the reloaded work order", () -> profile.ticket != before && profile.ticket.getManagerGroup() != null);
        // The manager group is the logged-in user's group, named Service Desk in the server's
        // data.
        assertEquals("Service Desk", profile.ticket.getManagerGroup().getName());
    }

    @Test
    public void setsTheProblemsOperationalCategoryFromTheServersTiers() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA7", "problem");
        EditProblemActivity form = editProblem(profile);
        // the first row of the form's categories is the operational one
        form.categorizationTierLayout.getChildAt(0).findViewById(R.id.valueTextView).performClick();

        // The tier row opens the categorization screen for a result.
        TicketUpdateBaseActivity screen = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        CategorizationUpdateFragment tiers = (CategorizationUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // The tiers are browsed through the category service, so its binding is awaited.
        LoginTestSupport.idleUntil("the category service", () -> tiers.categoryService.isBound());
        // The first browse row opens the first tier's values; the list then holds two entries, and
        // the first is Failure.
        tiers.browseLayout.getChildAt(0).findViewById(R.id.valueTextView).performClick();
        LoginTestSupport.idleUntil("the first tier's values", () -> tiers.listLayout.getChildCount() == 2);
        assertEquals("Failure", ((TextView) tiers.listLayout.getChildAt(0).findViewById(R.id.labelTextView)).getText().toString());
        // Clicking Failure chooses it, and the save then returns the categorization to the form.
        tiers.listLayout.getChildAt(0).performClick();
        tiers.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        save(profile, form, screen);

        // operationalTier1 reads tier 1 of the stored categorization named "operational".
        LoginTestSupport.idleUntil("the stored category", () -> "Failure".equals(operationalTier1(ticket("IDGAA7"))));
        // The reloaded ticket's categorizations list has the operational one at index 0, with tier
        // 1 under operationCategoryTier1.
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && profile.ticket.getCategorizations() != null
                && "Failure".equals(profile.ticket.getCategorizations().get(0).getTiers().get("operationCategoryTier1")));
    }

    @Test
    public void picksTheProblemsRootCauseFromTheServersList() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA7", "problem");
        EditProblemActivity form = editProblem(profile);
        form.rootCauseView.performClick();

        TicketUpdateBaseActivity screen = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        RootCauseUpdateFragment pick = (RootCauseUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // The root cause list is filled from the server and holds two entries; the second one is
        // picked.
        LoginTestSupport.idleUntil("the root causes", () -> pick.rootCauseAdapter != null && pick.rootCauseAdapter.getCount() == 2);
        pick.rootCauseAdapter.getView(1, null, pick.rootCauseListView).performClick();
        pick.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        save(profile, form, screen);

        // The second entry is stored as Configuration.
        LoginTestSupport.idleUntil("the stored root cause", () -> "Configuration".equals(Store.str(ticket("IDGAA7"), "rootCause")));
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && "Configuration".equals(profile.ticket.getRootCause()));
    }

    @Test
    public void movesTheProblemsTargetDateWithThePicker() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA7", "problem");
        EditProblemActivity form = editProblem(profile);
        // The click opens a DateTimePickerFragment, and idling commits the fragment so it can be
        // found by its tag.
        form.targetDateView.performClick();
        LoginTestSupport.idle();

        DateTimePickerFragment picker = (DateTimePickerFragment) form.getFragmentManager().findFragmentByTag(DateTimePickerFragment.TAG);
        // updateDate takes a zero-based month, which Calendar.MARCH matches.
        picker.datePicker.updateDate(2027, java.util.Calendar.MARCH, 15);
        // Confirming copies the picked date into form.targetDate.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked instant is captured after confirming, so the stored value can be compared to
        // the exact millisecond.
        long picked = form.targetDate.getTimeInMillis();
        assertEquals(15, form.targetDate.get(java.util.Calendar.DAY_OF_MONTH));
        // The target date is a field of the form itself, so there is no field screen result to
        // hand back and the two-argument save is used.
        save(profile, form);

        LoginTestSupport.idleUntil("the stored target date", () -> picked == ticket("IDGAA7").get("targetDate").getAsLong());
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && profile.ticket.getTargetDate() == picked);
    }

    @Test
    public void schedulesAChangeThroughItsDatesScreen() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA5", "change");
        CustEditTicketActivity form = edit(profile);
        form.onValue(tap("scheduledDates"));

        TicketUpdateBaseActivity screen = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        ChangeDateUpdateFragment dates = (ChangeDateUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // start and end, each with the date picker the screen opens
        for (TextView edge : new TextView[]{dates.startDateView, dates.endDateView}) {
            // Both date fields open a picker under the same fragment tag, one after the other; the
            // start gets the 15th and the end the 16th.
            edge.performClick();
            LoginTestSupport.idle();
            DateTimePickerFragment picker = (DateTimePickerFragment) screen.getFragmentManager().findFragmentByTag(DateTimePickerFragment.TAG);
            picker.datePicker.updateDate(2027, java.util.Calendar.MARCH, edge == dates.startDateView ? 15 : 16);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the dialog close and the range update before the next field is clicked.
            LoginTestSupport.idle();
        }
        long start = dates.dateRange.getStartDate().getTimeInMillis(), end = dates.dateRange.getEndDate().getTimeInMillis();
        assertEquals(16, dates.dateRange.getEndDate().get(java.util.Calendar.DAY_OF_MONTH));
        dates.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        save(profile, form, screen);

        // has() is checked first because the stored ticket has no scheduledStartDate until the
        // save lands.
        LoginTestSupport.idleUntil("the stored dates", () -> ticket("IDGAA5").has("scheduledStartDate") && start == ticket("IDGAA5").get("scheduledStartDate").getAsLong());
        assertEquals(end, ticket("IDGAA5").get("scheduledEndDate").getAsLong());
        // equals on a boxed start lets a still-null scheduled start date on the reloaded ticket
        // give false instead of an unboxing NullPointerException.
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && Long.valueOf(start).equals(profile.ticket.getScheduledStartDate()));
        // the saved change the form hands back keeps the user's rights: Edit stays in the menu
        profile.invalidateOptionsMenu();
        // Idling after invalidateOptionsMenu rebuilds the menu from the change the form handed
        // back.
        LoginTestSupport.idle();
        assertNotNull(shadowOf(profile).getOptionsMenu().findItem(R.id.ticket_detail_show_more_mi).getSubMenu().findItem(R.id.menuEdit));
    }

    /** The customer screen keeps the customer's site while its region and site group lists load. */
    @Test
    public void theCustomerScreenKeepsTheCustomersSite() {
        LoginTestSupport.logIn("allen", "allen123");
        // Two regions and two site groups are added. The customer's region and site group are each
        // the second one added, so a selection that fell back to the first entry would show as a
        // changed value.
        Store store = LoginTestSupport.server().store();
        for (String[] f : new String[][] {{"region", "Europe"}, {"region", "Americas"}, {"siteGroup", "North campus"}, {"siteGroup", "Main campus"}}) {
            store.add("foundation", JsonParser.parseString("{\"foundationType\":\"" + f[0] + "\",\"name\":\"" + f[1] + "\"}").getAsJsonObject(), null);
        }
        com.zaldetra.myitsm.data.model.Person mary = new com.google.gson.Gson().fromJson("{\"loginId\":\"mary\",\"firstName\":\"Mary\",\"lastName\":\"Mann\","
                + "\"company\":{\"name\":\"Petramco\"},\"phone\":\"555-0102\",\"site\":{\"id\":\"STE1\",\"siteId\":\"STE1\",\"name\":\"Headquarters\","
                + "\"companyName\":\"Petramco\",\"region\":\"Americas\",\"siteGroup\":\"Main campus\"}}", com.zaldetra.myitsm.data.model.Person.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TicketUpdateBaseActivity.class);
        Bundle data = new Bundle();
        data.putString("extraId", "IDGAA1");
        data.putString("extraType", "incident");
        // The customer travels in the bundle through IntentDataHelper under extraCustomer, beside
        // the company and the customer edit operation.
        com.zaldetra.myitsm.data.IntentDataHelper.put(data, mary, "extraCustomer");
        data.putSerializable("extraCustomerCompany", "Petramco");
        data.putString("extraEditOperationType", "customer");
        open.putExtras(data);
        // with a screen reader on, Android reports the selection each new adapter gets after the listener is back
        shadowOf((android.view.accessibility.AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        TicketUpdateBaseActivity screen = org.robolectric.Robolectric.buildActivity(TicketUpdateBaseActivity.class, open).setup().get();
        PersonUpdateFragment customer = (PersonUpdateFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // Both lists count as loaded once each holds the two entries added above.
        LoginTestSupport.idleUntil("the region and site group lists", () -> customer.regions.size() == 2 && customer.siteGroups.size() == 2);
        // Advancing the clock by 100 ms lets posted selection callbacks run before the fragment's
        // site and site group are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("Main campus", customer.siteGroup);
        assertNotNull(customer.site);
        assertEquals("Headquarters", customer.site.getName());
    }

    @Test
    public void placesTheProblemAtASiteOfItsCompany() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA7", "problem");
        EditProblemActivity form = editProblem(profile);
        // The location field opens the location screen for a result.
        form.locationValueView.performClick();

        TicketUpdateBaseActivity screen = LoginTestSupport.awaitStarted(TicketUpdateBaseActivity.class);
        ChangeLocationFragment location = (ChangeLocationFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idleUntil("the location service", () -> location.serviceConnector.isBound());
        // The site field lists the sites of the problem's company in the screen's own list.
        location.siteView.performClick();
        // "none" and the one site of the problem's company (Petramco)
        LoginTestSupport.idleUntil("the sites", () -> location.adapter != null && location.adapter.getCount() == 2);
        // Row 0 is the "none" entry, so row 1 is the company's site.
        location.adapter.getView(1, null, location.listView).performClick();
        // The first save commits the site choice inside the location screen, as the site field
        // then shows. The second save finishes the screen, which save then checks.
        location.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        assertEquals("Headquarters", location.siteView.getText().toString());
        location.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_save));
        save(profile, form, screen);

        // The stored location holds the site name, and the reloaded ticket's location carries the
        // site id STE1.
        LoginTestSupport.idleUntil("the stored location", () -> "Headquarters".equals(Store.str(ticket("IDGAA7"), "location")));
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && profile.ticket.getLocation() != null
                && "STE1".equals(profile.ticket.getLocation().getSiteId()));
    }

    @Test
    public void namesTheServiceThatTheProblemAffects() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = openProfile("IDGAA7", "problem");
        EditProblemActivity form = editProblem(profile);
        // the service field searches the assets as the user types
        form.affectedServicesField.setText("mail");
        // The search runs after a delay, so each poll advances the clock by 100 ms until exactly
        // one service matches "mail".
        LoginTestSupport.idleUntil("the services found", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return form.affectedServicesField.getAdapter() != null && form.affectedServicesField.getAdapter().getCount() == 1;
        });
        // The item click listener is called as if the dropdown had been tapped; a ListView
        // carrying the field's adapter is passed as its parent, with position 0 the only match.
        android.widget.ListView dropDown = new android.widget.ListView(form);
        dropDown.setAdapter(form.affectedServicesField.getAdapter());
        form.assetItemClickListener.onItemClick(dropDown, null, 0, 0);
        save(profile, form);

        // The chosen service is stored as impactedService with reconciliation id RE2.
        LoginTestSupport.idleUntil("the stored service", () -> "RE2".equals(Store.str(ticket("IDGAA7").getAsJsonObject("impactedService"), "reconciliationId")));
        LoginTestSupport.idleUntil("the reloaded profile", () -> profile.ticket != null && profile.ticket.getImpactedService() != null
                && "mail-srv-01".equals(((com.zaldetra.myitsm.data.model.response.AssetItemObject) profile.ticket.getImpactedService()).getName()));
    }

    private static TicketDetailActivity openProfile(String id, String type) {
        // The menu is invalidated and the looper idled, so the options menu is built before tests
        // read it through shadowOf.
        TicketDetailActivity profile = LoginTestSupport.openTicket(id, type);
        profile.invalidateOptionsMenu();
        LoginTestSupport.idle();
        return profile;
    }

    /** The profile's Edit item opens the edit form of the ticket. */
    private static CustEditTicketActivity edit(TicketDetailActivity profile) {
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuEdit));
        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        // The form counts as ready once its service holder is bound.
        LoginTestSupport.idleUntil("the edit form", () -> form.serviceHolder.isBound());
        return form;
    }

    /** What a field's widget hands the form when tapped. */
    private static Bundle tap(String action) {
        Bundle b = new Bundle();
        // The action name travels under the "ui_action_type" key.
        b.putString("ui_action_type", action);
        return b;
    }

    /** The field screen's result goes back to the form, the form is saved and its result goes back to the profile. */
    private static void save(TicketDetailActivity profile, Activity form, Activity screen) {
        // The field screen must have finished after its own save, or there would be no result to
        // hand on.
        assertTrue(screen.isFinishing());
        // A fresh intent naming the screen's class is enough here, because it matches the intent
        // the form started the screen with.
        shadowOf(form).receiveResult(new Intent(form, screen.getClass()), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        save(profile, form);
    }

    private static void save(TicketDetailActivity profile, Activity form) {
        // The form's save is awaited until the form finishes; its result code and intent then go
        // back to the profile.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        LoginTestSupport.idleUntil("the saved form", form::isFinishing);
        shadowOf(profile).receiveResult(new Intent(profile, form.getClass()), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** The problem's edit form, which the profile's Edit item opens. */
    private static EditProblemActivity editProblem(TicketDetailActivity profile) {
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuEdit));
        EditProblemActivity form = LoginTestSupport.awaitStarted(EditProblemActivity.class);
        // The problem form counts as ready once its ticket service is bound.
        LoginTestSupport.idleUntil("the edit form", () -> form.ticketService.isBound());
        return form;
    }

    private static String operationalTier1(JsonObject ticket) {
        // A ticket without categorizations loops over an empty array and gets null; for
        // categorizations [{"name":"operational","tiers":{"operationCategoryTier1":"Failure"}}]
        // the result is "Failure".
        for (com.google.gson.JsonElement c : ticket.has("categorizations") ? ticket.getAsJsonArray("categorizations") : new com.google.gson.JsonArray()) {
            if ("operational".equals(Store.str(c.getAsJsonObject(), "name"))) return Store.str(c.getAsJsonObject().getAsJsonObject("tiers"), "operationCategoryTier1");
        }
        return null;
    }

    private static int position(ActivityFragment timeline, Predicate<FollowingItem> which) {
        // Returns the first matching index, or -1 when none matches, which the waits read as "not
        // listed yet".
        for (int i = 0; i < timeline.timelineAdapter.getCount(); i++) {
            if (which.test(timeline.timelineAdapter.getItem(i))) return i;
        }
        return -1;
    }

    private static int kim(AssigneeUpdateFragment pick) {
        // Returns -1 while the adapter is null or when no row has the login id; each item is cast
        // to Person.
        for (int i = 0; pick.assigneeAdapter != null && i < pick.assigneeAdapter.getCount(); i++) {
            if ("kim".equals(((com.zaldetra.myitsm.data.model.Person) pick.assigneeAdapter.getItem(i)).getLoginId())) return i;
        }
        return -1;
    }

    private static JsonObject ticket(String id) {
        // Returns the store's own JSON object, which tests both read and edit before opening a
        // profile.
        return LoginTestSupport.server().store().find("tickets", id);
    }

    private static JsonObject noteOf(String message) {
        // Returns the first stored activity whose note message equals the text, or null when none
        // does.
        for (JsonObject a : LoginTestSupport.server().store().all("activities")) {
            if (a.has("note") && message.equals(Store.str(a.getAsJsonObject("note"), "message"))) return a;
        }
        return null;
    }

    /** Closing the contact screen releases its data service. */
    @Test
    public void closingTheContactScreenReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        // The contact screen is built directly with the contact edit operation, the incident and
        // the company.
        ActivityController<TicketUpdateBaseActivity> screen = org.robolectric.Robolectric.buildActivity(TicketUpdateBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TicketUpdateBaseActivity.class).putExtra("extraEditOperationType", "contact")
                        .putExtra("extraId", "IDGAA1").putExtra("extraType", "incident").putExtra("extraCustomerCompany", "Petramco")).setup();
        PersonUpdateFragment contact = (PersonUpdateFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);
        LoginTestSupport.idleUntil("the person service", () -> contact.personService.isBound());
        screen.destroy();
        // After destroy, personService must no longer be among the application's bound
        // connections.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(contact.personService));
    }
}
