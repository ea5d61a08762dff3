/*
 * Shows a block's default criteria, its additional items and search-driven suggestions, either as
 * an AlertDialog or as a view returned from onCreateView on non-tablet devices. onCreate looks up
 * filterBlock by filterId. onActivityCreated binds the data service connection, registers two
 * observers on that block and calls bindView, which rebuilds every list and the search field from
 * the block's state. Typed queries go through scheduleSearch, which cancels the stored request and
 * posts message 12 to handler after one second. The observer and listener objects are each built
 * with this dialog and reach its views through the static helpers. onDestroyView undoes the
 * registrations and clears pending messages.
 */
package com.zaldetra.myitsm.dialogs.filter.block;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import app.util.SmartItUtils;

import app.util2.DataServiceConnection;
import app.util2.ViewStyler;

import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;

import app.filter.dialog.block.listeners.MultiChoiceDataObserver;
import app.filter.dialog.block.listeners.MultiChoiceSuggestionHandler;
import app.filter.dialog.block.listeners.MultiChoiceRefreshObserver;
import app.filter.dialog.block.listeners.MultiChoiceDismissListener;
import app.filter.dialog.block.listeners.SelectAllToggleListener;
import app.filter.dialog.block.listeners.MultiChoiceSearchListener;
import app.filter.dialog.block.listeners.MultiChoiceDefaultsClickListener;
import app.filter.dialog.block.listeners.SuggestionClickListener;
import app.filter.dialog.block.listeners.ScrollToTopRunnable;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class MultiChoiceDialog extends BaseChoiceDateRangeDialog {

    /**
     * Source of the defaults, additions, suggestions and search text; set in onCreate, and when it
     * stays null the fragment dismisses itself there.
     */
    public MultiChoiceBlock<?> filterBlock;
    /**
     * Supplies the id checked for the performance warning and the hint text; when it is null at
     * onActivityCreated the dialog dismisses instead of binding.
     */
    public MultiChoiceBlock<?> targetFilterBlock;
    /**
     * Created in onCreate, bound in onActivityCreated only when filterBlock exists, and unbound in
     * onDestroyView only if still bound.
     */
    public DataServiceConnection subscriptionManager;
    /**
     * The request stored through setSubscription; it is unsubscribed before each new search and
     * again on destroy.
     */
    public InProgress<?> subscription;
    /**
     * Root inflated by createDialogView; bindView, populateDefaults, populateSuggestions and
     * setAllDefaultsChecked all look up their views inside it, so it must be inflated before any
     * of them runs.
     */
    public ScrollView dialogView;
    public TextView selectAllView;
    public TextView noMatchesView;
    public LinearLayout suggestionsLayout;
    public AutoCompleteTextView searchInput;
    public SearchView searchView;

    /**
     * Kept as final fields so that the same instances registered in onActivityCreated can be
     * unregistered in onDestroyView.
     */
    public final DataSetObserver defaultChangedObserver = new MultiChoiceDataObserver(this);
    /**
     * Receives the delayed message 12 carrying the query posted by scheduleSearch.
     */
    public final Handler handler = new MultiChoiceSuggestionHandler(this);
    public final DataSetObserver suggestionsObserver = new MultiChoiceRefreshObserver(this);

    /**
     * Static pass-throughs that let the observer, handler and listener classes read this dialog's
     * state and trigger its rebuild methods.
     */
    public static void refreshDefaults(MultiChoiceDialog dialog) {
        dialog.populateDefaults();
    }

    public static InProgress getSubscription(MultiChoiceDialog dialog) {
        return dialog.subscription;
    }

    public static TextView getNoMatchesView(MultiChoiceDialog dialog) {
        return dialog.noMatchesView;
    }

    public static LinearLayout getSuggestionsLayout(MultiChoiceDialog dialog) {
        return dialog.suggestionsLayout;
    }

    public static boolean checkAllDefaultsSelected(MultiChoiceDialog dialog) {
        return dialog.areAllDefaultsSelected();
    }

    public static ScrollView getDialogView(MultiChoiceDialog dialog) {
        return dialog.dialogView;
    }

    public static DataServiceConnection getSubscriptionManager(MultiChoiceDialog dialog) {
        return dialog.subscriptionManager;
    }

    public static MultiChoiceBlock getFilterBlock(MultiChoiceDialog dialog) {
        return dialog.filterBlock;
    }

    public static void refreshSuggestions(MultiChoiceDialog dialog) {
        dialog.populateSuggestions();
    }

    public static SearchView getSearchView(MultiChoiceDialog dialog) {
        return dialog.searchView;
    }

    public static TextView getSelectAllView(MultiChoiceDialog dialog) {
        return dialog.selectAllView;
    }

    public static void refreshView(MultiChoiceDialog dialog) {
        dialog.bindView();
    }

    public static AutoCompleteTextView getSearchInput(MultiChoiceDialog dialog) {
        return dialog.searchInput;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration happens only when a block was found, and it mirrors the unregistration in
        // onDestroyView.
        super.onActivityCreated(savedInstanceState);

        if (filterBlock != null) {
            subscriptionManager.bind();
            filterBlock.registerSuggestionsLoadedObserver(suggestionsObserver);
            filterBlock.registerDefaultChangedObserver(defaultChangedObserver);
        }

        // bindView dereferences targetFilterBlock directly, so a null target ends the dialog here
        // rather than binding.
        if (targetFilterBlock == null) {
            dismiss();
        } else {
            bindView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setShowsDialog(false) comes before dismiss so that no dialog window is created for a
        // filter id that resolves to no block.
        super.onCreate(savedInstanceState);
        setCancelable(true);
        subscriptionManager = new DataServiceConnection(getActivity());
        if (getArguments() != null) {
            filterBlock = (MultiChoiceBlock<?>) filterBlockManager.getFilterBlockById(filterId);
        }

        if (filterBlock == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a fresh dialogView for the dialog body; the OK button's listener receives this
        // dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(filterBlock.getTitle())
                .setView(createDialogView())
                .setPositiveButton(R.string.ok, new MultiChoiceDismissListener(this))
                .create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tablets defer to the superclass, while other devices get the criteria view directly.
        if (SmartItUtils.isTablet(getActivity())) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return createDialogView();
        }
    }

    @Override
    public void onDestroyView() {
        // The teardown order is: stop observing the block, drop queued search messages, cancel the
        // in-flight request, then unbind the connection.
        if (filterBlock != null) {
            filterBlock.unregisterSuggestionsLoadedObserver(suggestionsObserver);
            filterBlock.unregisterDefaultChangedObserver(defaultChangedObserver);
        }
        // Passing null removes every pending message and runnable, so a delayed search queued a
        // moment ago cannot fire after the views are destroyed.
        handler.removeCallbacksAndMessages(null);
        if (subscriptionManager.isBound()) {
            subscriptionManager.getProvider().unsubscribe(subscription);
            subscriptionManager.unbind();
        }
        final Dialog dialog = getDialog();
        // For a retained instance the dismiss message is cleared so that tearing down the view
        // does not send it.
        if (dialog != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        int height = window.getAttributes().height;

        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.narrow_dialog_width), height);
        Dialog dialog = getDialog();

        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    @Override
    public void applySelection() {
        // Forwards the current query text only when the block has a submit listener and a search
        // view with a query exists.
        if (filterBlock.getOnQueryTextSubmitListener() != null && searchView != null && searchView.getQuery() != null) {
            filterBlock.getOnQueryTextSubmitListener().onSubmitted(searchView.getQuery().toString());
        }
    }

    /**
     * Stops at the first unchecked default; with zero defaults it returns true, so the select-all
     * label then reads as deselect all.
     */
    public final boolean areAllDefaultsSelected() {
        boolean allSelected = true;
        for (int i = 0; i < filterBlock.getDefaultsSize(); i++) {
            ChoiceBlock.Criterion criterion = filterBlock.getDefaultAt(i);
            if (!criterion.checked) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * Rebuilds the whole content from the block: warning, defaults, additions, search field and,
     * depending on the block's mode, suggestions.
     */
    public final void bindView() {
        ViewGroup filterWarning = (ViewGroup) dialogView.findViewById(R.id.filter_performance_warning_view);
        // The performance warning appears only for a target block whose id is "rack".
        if (targetFilterBlock.getId().equals("rack")) {
            filterWarning.setVisibility(View.VISIBLE);
        } else {
            filterWarning.setVisibility(View.GONE);
        }
        populateDefaults();

        LinearLayout additionals = (LinearLayout) dialogView.findViewById(R.id.filter_additions);
        additionals.removeAllViews();
        for (int i = 0; i < filterBlock.getAdditionalSize(); i++) {
            View item = createDefaultItemView(additionals, filterBlock.getAdditionalAt(i));
            additionals.addView(item);
        }
        // These fields are re-read on every bind because createDialogView may have inflated a new
        // dialogView since the last call.
        noMatchesView = (TextView) dialogView.findViewById(R.id.no_matches);
        noMatchesView.setVisibility(View.GONE);
        searchView = (SearchView) dialogView.findViewById(R.id.search);
        searchInput = ViewStyler.getSearchAutoCompleteText(searchView);
        searchInput.setHint(getActivity().getString(R.string.search_view_hint, targetFilterBlock.getSearchHintText()));
        searchView.clearFocus();
        // The hint text is measured with the input's own paint so that the field height scales
        // with its font.
        Rect rectText = new Rect();
        String searchHint = getString(R.string.search_view_hint, targetFilterBlock.getSearchHintText());
        searchInput.getPaint().getTextBounds(searchHint, 0, searchHint.length() - 1, rectText);
        // Make the search input three hint-text lines tall, with at least two lines.
        ViewGroup.LayoutParams params = searchInput.getLayoutParams();
        // For example, a measured hint height of 14 px gives a field 42 px tall.
        params.height = 3 * rectText.height();
        searchInput.setLayoutParams(params);
        searchInput.setMinLines(2);
        // Searchable blocks get the query and a suggestion list; blocks that require text input
        // get a plain input with the search icon hidden; all others have no search bar.
        if (filterBlock.isSearchable()) {
            bindSearchQuery();
            populateSuggestions();
        } else if (filterBlock.isTextInputRequired()) {

            noMatchesView.setVisibility(View.GONE);
            ViewStyler.hideSearchIcon(searchView);
            searchInput.setHint(getActivity().getString(R.string.simple_input_hint, targetFilterBlock.getSearchHintText()));
            bindSearchQuery();

        } else {
           /*
            * Hide search bar when there is no list of options in the filter dialog
            */
            noMatchesView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }
    }

    public final View createDialogView() {
        // Each call inflates a new view and replaces dialogView. The select-all toggle exists only
        // for activity filter types, and its label reflects the current checked state.
        dialogView = (ScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_multi_criteria, null);
        if (SmartItUtils.isActivityType(filterType)) {
            selectAllView = (TextView)dialogView.findViewById(R.id.selectAllTextView);
            selectAllView.setVisibility(View.VISIBLE);
            if (areAllDefaultsSelected()) {
                selectAllView.setText(R.string.deselect_all);
            } else {
                selectAllView.setText(R.string.select_all);
            }
            selectAllView.setOnClickListener(new SelectAllToggleListener(this));
        }
        return dialogView;
    }

    public final void populateDefaults() {
        // Clears and recreates one row per default, so repeated calls never duplicate rows.
        LinearLayout defaults = (LinearLayout) dialogView.findViewById(R.id.filter_defaults);
        defaults.removeAllViews();
        for (int i = 0; i < filterBlock.getDefaultsSize(); i++) {
            View item = createDefaultItemView(defaults, filterBlock.getDefaultAt(i));
            defaults.addView(item);
        }
    }

    public final void bindSearchQuery() {
        // Copies the block's stored search text into the view without submitting it. An empty text
        // clears the query; a different text replaces it and moves the cursor to its end.
        String filterBlockSearch = filterBlock.getSearchText();
        if (TextUtils.isEmpty(filterBlockSearch)) {
            searchView.setQuery("", false);
        } else if (!searchView.getQuery().equals(filterBlockSearch)) {
            searchView.setQuery(filterBlockSearch, false);
            searchInput.setSelection(filterBlockSearch.length());
        }
        // The listener is attached after the query is set, so on the first bind the restored text
        // does not reach it.
        searchView.setOnQueryTextListener(new MultiChoiceSearchListener(this));
    }

    public final void populateSuggestions() {
        // Recreates the suggestion rows from the block's current suggestions and updates the "no
        // matches" label.
        View item;
        ItemViewHolder holder;
        suggestionsLayout = (LinearLayout) dialogView.findViewById(R.id.filter_suggestions);
        suggestionsLayout.removeAllViews();

        // The label shows only when the list is empty and the user has typed something; with an
        // empty input and no suggestions, nothing is shown.
        if ((filterBlock.getSuggestionsSize() == 0) && !TextUtils.isEmpty(searchInput.getText().toString())) {
            noMatchesView.setVisibility(View.VISIBLE);
            noMatchesView.setText(R.string.no_matches);
        } else {
            noMatchesView.setVisibility(View.GONE);
        }
        for (int i = 0; i < filterBlock.getSuggestionsSize(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            item = inflater.inflate(R.layout.item_filter_checkable, suggestionsLayout, false);
            holder = new ItemViewHolder(item);
            // Each row's click listener carries its index i, so a click refers to the suggestion
            // at that index.
            holder.rootView.setOnClickListener(new SuggestionClickListener(this, i));
            // A block-provided view loader draws the row into the CI-specific layout; otherwise
            // the suggestion's toString becomes the label, plus the company name for assets that
            // have one.
            if (filterBlock.getSuggestionsViewLoader() != null) {
                filterBlock.getSuggestionsViewLoader().load(getActivity(), filterBlock.getSuggestionAt(i), holder.ciSpecificLayout);
            } else {
                Object itemObject = filterBlock.getSuggestionAt(i);
                holder.labelView.setText(itemObject.toString());
                if (itemObject instanceof AssetItemObject) {
                    AssetItemObject model = (AssetItemObject)itemObject;
                    if (model.getCompany() != null) {
                        holder.companyView.setVisibility(View.VISIBLE);
                        holder.companyView.setText(model.getCompany().getName());
                    }
                }
            }
            // Suggestion rows are picked by tapping the row, so their checkbox stays hidden.
            holder.checkBox.setVisibility(View.GONE);
            suggestionsLayout.addView(holder.rootView);
        }

        // Posted so the scroll to the top runs after the new rows have been laid out.
        dialogView.post(new ScrollToTopRunnable(this));

    } // populateSuggestions

    /**
     * Looks up a checkable row's child views once and stores itself as the view's tag.
     */
    public static class ItemViewHolder {

        public final View rootView;
        public final TextView labelView;
        public final TextView companyView;
        public final LinearLayout ciSpecificLayout;
        public final CheckBox checkBox;

        public ItemViewHolder(View view) {
            rootView = view;
            labelView = (TextView) view.findViewById(R.id.filter_item_default_text);
            companyView = (TextView) view.findViewById(R.id.company_text);
            checkBox = (CheckBox) view.findViewById(R.id.filter_item_default_checkbox);
            ciSpecificLayout = (LinearLayout) view.findViewById(R.id.ci_specific_layout);
            view.setTag(this);
        }
    }

    /**
     * Returns the same subscription so the caller can store it and use it in one expression.
     */
    public static InProgress setSubscription(MultiChoiceDialog dialog, InProgress subscription) {
        dialog.subscription = subscription;
        return subscription;
    }

    // Cancels the running request and restarts the delayed search for the new query.
    public static void scheduleSearch(MultiChoiceDialog dialog, String query) {
        DataServiceConnection manager = dialog.subscriptionManager;
        if (manager != null && manager.isBound()) {
            dialog.subscriptionManager.getProvider().unsubscribe(dialog.subscription);
        }
        Handler handler = dialog.handler;
        if (handler != null) {
            // Removing the queued message first means only the last query survives; typing three
            // characters within a second sends one search, one second after the last keystroke.
            handler.removeMessages(12);
            Message message = dialog.handler.obtainMessage(12, query);
            dialog.handler.sendMessageDelayed(message, 1000L);
        }
    }

    /**
     * A criterion with values becomes a checkable row whose row and checkbox share one click
     * listener. A criterion without values becomes a centred, uncheckable row on the alto
     * background.
     */
    public final View createDefaultItemView(LinearLayout parent, final ChoiceBlock.Criterion item) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_checkable, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);

        // Both the view loader and the asset company line use only the first value of the
        // criterion.
        if (filterBlock.getDefaultsViewLoader() != null && item.values.size() > 0) {
            filterBlock.getDefaultsViewLoader().createView(getActivity(), item.values.get(0), holder.ciSpecificLayout, item.label);
        } else {
            holder.labelView.setText(item.label);
        }
        if (item.values.size() > 0) {
            if (item.values.get(0) instanceof AssetItemObject) {
                AssetItemObject model = (AssetItemObject) item.values.get(0);
                if (model != null && model.getCompany() != null) {
                    holder.companyView.setVisibility(View.VISIBLE);
                    holder.companyView.setText(model.getCompany().getName());
                }
            }
            holder.checkBox.setChecked(item.checked);
            MultiChoiceDefaultsClickListener listener = new MultiChoiceDefaultsClickListener(this, item, holder);
            holder.rootView.setOnClickListener(listener);
            holder.checkBox.setOnClickListener(listener);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.labelView.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.rootView.setBackgroundResource(R.color.alto);
        }
        return view;
    }

    public static void setAllDefaultsChecked(MultiChoiceDialog dialog, boolean checked) {
        // Sets every default to the given state and rebuilds its row, then calls notifyChanged on
        // the block once after the loop rather than once per item.
        LinearLayout defaults = (LinearLayout) dialog.dialogView.findViewById(R.id.filter_defaults);
        defaults.removeAllViews();
        for (int i = 0; i < dialog.filterBlock.getDefaultsSize(); i++) {
            dialog.filterBlock.getDefaultAt(i).checked = checked;
            defaults.addView(dialog.createDefaultItemView(defaults, dialog.filterBlock.getDefaultAt(i)));
        }
        dialog.filterBlock.notifyChanged();
    }
}
