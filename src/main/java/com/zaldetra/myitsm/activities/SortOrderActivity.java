/*
 * Shows the ticket list sort-order screen from its layout and titles the action bar with the
 * ticket sort label.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.R;

public class SortOrderActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_order);
        getActionBarCompat().setTitle(getString(R.string.sort_ticket_list));
    }
}
