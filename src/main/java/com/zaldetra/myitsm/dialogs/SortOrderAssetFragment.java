/*
 * Replaces the base ticket sort list with five asset fields, each ascending. The base onCreate
 * calls loadSortOptions, so this list is what the screen shows and returns.
 */
package com.zaldetra.myitsm.dialogs;

import com.zaldetra.myitsm.R;

import java.util.ArrayList;

/**
 * Sort options offered for assets.
 */
public class SortOrderAssetFragment extends SortOrderFragment {

    @Override
    public void loadSortOptions() {
        // The capacity is only a starting size; the list grows to hold all five items.
        sortOptions = new ArrayList<>(3);

        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.asset_status_sorting), "status", "ASC"));
        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.asset_product_name_sorting), "productName", "ASC"));
        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.ci_name_sorting), "name", "ASC"));
        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.asset_site_sorting), "siteName", "ASC"));
        sortOptions.add(new SortOrderFragment.SortOrderItem(getString(R.string.asset_serial_number_sorting), "serialNumber", "ASC"));
    }
}
