/*
 * Stores a help desk contact row through the app's content provider, then starts the contact
 * screen by itself without logging in. It checks that the screen shows the row's note and that its
 * button opens the row's URL.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.contentprovider.MyITSMContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactITActivityTest {

    @Test
    public void contactItShowsTheSupportNoteAndOpensItsUrl() {
        ContentValues row = new ContentValues();
        row.put("USAGETYPE", "HELPDESK");
        row.put("CONTACTTYPE", "URL_NOTE");
        row.put("NOTE", "Call the service desk");
        row.put("URL", "http://localhost/support");
        // The row is inserted before the screen starts, so the screen's load can find it.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MyITSMContentProvider.contactInfoUri, row);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactITActivity.class).putExtra("contacts_type_key", 1);
        ContactITActivity contact = Robolectric.buildActivity(ContactITActivity.class, intent).setup().get();
        // The note is polled for rather than asserted at once, because the screen shows it only
        // after its load completes.
        LoginTestSupport.idleUntil("the support note", () -> "Call the service desk".equals(contact.messageTextView.getText().toString()));
        contact.supportUrlButton.performClick();
        // The button starts an intent whose data is the stored URL.
        assertEquals("http://localhost/support", shadowOf(contact).getNextStartedActivity().getDataString());
    }
}
