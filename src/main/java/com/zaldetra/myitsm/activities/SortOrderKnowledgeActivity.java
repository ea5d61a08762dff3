/*
 * Shows the knowledge list sort-order screen from its own layout and titles the action bar with
 * the knowledge sort label.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.R;

public class SortOrderKnowledgeActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_order_knowledge);
        getActionBarCompat().setTitle(getString(R.string.sort_knowledge_list));
    }
}
