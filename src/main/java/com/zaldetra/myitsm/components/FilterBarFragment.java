/*
 * Shows a filter bar made of a filter-word label, a filter icon and a criteria label, whose
 * visibility and selected state follow the current FilterModel. The owner supplies the model,
 * type, person, templates, languages and callback through setters, and setFilterModel and
 * setShowCriteria refresh the views. openFilterTitles shows a FilterTitlesDialog on tablets or
 * starts FilterTitlesActivity on phones, and that activity's result comes back through
 * onActivityResult to a host FilterCallback. Until a model is set, openFilterTitles and
 * showCheckedCriteria only show a please-wait toast.
 */
package com.zaldetra.myitsm.components;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.CheckedCriteriaDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;
import com.zaldetra.myitsm.fragments.BaseFragment;
import com.zaldetra.myitsm.util.FilterUtils;

import app.icon.FilterBarActionClickListener;
import app.icon.FilterDialogCallback;
import app.icon.FilterSearchClickListener;
import app.util2.MessageToaster;

import java.util.ArrayList;

/**
 * Shows bar with filter words (text, criterias).
 * <p/>
 * This component consists of TextViews and a {@link FontIconTextView}. When u touched on filter
 * words, it opens {@link FilterTitlesDialog} or {@link FilterTitlesActivity}, depending on whether
 * it is a tablet device.
 * <p/>
 * The filter words and icon should show updated information when the filters are changed.
 */

public class FilterBarFragment extends BaseFragment {

    /**
     * Notified once the views of {@link FilterBarFragment} are created.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Whether the tablet layout may show the criteria label; when false, updateViews hides it with
     * GONE.
     */
    public boolean showCriteria = true;
    /**
     * Called once at the end of onViewCreated, after the three views are bound.
     */
    public RefreshListener refreshListener;

    /**
     * Sent to FilterTitlesActivity as the "show clear all" extra; the tablet path does not pass
     * it.
     */
    public boolean showClearAll;

    public TextView criteriaView;
    public TextView filterWordView;
    public FontIconTextView filterIcon;
    /**
     * On phones, only KNOWLEDGE_SEARCH changes the filter-word label.
     */
    public FilterUtils.FilterType filterType = FilterUtils.FilterType.UPDATE_PANEL;
    public Person person;
    public ArrayList<KnowledgeTemplate> knowledgeTemplates;
    /**
     * Must be set before openFilterTitles, which throws otherwise.
     */
    public FilterDialog.FilterCallback filterCallback;
    public ArrayList<String> languages;
    /**
     * Null until setFilterModel; updateViews, showCheckedCriteria and openFilterTitles return
     * early while it is null.
     */
    public FilterModel filterModel;

    /**
     * These static accessors expose the callback, the type and the view refresh to code holding a
     * fragment reference.
     */
    public static FilterDialog.FilterCallback getFilterCallback(FilterBarFragment filterBarFragment) {
        return filterBarFragment.filterCallback;
    }

    public static void refreshViews(FilterBarFragment filterBarFragment) {
        filterBarFragment.updateViews();
    }

    public static FilterUtils.FilterType getFilterType(FilterBarFragment filterBarFragment) {
        return filterBarFragment.filterType;
    }

    /*******************************************************************************************************************
     *Listeners or handlers definitions
     *******************************************************************************************************************/


    public FilterDialog.FilterCallback filterCallbackListener = new FilterDialogCallback(this);
    public View.OnClickListener clickListener = new FilterSearchClickListener(this);

    /**
     * Default constructor (required) which does nothing.
     */
    public FilterBarFragment() {
        // empty constructor
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reports to the callback from requireHost, not to the filterCallback field; requestCode
        // is not checked, so any result reaching this fragment is handled.
        FilterDialog.FilterCallback filterCallback = SmartItUtils.requireHost(this, FilterDialog.FilterCallback.class);
        // RESULT_OK with data applies the returned model, and RESULT_CANCELED clears the filters.
        // RESULT_OK without data does neither, yet the views still refresh.
        if (resultCode == Activity.RESULT_OK && data != null) {
            filterModel = (FilterModel) IntentDataHelper.get(data, "filter.utils.extra.result");
            filterCallback.onFilterApplied(filterModel);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            filterCallback.onClearFilters();
        }
        updateViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_bar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        filterWordView = (TextView) view.findViewById(R.id.filter_word);
        filterWordView.setOnClickListener(clickListener);
        filterIcon = (FontIconTextView) view.findViewById(R.id.show_filter);
        filterIcon.setOnClickListener(clickListener);
        criteriaView = (TextView) view.findViewById(R.id.show_criterias_dialog);
        // The criteria label gets its own listener object, separate from the one shared by the
        // word label and the icon.
        criteriaView.setOnClickListener(new FilterBarActionClickListener(this));

        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Shows the dialog with the currently checked filter criteria.
     */
    public void showCheckedCriteria() {
        if (filterModel == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }
        final BaseDialogFragment dialog =
                CheckedCriteriaDialog
                        .newInstance(filterModel, filterType,
                                person, knowledgeTemplates, languages);
        dialog.setTargetFragment(resolveTargetFragment(), 0);
        SmartItUtils.showDialogReplacing(dialog, getFragmentManager(), CheckedCriteriaDialog.TAG);

    }

    /**
     * The icon is selected when the filter is non-empty. On tablets with showCriteria set, an
     * empty filter shows the word label and hides the criteria with INVISIBLE, so its space stays.
     * A non-empty filter shows the criteria and removes the word label with GONE.
     */
    public final void updateViews() {
        if (getActivity() == null || filterModel == null) {
            // no activity attached or models absent - nothing to do
            return;
        }
        final boolean filterIsEmpty = filterModel.isEmpty();

        filterIcon.setSelected(!filterIsEmpty);

        // On phones, only the knowledge-search label text is changed.
        if (!SmartItUtils.isTablet(getActivity())) {
            if (FilterUtils.FilterType.KNOWLEDGE_SEARCH.equals(filterType)) {
                filterWordView.setVisibility(View.VISIBLE);
                filterWordView.setText(R.string.search_criteria);
            }
            return;
        }
        if (showCriteria) {
            if (filterIsEmpty) { //filter is empty
                filterWordView.setVisibility(View.VISIBLE);
                criteriaView.setVisibility(View.INVISIBLE);
            } else {
                criteriaView.setVisibility(View.VISIBLE);
                filterWordView.setVisibility(View.GONE);
            }
        } else {
            criteriaView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the filter titles: {@link FilterTitlesDialog} on tablets,
     * {@link FilterTitlesActivity} otherwise.
     */
    public void openFilterTitles(final FilterUtils.FilterType type) {
        // The checks run in order: a model must exist, or a toast is shown, and then a callback
        // must exist, or an exception is thrown.
        if (filterModel == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }
        if (filterCallback == null) {
            throw new IllegalStateException("filter callback is not set.");
        }
        if (SmartItUtils.isTablet(getActivity())) {
            // The dialog is given the result of copyObject, not filterModel itself.
            FilterModel filterModelCopy = (FilterModel) IntentDataHelper.copyObject(filterModel);
            SmartItUtils.showClearAllDialog(this, FilterTitlesDialog
                    .newInstanceWithArguments(filterModelCopy, type
                            , person, knowledgeTemplates, languages));
        } else {
            Intent intent = new Intent(getActivity(), FilterTitlesActivity.class);
            // The model goes out under "filter.utils.extra.model", and onActivityResult reads the
            // result back from "filter.utils.extra.result".
            IntentDataHelper.put(intent, filterModel, "filter.utils.extra.model");
            IntentDataHelper.put(intent, person, "filter.utils.extra.supportgroup");
            intent.putExtra("filter.utils.extra.knowledge", knowledgeTemplates);
            intent.putExtra("filter.utils.extra.lang", languages);
            intent.putExtra("filter.utils.extra.type", type);
            intent.putExtra("show clear all", showClearAll);
            startActivityForResult(intent, 1001);
        }
    }

    public void setShowCriteria(boolean showCriteria) {
        this.showCriteria = showCriteria;
        updateViews();
    }

    /**
     * This overload stores the listener called at the end of onViewCreated; the FilterCallback
     * overload sets filterCallback instead.
     */
    public void setFilterCallback(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setFilterType(FilterUtils.FilterType filterType) {
        this.filterType = filterType;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setKnowledgeTemplates(ArrayList<KnowledgeTemplate> knowledgeTemplates) {
        this.knowledgeTemplates = knowledgeTemplates;
    }

    public void setLanguages(ArrayList<String> languages) {
        this.languages = languages;
    }

    public void setFilterCallback(FilterDialog.FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    @Override
    public void setTargetFragment(final Fragment fragment, final int requestCode) {
        // Keeps the fragment in explicitTarget, which showCheckedCriteria reads through
        // resolveTargetFragment; the request code is not stored.
        this.explicitTarget = fragment;
    }

    public void setFilterModel(FilterModel filterModel) {
        // Setting the model refreshes the views straight away.
        this.filterModel = filterModel;
        updateViews();
    }

    public void setShowClearAll(boolean showClearAll) {
        this.showClearAll = showClearAll;
    }
}
