/*
 * Hosts a FilterInLinesDialog for a filter model passed in the intent and reports the user's
 * choice through the activity result. Done returns the model under "filter.utils.extra.result"
 * with RESULT_OK. Clear all returns RESULT_CANCELED, and Up or Back return -2. The FilterCallback
 * methods are empty, so results leave only through the menu and back handling.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterInLinesDialog;
import com.zaldetra.myitsm.util.FilterUtils;

public class FilterInLinesActivity extends AppBaseActivity implements FilterDialog.FilterCallback {

    /**
     * Read from the intent's "filter.utils.extra.model" extra in onCreate, both on first creation
     * and after recreation.
     */
    public FilterModel filterModel;
    /**
     * Set only when this instance adds the dialog itself. After recreation it stays null, so
     * onBackPressed then skips the -2 result.
     */
    public FilterInLinesDialog inLinesDialog;

    @Override public void onFilterApplied(FilterModel filterModel) {
        //do nothing
    }

    @Override public void onClearFilters() {
        //do nothing
    }

    @Override public void onSaveFilters() {
        //do nothing
    }

    public void returnFilterResult() {
        final Intent resultIntent = new Intent();
        IntentDataHelper.put(resultIntent, filterModel, "filter.utils.extra.result");
        setResult(RESULT_OK, resultIntent);
    }

    @Override public void onBackPressed() {
        if (inLinesDialog != null) {
            setResult(-2);
        } else {
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();
        // On recreation the fragment manager restores the dialog, so only the model is reread and
        // nothing new is added.
        if (savedInstanceState != null) {
            filterModel = (FilterModel) IntentDataHelper.get(getIntent(), "filter.utils.extra.model");
            return;
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both the model and the type extras are required; without either one the screen stays
        // empty and filterModel stays null.
        if (bundle == null || !bundle.containsKey("filter.utils.extra.model")
                || !bundle.containsKey("filter.utils.extra.type")) {
            return;
        }
        filterModel = (FilterModel) IntentDataHelper.get(intent, "filter.utils.extra.model");
        getActionBarCompat().setTitle(filterModel.getTitle());
        // The type comes from the intent's "filter.utils.extra.type" extra.
        inLinesDialog = FilterInLinesDialog.newInstance((FilterUtils.FilterType) getIntent().getSerializableExtra("filter.utils.extra.type"), filterModel);
        inLinesDialog.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, inLinesDialog)
                .commit();
    }

    /**
     * The clear-all item is hidden by default; only the presence of the "show clear all" key
     * matters, not its value.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_filter, menu);
        Bundle arguments = getIntent().getExtras();
        if (arguments != null && arguments.containsKey("show clear all")) {
            menu.findItem(R.id.action_clear_all).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(-2);
                finish();
                return true;
            case R.id.action_clear_all:
                // RESULT_CANCELED (0) tells the caller to clear its filters, which is separate
                // from -2, the plain dismiss code.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.action_done:
                returnFilterResult();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
