/*
 * Hosts the top-level FilterTitlesDialog, which lists the filter blocks of a filter model, and
 * hands its outcome back to the caller. Picking a block calls onQueryChanged, which opens
 * FilterActivity for that single block with request code 1001. When FilterActivity returns,
 * onActivityResult tells the dialog about the model and recomputes hasCheckedItems. The
 * hasCheckedItems flag drives whether the Done item shows, through invalidateOptionsMenu and
 * onPrepareOptionsMenu. The activity result uses RESULT_OK with the model for Done, asset
 * filtering and code scans, RESULT_CANCELED for Clear all, and -2 for Cancel, Up and Back.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.filter.ActivityFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.util.FilterUtils;

import java.util.ArrayList;

public class FilterTitlesActivity extends AppBaseActivity implements FilterDialog.FilterCallback,
        FilterDialog.CodeScanListener, FilterDialog.QueryListener {

    public FilterDialog filterDialog;
    public FilterModel filterModel;
    /**
     * Controls the Done item's visibility and enabled state. It is recomputed in onActivityResult,
     * setFilterModel and setHasCheckedItems, and each of these invalidates the menu.
     */
    public boolean hasCheckedItems;
    /**
     * Kept after onCreate so onQueryChanged can forward them unchanged to FilterActivity.
     */
    public ArrayList<String> languages;
    public Person supportGroup;
    public ArrayList<KnowledgeTemplate> knowledgeTemplates;
    public FilterUtils.FilterType filterType;

    public void returnFilterResult() {
        Intent resultIntent = new Intent();
        IntentDataHelper.put(resultIntent, filterModel, "filter.utils.extra.result");
        setResult(RESULT_OK, resultIntent);

    }

    /**
     * Only an AssetFilterModel closes the screen at once with the model as the result; other model
     * types keep the screen open.
     */
    @Override public void onFilterApplied(FilterModel model) {
        if (model instanceof AssetFilterModel) {
            returnFilterResult();
            finish();
        }
    }

    /**
     * The scanned code is not put into the result. The caller gets the current model plus the
     * preference extra "initScan", which signals that it should start scanning.
     */
    @Override public void onCodeScan(Object code) {
        Intent resultIntent = new Intent();
        IntentDataHelper.put(resultIntent, filterModel, "filter.utils.extra.result");
        resultIntent.putExtra("filter.utils.extra.preferense", "initScan");
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The id names the block to edit. It is sent together with the same type, model, support
     * group, templates and languages that FilterActivity needs to rebuild a matching
     * configuration.
     */
    @Override public void onQueryChanged(String id) {
        Intent intent = new Intent(this, FilterActivity.class);
        Bundle args = new Bundle();
        IntentDataHelper.put(intent, supportGroup, "filter.utils.extra.supportgroup");
        // These values travel in a separate Bundle that putExtras merges into the intent after the
        // helper-written extras.
        args.putParcelableArrayList("filter.utils.extra.knowledge", knowledgeTemplates);
        args.putSerializable("filter.utils.extra.lang", languages);
        args.putSerializable("filter.utils.extra.type", filterType);
        IntentDataHelper.put(intent, filterModel, "filter.utils.extra.model");
        args.putString("filter.utils.extra.id", id);
        intent.putExtras(args);
        startActivityForResult(intent, 1001);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, non-OK results and missing data, including the -2 that
        // FilterActivity reports on Back or Up.
        if (requestCode != 1001 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Writes this activity's model into the returned intent under the result key; the model is
        // not read back from that intent.
        IntentDataHelper.put(data, filterModel, "filter.utils.extra.result");
        // The dialog must implement FilterCallback, or this cast throws.
        FilterDialog.FilterCallback filterListener = (FilterDialog.FilterCallback) filterDialog;
        filterListener.onFilterApplied(filterModel);
        // An ActivityFilterModel always enables Done. For example, any other model with zero
        // checked items hides Done again.
        hasCheckedItems = filterModel instanceof ActivityFilterModel || filterModel.getCheckedItemCount() > 0;
        invalidateOptionsMenu();
    }

    /**
     * With the dialog present, the result is set to -2 and the activity finishes. Otherwise the
     * default back behaviour runs alone.
     */
    @Override public void onBackPressed() {
        if (filterDialog == null) {
            super.onBackPressed();
            return;
        } else {
            setResult(-2);
            finish();
        }
        super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();
        // On recreation the fragment manager restores the dialog, so only the model is reread. The
        // other fields stay null until a fresh launch.
        if (savedInstanceState != null) {
            filterModel = (FilterModel) IntentDataHelper.get(getIntent(), "filter.utils.extra.model");
            return;
        }
        // getExtras is used without a null check, so this activity must be started with extras.
        if (!getIntent().getExtras().containsKey("filter.utils.extra.model")) {
            return;
        }

        if (!getIntent().getExtras().containsKey("filter.utils.extra.type")) {
            return;
        }
        Intent intent = getIntent();
        filterModel = (FilterModel) IntentDataHelper.get(intent, "filter.utils.extra.model");
        getActionBarCompat().setTitle(filterModel.getTitle());
        filterType = (FilterUtils.FilterType) getIntent().getSerializableExtra("filter.utils.extra.type");
        supportGroup = (Person) IntentDataHelper.get(intent, "filter.utils.extra.supportgroup");
        knowledgeTemplates = (ArrayList<KnowledgeTemplate>) getIntent()
                .getSerializableExtra("filter.utils.extra.knowledge");
        languages = (ArrayList<String>) getIntent().getSerializableExtra("filter.utils.extra.lang");
        filterDialog = FilterTitlesDialog.newInstanceWithArguments(filterModel,
                filterType, supportGroup, knowledgeTemplates, languages);
        // The dialog also receives every intent extra as its arguments, including "show clear all"
        // when present.
        filterDialog.setArguments(getIntent().getExtras());
        // Makes this activity the dialog's listener for code scans and block selection.
        filterDialog.setListener(this);
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, filterDialog)
                .commit();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_filter, menu);
        Bundle arguments = getIntent().getExtras();
        if (arguments != null && arguments.containsKey("show clear all")) {
            menu.findItem(R.id.action_clear_all).setVisible(true);
        }
        // Cancel is always visible here. Clear all shows only when the intent carries the "show
        // clear all" key.
        menu.findItem(R.id.action_cancel).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(-2);
                finish();
                return true;
            case R.id.action_done:
                returnFilterResult();
                finish();
                return true;
            case R.id.action_cancel:
                setResult(-2);
                finish();
                return true;
            case R.id.action_clear_all:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onClearFilters() {
        //do nothing
    }

    @Override public void onSaveFilters() {
        //do nothing
    }

    /**
     * Runs after each invalidateOptionsMenu call. It returns true so the menu is shown with Done
     * hidden and disabled until hasCheckedItems is true.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_done);
        item.setEnabled(hasCheckedItems);
        item.setVisible(hasCheckedItems);
        return true;
    }

    /**
     * Replaces the model and recomputes the flag from isEmpty, then refreshes the menu.
     */
    public void setFilterModel(FilterModel filterModel) {
        this.filterModel = filterModel;
        hasCheckedItems = !this.filterModel.isEmpty();
        invalidateOptionsMenu();
    }

    public void setHasCheckedItems(boolean hasCheckedItems) {
        this.hasCheckedItems = hasCheckedItems;
        invalidateOptionsMenu();
    }
}
