/*
 * Opens ServiceRequestActivity for request IDGAA9 and checks that the fragment loads its display
 * id and summary from the stub server.
 */
package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void opensAServiceRequestFromTheServer() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceRequestActivity.class)
                .putExtra("extraId", "IDGAA9")
                .putExtra("extraType", "request");
        ServiceRequestActivity profile = Robolectric.buildActivity(ServiceRequestActivity.class, intent).setup().get();

        // The static getter returns the activity's fragment, but its serviceRequest field is
        // filled in only after the server responds, hence the wait.
        ServiceRequestFragment record = ServiceRequestActivity.getServiceRequestFragment(profile);
        LoginTestSupport.idleUntil("the request from the server", () -> record.serviceRequest != null);
        assertEquals("REQ000001", record.serviceRequest.getDisplayId());
        assertEquals("Request a new monitor", record.serviceRequest.getSummary());
    }
}
