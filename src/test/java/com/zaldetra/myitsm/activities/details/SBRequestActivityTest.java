/*
 * Checks that the raw type "sberequest" maps to SBRequestActivity. It then builds that screen from
 * the type's own intent and checks that record IDGAB3 from the stub server appears on the first
 * pager page with its display id, order id and quantity.
 */
package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.details.SBRequestFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SBRequestActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void opensAnSbeRequestAsTheProgramOpensItsType() {
        LoginTestSupport.logIn("allen", "allen123");
        // the screen the program opens for a record of type "sberequest"
        Intent intent = TicketType.fromRaw("sberequest").generateActivityIntent()
                .putExtra("extraId", "IDGAB3").putExtra("extraType", "sberequest");
        // The mapping is asserted before the screen is built, so a wrong mapping fails here.
        assertEquals(SBRequestActivity.class.getName(), intent.getComponent().getClassName());
        SBRequestActivity profile = Robolectric.buildActivity(SBRequestActivity.class, intent).setup().get();

        // the record is the first page
        LoginTestSupport.idleUntil("the record page", () -> profile.pagerAdapter.getCachedFragment(0) != null);
        SBRequestFragment record = (SBRequestFragment) profile.pagerAdapter.getCachedFragment(0);
        // The page exists before the server's data arrives, so a second wait is needed for the
        // request itself.
        LoginTestSupport.idleUntil("the request from the server", () -> record.sbeRequest != null);
        assertEquals("SBE000001", record.sbeRequest.getDisplayId());
        assertEquals("ORD-1001", ((TextView) record.getView().findViewById(R.id.orderid_attribute_value)).getText().toString());
        // The order id and quantity are expected as the stub server's record defines them.
        assertEquals("2", ((TextView) record.getView().findViewById(R.id.sbe_quantity_attribute_value)).getText().toString());
    }
}
