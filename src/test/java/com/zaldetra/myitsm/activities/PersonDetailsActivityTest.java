/*
 * Checks the customer card that opens from the smart recorder's details list. The card loads the
 * person's assigned assets and her open and closed tickets, and its asset section keeps check
 * state per asset when rows are recycled. Both tests reach the card through
 * SmartRecordWorkOrderTest.recordForMary and a click on the first details row.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import app.filter.options.AssetListAdapter;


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
        SmartRecordActivity recorder = SmartRecordWorkOrderTest.recordForMary();
        recorder.detailsFragment.adapter.getView(0, null, recorder.detailsFragment.getListView()).performClick();

        PersonDetailsActivity card = LoginTestSupport.awaitStarted(PersonDetailsActivity.class);
        assertEquals("Mary Mann", card.nameText.getText().toString());
        // assignedAssets and both ticket lists are null until their loads finish, so all three are
        // required before any assertion.
        LoginTestSupport.idleUntil("her assets and tickets", () -> card.assignedAssets != null
                && card.ticketsByList.get(PersonDetailsActivity.TicketList.all_open) != null
                && card.ticketsByList.get(PersonDetailsActivity.TicketList.all_close) != null);
        assertEquals("LAPTOP-0042", card.assignedAssets.get(0).getName());
        assertEquals(1, card.assignedAssets.size());
        assertFalse(card.ticketsByList.get(PersonDetailsActivity.TicketList.all_open).isEmpty());
        for (Ticket t : card.ticketsByList.get(PersonDetailsActivity.TicketList.all_open)) {
            // Every open ticket must belong to mary, while the closed list is loaded but empty.
            assertEquals("mary", t.getCustomer().getLoginId());
        }
        assertTrue(card.ticketsByList.get(PersonDetailsActivity.TicketList.all_close).isEmpty());
        assertEquals(5, card.adapter.sections.size()); // assets, open, open requests, resolved, closed requests
    }

    @Test
    public void aReusedAssetRowShowsAndStoresOnlyItsOwnAssetsCheck() {
        // A deep copy of AST1 with fresh ids and a new name gives mary a second asset that
        // otherwise matches the first.
        JsonObject monitor = LoginTestSupport.server().store().find("assets", "AST1").deepCopy();
        monitor.addProperty("id", "AST9");
        monitor.addProperty("reconciliationId", "RE9");
        monitor.addProperty("instanceId", "AST9");
        monitor.addProperty("name", "MONITOR-0043");
        LoginTestSupport.server().store().add("assets", monitor, null);
        SmartRecordActivity recorder = SmartRecordWorkOrderTest.recordForMary();
        recorder.detailsFragment.adapter.getView(0, null, recorder.detailsFragment.getListView()).performClick();
        PersonDetailsActivity card = LoginTestSupport.awaitStarted(PersonDetailsActivity.class);
        LoginTestSupport.idleUntil("her two assets", () -> card.assignedAssets != null && card.assignedAssets.size() == 2
                && card.adapter.sections != null && !card.adapter.sections.isEmpty());
        // Section 0 is the asset section, and its item builder is the adapter whose rows are
        // tested.
        AssetListAdapter assets = (AssetListAdapter) card.adapter.sections.get(0).itemBuilder;
        AssetItemObject first = card.assignedAssets.get(0), second = card.assignedAssets.get(1);

        ((CheckBox) assets.getView(0, null).findViewById(R.id.asset_checkbox)).performClick();
        // After row 0's box is checked, row 1's view is passed back in as the convert view, first
        // for row 0 and then for row 1, as a list does when it recycles rows.
        View row = assets.getView(1, null);
        assets.getView(0, row); // the second asset's unchecked row now shows the checked first one
        assets.getView(1, row); // and the second one again

        // The reused view must end unchecked for the second asset, and only the first asset may be
        // in checkedAssets. The check state therefore follows the asset, not the view.
        assertFalse(((CheckBox) row.findViewById(R.id.asset_checkbox)).isChecked());
        assertTrue(card.checkedAssets.contains(first));
        assertFalse(card.checkedAssets.contains(second));
    }
}
