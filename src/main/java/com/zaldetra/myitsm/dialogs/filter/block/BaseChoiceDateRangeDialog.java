/*
 * Abstract dialog base that rebuilds a filter configuration from the fragment arguments and
 * reports the edited FilterModel to its target fragment. onCreate reads the type, id, model,
 * support group, knowledge templates and languages from the arguments and passes them to
 * SmartItUtils.createFilterConfiguration. Subclasses use the resulting FilterManager to look up
 * their block by filterId. onSaveInstanceState writes the same values back under the same keys,
 * and subclasses implement applySelection and call applyFilter once the user confirms.
 */
package com.zaldetra.myitsm.dialogs.filter.block;

import android.os.Bundle;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;
import com.zaldetra.myitsm.util.FilterUtils;

import app.filter.FilterManager;

import java.util.ArrayList;

public abstract class BaseChoiceDateRangeDialog extends BaseDialogFragment {
    public FilterUtils.FilterType   filterType;
    public FilterModel              filterModel;
    public Person                   supportGroup;
    public ArrayList<KnowledgeTemplate> knowledgeTemplates;
    public ArrayList<String>        languages;
    /**
     * Stays null when the fragment has no arguments; both subclasses only dereference it inside
     * their own getArguments() null check.
     */
    public FilterManager filterBlockManager;
    public String filterId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null){
            filterType = (FilterUtils.FilterType) arguments.getSerializable("filter.utils.extra.type");
            // Read from getArguments() again rather than from the local; this is the id subclasses
            // pass to getFilterBlockById.
            filterId = getArguments().getString("filter.utils.extra.id");

            Object model = IntentDataHelper.get(arguments, "filter.utils.extra.model");
            // A missing model leaves filterModel null, and that null is handed to
            // createFilterConfiguration and later to onFilterApplied.
            if (model != null) filterModel = (FilterModel) model;

            supportGroup = (Person) IntentDataHelper.get(arguments, "filter.utils.extra.supportgroup");
            knowledgeTemplates = arguments.getParcelableArrayList("filter.utils.extra.knowledge");
            languages = (ArrayList<String>) arguments.getSerializable("filter.utils.extra.lang");

            filterBlockManager = SmartItUtils.createFilterConfiguration(filterType, filterModel, supportGroup,
                                                                        knowledgeTemplates,
                                                                        languages);
        }
    }

    public void applyFilter() {
        // The cast throws ClassCastException if the resolved target does not implement
        // FilterDialog.FilterCallback.
        FilterDialog.FilterCallback listener = ((FilterDialog.FilterCallback) resolveTargetFragment());
        listener.onFilterApplied(filterModel);
    }

    //Save the state of the last selection.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreate reads from the arguments, so a bundle built from this
        // state has the same layout.
        IntentDataHelper.put(outState, supportGroup, "filter.utils.extra.supportgroup");
        outState.putParcelableArrayList("filter.utils.extra.knowledge", knowledgeTemplates);
        outState.putSerializable("filter.utils.extra.lang", languages);
        outState.putSerializable("filter.utils.extra.type", filterType);
        IntentDataHelper.put(outState, filterModel, "filter.utils.extra.model");
    }

    /**
     * Subclasses commit any pending on-screen choice into their filter block here.
     */
    public abstract void applySelection();
}
