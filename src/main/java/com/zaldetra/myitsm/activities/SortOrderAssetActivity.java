/*
 * Shows the asset list sort-order screen from its own layout and titles the action bar with the
 * asset sort label.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.R;

public class SortOrderAssetActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_order_asset);
        getActionBarCompat().setTitle(getString(R.string.sort_asset_list));
    }

}
