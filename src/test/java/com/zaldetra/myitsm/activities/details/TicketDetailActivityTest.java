package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zaldetra.myitsm.LoginTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
