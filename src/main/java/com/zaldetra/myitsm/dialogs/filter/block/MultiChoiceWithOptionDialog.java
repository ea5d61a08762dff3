/*
 * A filter dialog for one multi-choice filter block that shows the block's default criteria, the
 * items already added to it, and search suggestions loaded through a data service connection.
 * onCreate finds the block by filterId and creates the connection, onActivityCreated binds it and
 * registers the two observers, and setupViews then builds the spinners, lists and search field
 * inside contentView. Choosing a type in the type spinner swaps the block's suggestions loader,
 * and scheduleSearch debounces each query through the handler. Tapping a suggestion moves it into
 * the block's additional items and rebuilds every view. The static helpers give the listener,
 * observer and handler classes built with this dialog access to its fields and methods.
 */
package com.zaldetra.myitsm.dialogs.filter.block;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;
import app.adapters.FoundationSpinnerAdapter;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.base.MultiChoiceCriteria;
import app.filter.dialog.block.listeners.FoundationCallback;
import app.filter.dialog.block.listeners.MultiChoiceSpinnerListener;
import app.filter.dialog.block.listeners.OptionDataObserver;
import app.filter.dialog.block.listeners.OptionDefaultsClickListener;
import app.filter.dialog.block.listeners.OptionRefreshObserver;
import app.filter.dialog.block.listeners.OptionSearchListener;
import app.filter.dialog.block.listeners.OptionSpinnerSelectListener;
import app.filter.dialog.block.listeners.OptionSuggestionHandler;
import app.filter.dialog.block.listeners.PersonCallback;
import app.filter.dialog.block.listeners.SupportGroupCallback;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.FoundationType;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.util.List;

/**
 * Relies on filterBlockManager, filterId and applyFilter from BaseChoiceDateRangeDialog.
 */
public class MultiChoiceWithOptionDialog extends BaseChoiceDateRangeDialog {

    /**
     * Root of the inflated layout; every view lookup goes through it, so createContentView must
     * run before setupViews, populateDefaults or refreshSuggestions.
     */
    public ScrollView contentView;
    public MultiChoiceCriteria<FoundationWrapper> filterBlock;
    /**
     * Must be set by onActivityCreated or the dialog dismisses itself; its searchHintText fills
     * the search field hints.
     */
    public MultiChoiceCriteria<?> filterCriteria;
    public TextView noMatchesView;
    public LinearLayout suggestionsLayout;
    public AutoCompleteTextView searchText;
    public SearchView searchView;
    /**
     * Handle of the running request; it is passed to unsubscribe to cancel that request before a
     * new search or on teardown.
     */
    public InProgress<?> inProgress;
    public final DataSetObserver defaultsObserver = new OptionDataObserver(this);
    public final Handler handler = new OptionSuggestionHandler(this);
    public final DataSetObserver suggestionsObserver = new OptionRefreshObserver(this);
    /**
     * Bound in onActivityCreated and unbound in onDestroyView; its callback restores the spinners
     * from state once the connection is up.
     */
    public DataServiceConnection manager;
    public Spinner typeSpinner;
    public Spinner organizationSpinner;
    /**
     * Created only when null in onCreateView, so an instance that outlives its view keeps the
     * earlier spinner selections.
     */
    public DialogState state;

    /**
     * Static forwarders and accessors for the helper classes, which hold a reference to the
     * dialog.
     */
    public static void refreshDefaults(MultiChoiceWithOptionDialog dialog) {
        dialog.populateDefaults();
    }

    public static InProgress getInProgress(MultiChoiceWithOptionDialog dialog) {
        return dialog.inProgress;
    }

    public static LinearLayout getSuggestionsLayout(MultiChoiceWithOptionDialog dialog) {
        return dialog.suggestionsLayout;
    }

    public static DialogState getState(MultiChoiceWithOptionDialog dialog) {
        return dialog.state;
    }

    public static MultiChoiceCriteria getFilterCriteria(MultiChoiceWithOptionDialog dialog) {
        return dialog.filterCriteria;
    }

    public static FoundationType selectedTypeOf(MultiChoiceWithOptionDialog dialog) {
        return dialog.getSelectedType();
    }

    public static void applyPersonLoader(MultiChoiceWithOptionDialog dialog) {
        dialog.usePersonLoader();
    }

    public static void applyOrganizationLoader(MultiChoiceWithOptionDialog dialog) {
        dialog.useOrganizationLoader();
    }

    /**
     * Hides the keyboard and switches the suggestions loader to the selected foundation type
     */
    public static void onTypeSelected(MultiChoiceWithOptionDialog dialog) {
        // Clears any error on the search field left from the previous type.
        dialog.searchText.setError(null);
        View currentFocus = dialog.getActivity().getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        FoundationType type = dialog.getSelectedType();
        if (type != null) {
            // Branches on the enum ordinal: 0 installs the person loader, 2 the organization
            // loader and 4 a support-group loader. Any other position leaves the current loader in
            // place.
            switch (type.ordinal()) {
                case 0:
                    dialog.usePersonLoader();
                    break;
                case 2:
                    dialog.useOrganizationLoader();
                    break;
                case 4:
                    // Builds its request from the search field's text at load time and ignores the
                    // query argument, asking for chunk (0, 80) like the organization loader.
                    dialog.filterBlock.mSuggestionsLoader = (provider, query) -> {
                        final FoundationRequest request = new FoundationRequest();
                        request.setSearchOptions(new SearchItemsRequest());
                        request.setSearchQuery(dialog.searchText.getText().toString());
                        request.setChunkInfo(new IndexChunkInfo(0, 80));

                        return provider.getSupportGroups(request).executeAsync(
                                new SupportGroupCallback(dialog));
                    };
                    break;
                default:
                    break;
            }
        }
    }

    public static DataServiceConnection getManager(MultiChoiceWithOptionDialog dialog) {
        return dialog.manager;
    }

    public static MultiChoiceCriteria getFilterBlock(MultiChoiceWithOptionDialog dialog) {
        return dialog.filterBlock;
    }

    public static void updateSuggestions(MultiChoiceWithOptionDialog dialog) {
        dialog.refreshSuggestions();
    }

    public static SearchView getSearchView(MultiChoiceWithOptionDialog dialog) {
        return dialog.searchView;
    }

    public static void rebuildViews(MultiChoiceWithOptionDialog dialog) {
        dialog.setupViews();
    }

    public static AutoCompleteTextView getSearchText(MultiChoiceWithOptionDialog dialog) {
        return dialog.searchText;
    }

    public static TextView getNoMatchesView(MultiChoiceWithOptionDialog dialog) {
        return dialog.noMatchesView;
    }

    public static InProgress setInProgress(MultiChoiceWithOptionDialog dialog, InProgress inProgress) {
        dialog.inProgress = inProgress;
        return inProgress;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binding and observer registration happen only for an existing block; onDestroyView
        // undoes both under the same check.
        if (filterBlock != null) {
            manager.bind();
            filterBlock.mOnSuggestionsLoaded.registerObserver(suggestionsObserver);
            filterBlock.mOnDefaultsChanged.registerObserver(defaultsObserver);
        }

        // setupViews reads filterCriteria for the hint text, so the dialog is dismissed instead of
        // built when it is missing.
        if (filterCriteria == null) {
            dismiss();
        } else {
            setupViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        // The listeners are attached before the saved selections are applied, so the restored
        // selections reach them.
        manager = new DataServiceConnection(getActivity(), () -> {
            setupSpinnerListeners();

            Integer selection = state.typeSelection;
            if (selection != null) {
                typeSpinner.setSelection(selection);
            }
            // The saved organization list is put back before organizationSelection, so the
            // restored index points into that list.
            if (state.organizations != null) {
                organizationSpinner.setAdapter(new FoundationSpinnerAdapter(getActivity(), state.organizations));
            }
            selection = state.organizationSelection;
            if (selection != null) {
                organizationSpinner.setSelection(selection);
            }
        });

        if (getArguments() != null) {
            // The block is looked up by the inherited filterId only when arguments were supplied.
            filterBlock = (MultiChoiceCriteria<FoundationWrapper>) filterBlockManager.getFilterBlockById(filterId);
        }

        if (filterBlock == null) {
            // Dialog mode is switched off before dismissing, so no dialog is built for a missing
            // block; onCreateDialog would otherwise dereference filterBlock.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(filterBlock.mTitle);

        // Inflates a fresh layout and replaces contentView, so later lookups use this dialog's
        // view.
        View view = createContentView();
        builder.setView(view);

        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // Search text and suggestions are cleared before applyFilter, so the next opening
            // starts with an empty search.
            filterBlock.clearSearchText();
            filterBlock.clearSuggestions();
            applyFilter();
        });

        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (state == null) {
            state = new DialogState();
        }

        // On tablets the base class supplies the view. Elsewhere the layout inflated here is
        // returned and shown in place.
        if (SmartItUtils.isTablet(getActivity())) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return createContentView();
        }
    }

    @Override
    public void onDestroyView() {

        if (filterBlock != null) {
            filterBlock.mOnSuggestionsLoaded.unregisterObserver(suggestionsObserver);
            filterBlock.mOnDefaultsChanged.unregisterObserver(defaultsObserver);
        }

        // Drops pending delayed searches so none fire after the views are gone.
        handler.removeCallbacksAndMessages(null);

        if (getDialog() != null && getRetainInstance()) {
            // For a retained instance, the dismiss message is cleared so tearing down its view
            // does not deliver a dismiss to the fragment.
            getDialog().setDismissMessage(null);
        }

        // The running request is cancelled and the connection released only while bound.
        if (manager.isBound()) {
            manager.getProvider().unsubscribe(inProgress);
            manager.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shown in place without a dialog window, there is nothing to size or style.
        if (getDialog() == null) {
            return;
        }

        // Keeps the window's current height and fixes its width to the narrow dialog dimension.
        int height = getDialog().getWindow().getAttributes().height;
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.narrow_dialog_width), height);

        Dialog dialog = getDialog();
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    @Override
    public void applySelection() {
        //Empty
    }

    public final FoundationType getSelectedType() {
        // A negative position means nothing is selected, and null is returned; onTypeSelected
        // checks for it.
        return typeSpinner.getSelectedItemPosition() >= 0 ? (FoundationType) typeSpinner.getSelectedItem() : null;
    }

    public final void setupSpinnerListeners() {
        // The type listener receives the organization block view as well as the dialog. Each call
        // replaces both listeners, including the call from the connection callback.
        View organizationField = contentView.findViewById(R.id.add_people_organization_spinner_block);
        typeSpinner.setOnItemSelectedListener(
                new MultiChoiceSpinnerListener(this, organizationField));
        organizationSpinner.setOnItemSelectedListener(
                new OptionSpinnerSelectListener(this));
    }

    /**
     * Sets a loader of the organization into the filter
     */
    public final void useOrganizationLoader() {
        // One SearchItemsRequest is shared by every request this loader builds.
        final SearchItemsRequest searchItemsRequest = new SearchItemsRequest();

        filterBlock.mSuggestionsLoader = (provider, query) -> {
            // Like the support-group loader, it reads the live search field text instead of the
            // query argument.
            final FoundationRequest request = new FoundationRequest(searchText.getText().toString());
            request.setType("organization");
            request.setSearchOptions(searchItemsRequest);
            request.setChunkInfo(new IndexChunkInfo(0, 80));

            // The callback goes straight to getOrganizations, unlike the executeAsync calls of the
            // other loaders.
            return provider.getOrganizations(request, new FoundationCallback(this));
        };
    }

    /**
     * Sets a loader of the person into the filter
     */
    public final void usePersonLoader() {
        filterBlock.mSuggestionsLoader = (provider, query) -> {
            // Uses the query argument and asks for the smaller chunk (0, 20).
            final PersonSearchRequest request = new PersonSearchRequest(query);
            request.setChunkInfo(new IndexChunkInfo(0, 20));

            return provider.personSearch(request).executeAsync(
                    new PersonCallback(this));
        };
    }

    public final void setupViews() {
        typeSpinner = (Spinner) contentView.findViewById(R.id.add_people_type_spinner);
        // The adapter's order fixes the positions stored in state.typeSelection.
        typeSpinner.setAdapter(
                new ArrayAdapter<>(
                        getActivity(), R.layout.roboto_spinner_item, new FoundationType[]{
                        FoundationType.PERSON,
                        FoundationType.ORGANIZATION,
                        FoundationType.SUPPORT_GROUP
                }));

        organizationSpinner = (Spinner) contentView.findViewById(R.id.add_people_organization_spinner);
        setupSpinnerListeners();
        populateDefaults();

        LinearLayout defaultsLayout = (LinearLayout) contentView.findViewById(R.id.filter_additions);
        // Cleared first because setupViews runs again after each suggestion tap; otherwise the
        // added items would be duplicated.
        defaultsLayout.removeAllViews();
        for (int i = 0; i < filterBlock.getAdditionalSize(); i++) {
            LinearLayout even = defaultsLayout;
            defaultsLayout.addView(createItemView(even, filterBlock.getAdditionalAt(i)));
        }

        noMatchesView = (TextView) contentView.findViewById(R.id.no_matches);
        noMatchesView.setVisibility(View.GONE);

        searchView = (SearchView) contentView.findViewById(R.id.search);

        searchText = ViewStyler.getSearchAutoCompleteText(searchView);
        searchText.setHint(getActivity().getString(R.string.search_view_hint, filterCriteria.searchHintText));
        searchView.clearFocus();

        // There are three modes. A searchable block restores its query and lists suggestions. A
        // block that needs text input gets a plain field with no search icon. Any other block
        // hides the search field.
        if (filterBlock.isSearchable()) {
            setupSearchQuery();
            refreshSuggestions();
        } else if (filterBlock.isTextInputRequired()) {
            noMatchesView.setVisibility(View.GONE);
            ViewStyler.hideSearchIcon(searchView);

            searchText.setHint(getActivity().getString(R.string.simple_input_hint, filterCriteria.searchHintText));
            setupSearchQuery();
        } else {
            noMatchesView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }
    }

    public final View createContentView() {

        // Inflated without a parent; each call replaces contentView.
        contentView = (ScrollView) LayoutInflater.from(
                getActivity()).inflate(R.layout.dialog_multi_criteria_options, null);

        return contentView;
    }

    public final void populateDefaults() {
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.filter_defaults);
        // Cleared before refilling because the defaults observer triggers this again whenever the
        // defaults change.
        layout.removeAllViews();
        for (int i = 0; i < filterBlock.mDefaults.size(); i++) {
            View item = createItemView(layout, filterBlock.getDefaultAt(i));
            layout.addView(item);
        }
    }

    public final void setupSearchQuery() {
        String searchQuery = filterBlock.mSearchText;
        // The query is set without submitting it. A non-empty saved text is applied only when it
        // differs from the field, then the cursor moves to its end.
        if (TextUtils.isEmpty(searchQuery)) {
            searchView.setQuery("", false);
        } else if (!searchView.getQuery().equals(searchQuery)) {
            searchView.setQuery(searchQuery, false);
            searchText.setSelection(searchQuery.length());
        }

        // The listener is attached after the saved query is restored.
        searchView.setOnQueryTextListener(new OptionSearchListener(this));
    }

    /**
     * Cancels the running search and posts the query to the handler with a delay
     */
    public static void scheduleSearch(MultiChoiceWithOptionDialog dialog, String query) {
        // Cancels the running request, then replaces any pending message with code 12. If "ab" and
        // then "abc" are typed within a second, only "abc" is delivered, 1000 ms after the last
        // keystroke.
        dialog.manager.getProvider().unsubscribe(dialog.inProgress);
        dialog.handler.removeMessages(12);
        Message message = dialog.handler.obtainMessage(12, query);
        dialog.handler.sendMessageDelayed(message, 1000L);
    }

    public final View createItemView(LinearLayout parent, ChoiceBlock.Criterion criterion) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_filter_checkable, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);

        MultiChoiceBlock.DefaultsViewLoader defaultsViewLoader = filterBlock.mDefaultsViewLoader;
        // The custom loader is used only for criteria that have values.
        if (defaultsViewLoader != null && !criterion.values.isEmpty()) {
            // The custom loader gets the first value of the criterion. A criterion with no values
            // shows its label instead.
            defaultsViewLoader.createView(getActivity(), criterion.values.get(0), itemViewHolder.specificLayout, criterion.label);
        } else {
            itemViewHolder.titleText.setText(criterion.label);
        }

        if (!criterion.values.isEmpty()) {
            // A company line is shown only when the first value is an AssetItemObject with a
            // company.
            if (criterion.values.get(0) instanceof AssetItemObject) {
                AssetItemObject assetItemObject = (AssetItemObject) criterion.values.get(0);
                if (assetItemObject != null && assetItemObject.getCompany() != null) {
                    itemViewHolder.companyText.setVisibility(View.VISIBLE);
                    itemViewHolder.companyText.setText(assetItemObject.getCompany().getName());
                }
            }

            itemViewHolder.checkBox.setChecked(criterion.checked);
            // The same listener goes on the row and the checkbox, so either one handles the tap.
            View.OnClickListener listener = new OptionDefaultsClickListener(this, criterion, itemViewHolder);
            itemViewHolder.root.setOnClickListener(listener);
            itemViewHolder.checkBox.setOnClickListener(listener);
        } else {
            // A criterion with no values has no checkbox and is drawn as a centered row on the
            // alto background.
            itemViewHolder.checkBox.setVisibility(View.GONE);
            itemViewHolder.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
            itemViewHolder.root.setBackgroundResource(R.color.alto);
        }

        return itemView;
    }

    public final void refreshSuggestions() {
        suggestionsLayout = (LinearLayout) contentView.findViewById(R.id.filter_suggestions);
        suggestionsLayout.removeAllViews();

        // "No matches" shows only when the list is empty and text was entered; an empty field with
        // no suggestions shows nothing.
        if (filterBlock.getSuggestionsSize() == 0 && !TextUtils.isEmpty(searchText.getText().toString())) {
            noMatchesView.setVisibility(View.VISIBLE);
            noMatchesView.setText(R.string.no_matches);
        } else {
            noMatchesView.setVisibility(View.GONE);
        }

        for (int i = 0; i < filterBlock.getSuggestionsSize(); i++) {
            View itemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_filter_checkable, suggestionsLayout, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
            // The loop index is captured so each row removes its own suggestion by the position it
            // had when built.
            int finalI = i;
            itemViewHolder.root.setOnClickListener(v -> {
                // The tapped suggestion is moved into the additional items and toggled. The query
                // is cleared with submit set to true, and then every view is rebuilt.
                filterBlock.addAdditional((FoundationWrapper) filterBlock.mSuggestions.remove(finalI)).toggle();
                searchView.setQuery("", true);
                setupViews();
            });

            MultiChoiceBlock.SuggestionsViewLoader suggestionsViewLoader = filterBlock.mSuggestionsViewLoader;
            if (suggestionsViewLoader != null) {
                suggestionsViewLoader.load(getActivity(), filterBlock.getSuggestionAt(i), itemViewHolder.specificLayout);
            } else {
                // Without a suggestions view loader, each suggestion is treated as a
                // FoundationWrapper and shown with its company name.
                FoundationWrapper wrapper = (FoundationWrapper) filterBlock.getSuggestionAt(i);
                itemViewHolder.titleText.setText(wrapper.toString());
                itemViewHolder.companyText.setVisibility(View.VISIBLE);
                itemViewHolder.companyText.setText(wrapper.getCompanyName());
            }
            // Suggestions are not checkable; a tap moves them into the additions instead.
            itemViewHolder.checkBox.setVisibility(View.GONE);
            suggestionsLayout.addView(itemViewHolder.root);
        }

        // Posted so the scroll runs after layout, bringing the search field to the top of the
        // scroll view.
        contentView.post(() -> contentView.smoothScrollTo(0, searchView.getTop()));
    }

    /**
     * Looks up a checkable row's views once and stores itself as the row's tag.
     */
    public static class ItemViewHolder {

        public final View root;

        public final TextView titleText;

        public final TextView companyText;

        public final CheckBox checkBox;

        public final LinearLayout specificLayout;

        public ItemViewHolder(View itemView) {
            root = itemView;
            titleText = (TextView) itemView.findViewById(R.id.filter_item_default_text);
            companyText = (TextView) itemView.findViewById(R.id.company_text);
            checkBox = (CheckBox) itemView.findViewById(R.id.filter_item_default_checkbox);
            specificLayout = (LinearLayout) itemView.findViewById(R.id.ci_specific_layout);
            itemView.setTag(this);
        }
    }

    /**
     * Keeps the spinner selections and organization list across view recreation; the connection
     * callback puts them back.
     */
    public static class DialogState {

        /**
         * Position in the type adapter, or null when none has been saved.
         */
        public Integer typeSelection;

        public List<Foundation> organizations;

        public Integer organizationSelection;
    }
}
