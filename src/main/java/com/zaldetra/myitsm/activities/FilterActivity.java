/*
 * Shows one filter block's choice or date-range dialog full screen and returns the edited filter
 * model to the caller. onCreate rebuilds the whole filter configuration from the launching
 * intent's extras, looks up the block named by the "filter.utils.extra.id" extra, and swaps that
 * block's dialog into the content area. The Done menu item writes filterPage's model into the
 * result under "filter.utils.extra.result" with RESULT_OK, then applies the dialog's selection.
 * The Up button and Back instead report result code -2, which is distinct from RESULT_OK (-1) and
 * RESULT_CANCELED (0).
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.util.FilterUtils;

import java.util.ArrayList;

public class FilterActivity extends AppBaseActivity implements FilterDialog.FilterCallback {
    /**
     * Built in onCreate from the intent extras; it stays null when the extras lack
     * "filter.utils.extra.model", and the Done path reads it without a check.
     */
    public FilterManager<?> filterPage;
    /**
     * The dialog of the selected block; a non-null value tells onBackPressed to report -2 before
     * closing.
     */
    public BaseChoiceDateRangeDialog choiceDateRangeDialog;

    @Override public void onFilterApplied(FilterModel filterModel) {
        //do nothing
    }

    @Override public void onClearFilters() {
        //do nothing
    }

    @Override public void onSaveFilters() {
        //do nothing
    }

    /**
     * Sets the activity result only. Callers still have to finish the activity;
     * onOptionsItemSelected does this after applying the dialog's selection.
     */
    public void returnFilterResult() {
        final Intent resultIntent = new Intent();
        IntentDataHelper.put(resultIntent, filterPage.getModel(), "filter.utils.extra.result");
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * With a dialog present the caller gets -2. Without one, the platform's default result is left
     * unchanged.
     */
    @Override public void onBackPressed() {
        if (choiceDateRangeDialog != null) {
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
        // After recreation, filterPage and choiceDateRangeDialog are rebuilt, and the new dialog
        // replaces the one the fragment manager restored.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // An intent without the model extra leaves filterPage and the dialog unset, so the screen
        // stays empty.
        if (bundle == null || !bundle.containsKey("filter.utils.extra.model")) {
            return;
        }
        Person supportGroup = (Person) IntentDataHelper.get(intent, "filter.utils.extra.supportgroup");
        ArrayList<KnowledgeTemplate> templates =
                (ArrayList<KnowledgeTemplate>) intent.getSerializableExtra("filter.utils.extra.knowledge");
        ArrayList<String> langs =
                (ArrayList<String>) intent.getSerializableExtra("filter.utils.extra.lang");
        FilterUtils.FilterType type =
                (FilterUtils.FilterType) intent.getSerializableExtra("filter.utils.extra.type");
        FilterModel filterModel = (FilterModel) IntentDataHelper.get(intent, "filter.utils.extra.model");
        // The type, support group, knowledge templates and languages together decide which blocks
        // the configuration holds, so they must match the caller's own configuration for the block
        // id to resolve.
        filterPage = SmartItUtils.createFilterConfiguration(type, filterModel, supportGroup, templates, langs);
        getActionBarCompat().setTitle(filterPage.getTitle());
        String filterBlockId = bundle.getString("filter.utils.extra.id");
        // The id is expected to name a block in this configuration; the returned block is used
        // without a null check.
        ChoiceBlock block = filterPage.getFilterBlockById(filterBlockId);
        choiceDateRangeDialog = block.generateDialog();
        // A block with a non-empty title overrides the page title set just above.
        if (!TextUtils.isEmpty(block.getTitle())) {
            getActionBarCompat().setTitle(block.getTitle());
        }
        // The dialog gets the full intent extras as its arguments, including the block id and the
        // model.
        choiceDateRangeDialog.setArguments(bundle);
        // Uses replace rather than add, so after recreation the new dialog takes the place of the
        // restored one instead of stacking on top of it.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, choiceDateRangeDialog)
                .commit();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(-2);
                finish();
                return true;
            // The result is set before applySelection runs, so the intent holds the model as it
            // stood at that moment.
            case R.id.action_done:
                returnFilterResult();
                choiceDateRangeDialog.applySelection();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
