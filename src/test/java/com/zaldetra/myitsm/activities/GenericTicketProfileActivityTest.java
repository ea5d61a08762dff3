/*
 * Logs in and opens the generic ticket profile screen by an id and type passed as extras. It then
 * checks that the ticket loaded from the stub server fills the title bar, summary, status and
 * support group. The profile fragment is taken from the activity's fragment manager, and its
 * ticket field turning non-null marks the load as finished.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.details.GenericTicketProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenericTicketProfileActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void showsTheTicketFromTheServer() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericTicketProfileActivity.class)
                .putExtra("extraId", "IDGAA8")
                .putExtra("extraType", "knownerror");
        GenericTicketProfileActivity screen = Robolectric.buildActivity(GenericTicketProfileActivity.class, intent).setup().get();
        GenericTicketProfileFragment profile = (GenericTicketProfileFragment) screen.getFragmentManager().findFragmentById(R.id.generic_profile_fragment);

        LoginTestSupport.idleUntil("the ticket from the server", () -> profile.ticket != null);
        // A visible title bar together with hidden empty-ticket text shows that the screen has
        // left its empty state.
        assertEquals(View.VISIBLE, profile.titleBar.getVisibility());
        assertEquals(View.GONE, profile.emptyTicketText.getVisibility());
        assertEquals("VPN client times out idle sessions", profile.summaryView.getText().toString());
        assertEquals("Assigned", profile.statusView.getText().toString());
        // The description view is looked up inside the assignee support group layout, which picks
        // that row's description out of any other views with the same id.
        TextView group = profile.getView().findViewById(R.id.assigneeSupportGroupLayout).findViewById(R.id.description);
        assertEquals("Backoffice Support", group.getText().toString());
    }
}
