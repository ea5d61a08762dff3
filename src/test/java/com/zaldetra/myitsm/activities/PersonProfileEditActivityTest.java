/*
 * Exercises the person profile end to end under Robolectric: the test logs in, opens the profile
 * from the home screen's header, opens the edit screen, uploads a picture, picks another site and
 * saves. It then checks both the server's stored record and the reloaded profile. Robolectric only
 * records an activity started for a result, so the test builds each next activity from the
 * captured intent and hands its result back with receiveResult. A second test builds the site
 * search screen directly and checks that destroying it leaves its service connection unbound.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.fragments.FoundationSearchFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * RobolectricTestRunner runs these tests on the JVM against a simulated Android framework, and the
 * shadowOf calls read what that framework recorded: started activities, results and service
 * bindings.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonProfileEditActivityTest {

    /**
     * JUnit runs this after every test, failing ones included, so what logIn set up through
     * LoginTestSupport is stopped before the next test starts.
     */
    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void editsThePersonAndThePictureFromTheProfile() throws Exception {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // The header only reacts once its click listener is set, and performClick on a view
        // without one does nothing, so the test waits for the listener before clicking.
        LoginTestSupport.idleUntil("the person header", () -> home.userInfoBlock.hasOnClickListeners());
        home.userInfoBlock.performClick();
        // The profile fetches the person asynchronously, and the edit menu item and the later
        // reload need profile.person, hence the wait.
        PersonProfileActivity profile = LoginTestSupport.awaitStarted(PersonProfileActivity.class);
        LoginTestSupport.idleUntil("the person from the server", () -> profile.person != null);

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuEdit));
        // Robolectric does not launch an activity started for a result; it records the intent,
        // which the test uses to build the edit screen with setup(), taking it through create,
        // start and resume.
        Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        PersonProfileEditActivity edit = Robolectric.buildActivity(PersonProfileEditActivity.class, editIntent).setup().get();
        // A non-empty job title shows that the loaded person has been copied into the form; the
        // assertion pins the value the server held before the edit.
        LoginTestSupport.idleUntil("the edit form", () -> edit.editFragment.jobTitleField.getText().length() > 0);
        assertEquals("Support Analyst", edit.editFragment.jobTitleField.getText().toString());

        // the picture, as the file picker hands it on
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A real PNG of 4 by 4 pixels is written to the app's cache directory, so the file URI
        // handed on below points at actual image bytes.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FilePickerDialog.validateAndDeliver(Uri.fromFile(png), 0, edit.editFragment);
        // The stored JSON object is kept and read again after the save, so the later checks rely
        // on the store changing this same object rather than replacing it.
        JsonObject stored = LoginTestSupport.server().store().find("people", "allen");
        // Both sides must have the picture: the stored record gains a thumbnail and the fragment's
        // person object gets one back.
        LoginTestSupport.idleUntil("the picture on the server", () -> stored.has("thumbnail") && edit.editFragment.person.thumbnail != null);
        assertNotNull(edit.editFragment.person.getThumbnail());

        // another site of his company, picked in the site search, and another first name
        LoginTestSupport.server().store().col("foundation").add(com.google.gson.JsonParser.parseString("{\"id\":\"STE3\",\"siteId\":\"STE3\","
                + "\"name\":\"Branch Office\",\"companyName\":\"Petramco\",\"address\":{\"address\":\"12 Harbour Road\"},\"foundationType\":\"site\"}"));
        // The site field opens the site search for a result, and the site added to the store just
        // before is among its results.
        edit.editFragment.siteValueView.performClick();
        Intent siteIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        TicketUpdateBaseActivity picker = Robolectric.buildActivity(TicketUpdateBaseActivity.class, siteIntent).setup().get();
        FoundationSearchFragment sites = (FoundationSearchFragment) picker.getFragmentManager().findFragmentById(android.R.id.content);
        // A one-element array holds the found row because the lambda below can only capture
        // effectively final locals; -1 means the row is not found yet.
        int[] at = {-1};
        LoginTestSupport.idleUntil("the sites", () -> {
            // The adapter only exists once results arrive, so a null adapter simply ends the scan;
            // rows are matched by String.valueOf of the item, and a later match overwrites an
            // earlier one.
            for (int i = 0; sites.listAdapter != null && i < sites.listAdapter.getCount(); i++)
                if ("Branch Office".equals(String.valueOf(sites.listAdapter.getItem(i)))) at[0] = i;
            return at[0] >= 0;
        });
        // getView with a null convert view draws a fresh row, and clicking it relies on the row
        // itself carrying the adapter's click listener.
        sites.listAdapter.getView(at[0], null, sites.resultsList).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_save);
        // The picker's save sets its result and finishes; receiveResult then delivers that code
        // and intent to the edit screen under the request that started the picker.
        shadowOf(edit).receiveResult(siteIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Branch Office", edit.editFragment.siteValueView.getText().toString());
        // The new first name shows up at the end as part of the profile's full name.
        edit.editFragment.firstNameField.setText("Alan");

        edit.editFragment.jobTitleField.setText("Team Lead");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The edit screen finishing is taken as the sign that the save reached the server.
        LoginTestSupport.idleUntil("the saved person", edit::isFinishing);
        assertEquals("Team Lead", stored.get("jobTitle").getAsString());

        // RESULT_OK is passed directly together with the edit screen's result intent, which makes
        // the profile reload the person.
        shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        TextView title = profile.profileFragment.getView().findViewById(R.id.customer);
        LoginTestSupport.idleUntil("the profile reloaded", () -> "Team Lead".equals(title.getText().toString()));
        assertTrue(profile.person.getThumbnail() != null);
        assertEquals("Alan Allbrook", ((TextView) profile.profileFragment.getView().findViewById(R.id.customer_name)).getText().toString());
        // The address comes from the site picked in the search and not from the person's former
        // site.
        assertEquals("12 Harbour Road", ((TextView) profile.profileFragment.getView().findViewById(R.id.addressTextView)).getText().toString());
    }

    /**
     * The site search is built directly with the extras the edit screen would send: the edit
     * operation, the person type, the company and the SITE view.
     */
    @Test
    public void closingTheSiteSearchReleasesTheDataService() {
        LoginTestSupport.logIn("allen", "allen123");
        ActivityController<TicketUpdateBaseActivity> picker = Robolectric.buildActivity(TicketUpdateBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TicketUpdateBaseActivity.class).putExtra("extraEditOperationType", "changeSite")
                        .putExtra("extraType", "person").putExtra("extraCustomerCompany", "Petramco")
                        .putExtra("currentview", FoundationSearchFragment.ViewType.SITE)).setup();
        FoundationSearchFragment sites = (FoundationSearchFragment) picker.get().getFragmentManager().findFragmentById(android.R.id.content);
        // Waiting for loaded sites makes sure the service is bound and in use before the screen is
        // destroyed.
        LoginTestSupport.idleUntil("the sites", () -> sites.listAdapter != null && sites.listAdapter.getCount() > 0);
        picker.destroy();
        // sites.serviceManager is the connection the screen bound; after destroy it must no longer
        // be among the application's bound connections.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(sites.serviceManager));
    }
}
