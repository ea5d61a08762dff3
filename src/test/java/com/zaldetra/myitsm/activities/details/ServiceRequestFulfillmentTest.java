/*
 * Opens service request IDGAA9 and taps its fulfilment link. In the fulfilment list, it finds the
 * first row that shows a display id and checks that row's work order id and title. It then taps
 * the row and checks that the work order's own profile opens and loads WO000001.
 */
package com.zaldetra.myitsm.activities.details;

import static org.junit.Assert.assertEquals;

import android.app.ListFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.FulfillmentActivity;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestFulfillmentTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void showsTheFulfilmentOfARequestAndOpensItsWorkOrder() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceRequestActivity.class)
                .putExtra("extraId", "IDGAA9").putExtra("extraType", "request");
        ServiceRequestActivity profile = Robolectric.buildActivity(ServiceRequestActivity.class, intent).setup().get();
        ServiceRequestFragment record = ServiceRequestActivity.getServiceRequestFragment(profile);
        // The wait covers the click listener as well as the view, because a click made before the
        // listener is attached would open nothing.
        LoginTestSupport.idleUntil("the request's fulfilment", () -> record.getView() != null
                && record.getView().findViewById(R.id.show_fulfillment).hasOnClickListeners());
        record.getView().findViewById(R.id.show_fulfillment).performClick();

        // awaitStarted hands back the FulfillmentActivity that the click started, already built.
        FulfillmentActivity fulfilment = LoginTestSupport.awaitStarted(FulfillmentActivity.class);
        LoginTestSupport.idle();
        ListFragment steps = (ListFragment) fulfilment.getFragmentManager().findFragmentById(android.R.id.content);
        ListAdapter rows = steps.getListAdapter();
        View row = null;
        // Rows are built through the adapter, and rows without a display_id view are skipped. The
        // loop stops at the first row that has one.
        for (int i = 0; i < rows.getCount() && row == null; i++) {
            View v = rows.getView(i, null, steps.getListView());
            if (v.findViewById(R.id.display_id) != null) row = v;
        }
        assertEquals("WO000001", ((TextView) row.findViewById(R.id.display_id)).getText().toString());
        assertEquals("Prepare the monitor", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Tapping the row's related-object block opens the work order in TicketDetailActivity.
        row.findViewById(R.id.related_object_block).performClick();
        TicketDetailActivity workOrder = LoginTestSupport.awaitStarted(TicketDetailActivity.class);
        // The profile loads its ticket asynchronously, so the test waits for it before reading the
        // display id.
        LoginTestSupport.idleUntil("the work order", () -> workOrder.ticket != null);
        assertEquals("WO000001", workOrder.ticket.getDisplayId());
    }
}
