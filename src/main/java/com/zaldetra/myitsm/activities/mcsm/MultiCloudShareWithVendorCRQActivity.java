/*
 * Lets the user tick which tickets to share with a vendor and hands the choice back to the caller.
 * The ticket wrappers arrive serialized in the intent under CRQ_LIST_ITEMS. TicketCheckAdapter
 * shows each wrapper's ticket id as a multiple-choice row whose checked state comes from the
 * wrapper's selected flag. Pressing done puts the same wrapper list, with whatever selection each
 * wrapper now holds, into the result as RESULT_LIST and finishes. Going back through the home
 * button sets no result here.
 */
package com.zaldetra.myitsm.activities.mcsm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.util.MultiCloudTicketUtil;

import app.ui.mcsm.CheckedTicketClickListener;

import java.io.Serializable;
import java.util.List;

public class MultiCloudShareWithVendorCRQActivity extends AppBaseActivity {

    public ListView crqList;
    public ProgressBar progressBar;

    public String brokerVendorName;
    public TicketCheckAdapter adapter;
    /**
     * Deserialized from the intent and returned as the result. It must be present, because the
     * adapter calls size on it.
     */
    public List<MultiCloudTicketUtil.MultiCloudTicketWrapper> tickets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assign layout
        setContentView(R.layout.activity_multicloud_crq_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent bundle = getIntent();
        brokerVendorName = bundle.getStringExtra("EXTRA_BROKER_VENDOR_NAME");
        bundle.getStringExtra("extraDisplayId");
        bundle.getStringExtra("extraType");

        // Tickets to choose from
        tickets = (List<MultiCloudTicketUtil.MultiCloudTicketWrapper>) bundle.getSerializableExtra("CRQ_LIST_ITEMS");
        setTitle(getString(R.string.activity_share_with_vendor_label, brokerVendorName));

        crqList = (ListView) findViewById(R.id.multicloud_crq_list);
        // Multiple-choice mode lets each row keep its own checked state.
        crqList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        adapter = new TicketCheckAdapter(this, tickets);
        crqList.setAdapter(adapter);

        // Nothing is loaded on this screen, so both progress indicators are turned off
        // immediately.
        setProgressBarIndeterminateVisibility(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_done:
                // setResult has to run before finish for the caller to receive the result.
                returnSelectedTickets();
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the tickets with their selection state as the result of {@link MultiCloudShareWithVendorCRQActivity}
     */
    public void returnSelectedTickets() {
        Intent data = new Intent();
        // The whole list is returned, not only the ticked entries; each wrapper carries its own
        // selected flag.
        data.putExtra("RESULT_LIST", (Serializable) tickets);
        setResult(RESULT_OK, data);
    }

    /**
     * Adapter class to populate the ListView with checkable tickets
     */
    public static class TicketCheckAdapter extends ArrayAdapter {

        public Context context;
        public List<MultiCloudTicketUtil.MultiCloudTicketWrapper> tickets;

        public TicketCheckAdapter(Context context, List<MultiCloudTicketUtil.MultiCloudTicketWrapper> tickets) {
            // Count and items come from the tickets field, not from ArrayAdapter's own list, which
            // is given no items here.
            super(context, android.R.layout.simple_list_item_multiple_choice);
            this.context = context;
            this.tickets = tickets;
        }

        @Override
        public int getCount() {
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater infalInflater = LayoutInflater.from(context);
            View multiChoice = infalInflater.inflate(android.R.layout.simple_list_item_multiple_choice,
                    null);
            CheckedTextView rowText = (CheckedTextView) multiChoice.findViewById(android.R.id.text1);
            MultiCloudTicketUtil.MultiCloudTicketWrapper ticket = tickets.get(position);
            rowText.setText(ticket.getMcTicket().getId());

            // The parent is cast to ListView, so this adapter only works inside a ListView. Each
            // time a row is built, its checked state is reset from the wrapper.
            ListView crqList = (ListView) parent;
            crqList.setItemChecked(position, ticket.isSelected());
            // The listener gets this adapter, the row's text view and the wrapper for the row.
            rowText.setOnClickListener(new CheckedTicketClickListener(this, rowText, ticket));

            return multiChoice;
        }
    }

}
