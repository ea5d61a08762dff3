package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.data.model.Ticket;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailsActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void theRecordersCustomerCardShowsHerAssetsAndTickets() {
        SmartRecordActivity recorder = SmartRecordActivityTest.openFromDrawer(LoginTestSupport.logIn("allen", "allen123"), 3, SmartRecordActivity.class);
        SmartRecordActivityTest.type(recorder.inputEditText, "Mar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTestSupport.idleUntil("the people found", () -> recorder.inputEditText.popupWindow.isShowing()
                && recorder.inputEditText.adapter != null && recorder.inputEditText.adapter.getCount() > 0);
        recorder.inputEditText.popupWindow.performItemClick(1);
        recorder.detailsFragment.adapter.getView(0, null, recorder.detailsFragment.getListView()).performClick();

        PersonDetailsActivity card = LoginTestSupport.awaitStarted(PersonDetailsActivity.class);
        assertEquals("Mary Mann", card.nameText.getText().toString());
        LoginTestSupport.idleUntil("her assets and tickets", () -> card.assignedAssets != null
                && card.ticketsByList.get(PersonDetailsActivity.TicketList.all_open) != null
                && card.ticketsByList.get(PersonDetailsActivity.TicketList.all_close) != null);
        assertEquals("LAPTOP-0042", card.assignedAssets.get(0).getName());
        assertEquals(1, card.assignedAssets.size());
        assertFalse(card.ticketsByList.get(PersonDetailsActivity.TicketList.all_open).isEmpty());
        for (Ticket t : card.ticketsByList.get(PersonDetailsActivity.TicketList.all_open)) {
            assertEquals("mary", t.getCustomer().getLoginId());
        }
        assertTrue(card.ticketsByList.get(PersonDetailsActivity.TicketList.all_close).isEmpty());
        assertEquals(5, card.adapter.sections.size()); // assets, open, open requests, resolved, closed requests
    }
}
