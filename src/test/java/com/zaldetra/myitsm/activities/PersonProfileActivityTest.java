/*
 * Exercises the person profile against the stub server. It opens the signed-in user's profile from
 * the drawer header, runs a person action defined on the server, and reaches a person's record
 * from a mention in the activity feed. Each test seeds the stub store before logging in, then
 * checks the views and the intents the profile starts. nextDial skips any other activities started
 * along the way, so each dialer intent can be checked in turn.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.PhonePickerFragment;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;
import com.zaldetra.myitsm.fragments.CustomerProfileDetailsFragment;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import app.ui.mention.spans.UserMentionSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PersonProfileActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void theDrawerHeaderOpensTheSignedInPersonsProfile() {
        // a rated ticket of allen's, for his service summary
        LoginTestSupport.server().store().find("tickets", "IDGAA3").addProperty("rating", 4);
        // the server's record of allen leaves out whether his account is enabled
        LoginTestSupport.server().store().find("people", "PPL1").remove("enabled");
        // Both store changes are made before login, so the profile reads the changed records.
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        LoginTestSupport.idleUntil("the drawer header", () -> home.userInfoBlock != null && home.userInfoBlock.hasOnClickListeners());
        home.userInfoBlock.performClick();
        PersonProfileActivity profile = LoginTestSupport.awaitStarted(PersonProfileActivity.class);
        // The person and the fragment view must both exist before the name view can be looked up.
        LoginTestSupport.idleUntil("the person", () -> profile.profileFragment != null && profile.profileFragment.person != null
                && profile.profileFragment.getView() != null);
        TextView name = profile.profileFragment.getView().findViewById(R.id.customer_name);
        LoginTestSupport.idleUntil("the name", () -> "Allen Allbrook".equals(String.valueOf(name.getText())));
        assertEquals("allen", profile.profileFragment.person.getLoginId());
        // his IT agent details show the unknown flag as not enabled
        LoginTestSupport.idleUntil("his details", () -> profile.profileFragment.profileDetailsFragment != null
                && profile.profileFragment.profileDetailsFragment.getView() != null);
        // allen gets the IT agent variant of the details. With enabled removed from his record,
        // the flag shows the no string.
        assertEquals(ITAgentProfileDetailsFragment.class, profile.profileFragment.profileDetailsFragment.getClass());
        TextView enabled = profile.profileFragment.profileDetailsFragment.getView().findViewById(R.id.it_agent_enabled);
        assertEquals(profile.getString(R.string.no), enabled.getText().toString());

        // his stored number reaches the dialer as it is, from the person action's number picker
        // and from the number in his contact details
        shadowOf(profile.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Telephony is declared present before the click. The picker the action shows is found by
        // the tag PersonProfileFragment's simple name.
        profile.profileFragment.getView().findViewById(R.id.person_action_person_profile).performClick();
        LoginTestSupport.idle();
        PhonePickerFragment numbers = (PhonePickerFragment) profile.getFragmentManager().findFragmentByTag(PersonProfileFragment.class.getSimpleName());
        numbers.getDialog().findViewById(R.id.dialog_phone_number).performClick();
        // The dial URI is tel: followed by the stored number, dashes included.
        assertEquals("tel:555-0101", nextDial().getDataString());
        LoginTestSupport.idleUntil("his contact details", () -> profile.findViewById(R.id.customer_direct_number) != null
                && "555-0101".contentEquals(((TextView) profile.findViewById(R.id.customer_direct_number)).getText()));
        // The direct number view is clicked only once it shows the number, so the second dial
        // intent comes from that view.
        profile.findViewById(R.id.customer_direct_number).performClick();
        assertEquals("tel:555-0101", nextDial().getDataString());

        // his site has no address, so the address row is hidden rather than showing his email
        LoginTestSupport.idleUntil("the contact details", () -> profile.profileFragment.getView().findViewById(R.id.customer_email) != null
                && "allen@petramco.example".equals(String.valueOf(((TextView) profile.profileFragment.getView().findViewById(R.id.customer_email)).getText())));
        // The email view is checked first, to show the contact details are bound before the hidden
        // address row is judged.
        assertEquals(View.GONE, profile.profileFragment.getView().findViewById(R.id.addressTextView).getVisibility());

        // the service summary: his one rating
        TextView ratings = profile.profileFragment.getView().findViewById(R.id.customer_rating_number);
        LoginTestSupport.idleUntil("the ratings", () -> ratings.getText().length() > 0);
        // The expected text is the ratings plural for a count of 1, matching the one rating seeded
        // on IDGAA3.
        assertEquals(profile.getResources().getQuantityString(R.plurals.ratings, 1, 1), ratings.getText().toString());

        // the Activity tab lists what he wrote
        LoginTestSupport.idleUntil("his activity", () -> profile.activityFragment != null && profile.activityFragment.timelineAdapter != null
                && profile.activityFragment.timelineAdapter.getCount() > 0);
        // Every timeline entry must be authored by allen, not only the first one.
        for (int i = 0; i < profile.activityFragment.timelineAdapter.getCount(); i++)
            assertEquals("allen", profile.activityFragment.timelineAdapter.getItem(i).getAuthor().getLoginId());
    }

    /**
     * Pops started activities from the application until one has ACTION_DIAL, discarding the
     * others. It returns null when none is left, and the caller's getDataString then fails with a
     * NullPointerException.
     */
    static Intent nextDial() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !Intent.ACTION_DIAL.equals(next.getAction())) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    @Test
    public void theServersPersonActionOpensItsLinkForThePerson() {
        // The added action is client side, supports mobile and is labelled Directory. Its url
        // holds the placeholder [loginId].
        JsonObject actions = LoginTestSupport.server().store().obj("actions").getAsJsonObject("person");
        actions.getAsJsonArray("actionList").add(JsonParser.parseString("{\"id\":\"PA1\",\"resource\":\"person\",\"actionType\":\"client\","
                + "\"url\":\"http://localhost/directory?user=[loginId]\",\"sequenceNo\":1,\"labels\":{\"default\":\"Directory\"},"
                + "\"supportedPlatforms\":[\"mobile\"]}"));
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        LoginTestSupport.idleUntil("the person header", () -> home.userInfoBlock.hasOnClickListeners());
        home.userInfoBlock.performClick();
        PersonProfileActivity profile = LoginTestSupport.awaitStarted(PersonProfileActivity.class);
        LoginTestSupport.idleUntil("the person and its actions", () -> profile.person != null && profile.configurableActionsMap != null);
        // The first key of the action map is taken, and the label check confirms it is the added
        // action.
        int item = profile.configurableActionsMap.mMenuItemIdToActionMap.keySet().iterator().next();
        assertEquals("Directory", profile.configurableActionsMap.getAction(item).getLabel());

        String url = "http://localhost/directory?user=allen";
        // A resolve entry for a VIEW intent on the expanded url lets the package manager find a
        // handler for it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(profile.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // Selecting the item must start a VIEW intent whose data is the url with [loginId]
        // replaced by allen.
        profile.onOptionsItemSelected(new RoboMenuItem(item));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void aMentionInTheFeedOpensThatPersonsRecord() {
        // The message holds mention markup: the display name in brackets, the login id between
        // bars, then the type in parentheses.
        JsonObject note = JsonParser.parseString("{\"type\":\"comment\",\"author\":{\"loginId\":\"allen\",\"fullName\":\"Allen Allbrook\"},"
                + "\"relatedObject\":{\"id\":\"IDGAA1\",\"displayId\":\"INC000001\",\"type\":\"incident\",\"title\":\"Email not working on laptop\"},"
                + "\"note\":{\"message\":\"Asked @[Mary Mann]|mary|(user) to restart\"}}").getAsJsonObject();
        note.addProperty("createDate", System.currentTimeMillis());
        LoginTestSupport.server().store().add("activities", note, null);
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        UpdatePanelFragment feed = (UpdatePanelFragment) home.getFragmentManager().findFragmentById(R.id.dashboard_updates_fragment);
        LoginTestSupport.idleUntil("the feed", () -> feed.adapter.getCount() > 0);
        View row = feed.adapter.getView(0, null, feed.listView);
        Spanned text = (Spanned) ((ExpandableTextView) row.findViewById(R.id.updates_item_fourth_row)).getText();
        // The markup renders as the display name alone, with a UserMentionSpan over it. Clicking
        // the span is what opens the record, and the test expects this note in row 0.
        assertEquals("Asked Mary Mann to restart", text.toString());
        text.getSpans(0, text.length(), UserMentionSpan.class)[0].onClick(row);

        PersonProfileActivity profile = LoginTestSupport.awaitStarted(PersonProfileActivity.class);
        LoginTestSupport.idleUntil("her record", () -> profile.person != null && profile.profileFragment.profileDetailsFragment != null
                && profile.profileFragment.profileDetailsFragment.getView() != null);
        assertEquals("mary", profile.person.getLoginId());
        // mary gets the customer variant of the details, where allen above gets the IT agent
        // variant.
        assertEquals(CustomerProfileDetailsFragment.class, profile.profileFragment.profileDetailsFragment.getClass());
    }
}
