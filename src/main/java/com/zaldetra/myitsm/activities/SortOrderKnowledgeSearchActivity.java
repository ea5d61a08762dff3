/*
 * Shows the knowledge search sort-order screen from its own layout, reusing the same action bar
 * title as the knowledge list sort screen.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.R;

public class SortOrderKnowledgeSearchActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_order_knowledge_search);
        getActionBarCompat().setTitle(getString(R.string.sort_knowledge_list));
    }
}
