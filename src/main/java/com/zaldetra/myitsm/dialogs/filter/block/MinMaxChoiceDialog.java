/*
 * Dialog that edits numeric minimum and maximum values on the criteria of a StaticChoiceBlock,
 * which it finds by filterId in the inherited FilterManager. On phones the inflated ScrollView is
 * the fragment view; when shown as a dialog it is wrapped in an AlertDialog whose OK button uses
 * MinMaxDialogClickListener. onActivityCreated registers MinMaxObserver on the block's rows and
 * builds one row for each default and extra criterion. Each row gets a MinMaxTextWatcher built
 * from this dialog, the criterion and the row holder. saveMinMax stores parsed field values in a
 * MinMaxObject, where a max of -1 means the max field is empty.
 */
package com.zaldetra.myitsm.dialogs.filter.block;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.MinMaxObject;

import app.filter.dialog.block.listeners.MinMaxDialogClickListener;
import app.filter.dialog.block.listeners.MinMaxObserver;
import app.filter.dialog.block.listeners.MinMaxTextWatcher;
import app.filter.base.ChoiceBlock;
import app.filter.base.StaticChoiceBlock;
import app.text.UiHelpers;

public class MinMaxChoiceDialog extends BaseChoiceDateRangeDialog {

    public StaticChoiceBlock<?> filterBlock;
    public ScrollView contentView;

    /**
     * One instance is created per dialog, so the observer removed in onDestroyView is the same
     * object registered in onActivityCreated.
     */
    public final DataSetObserver blockObserver = new MinMaxObserver(this);

    @Override
    public void applySelection() {
        updateCheckedState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        if (getArguments() != null) {
            // The cast throws ClassCastException if the block with this id is not a
            // StaticChoiceBlock.
            filterBlock = (StaticChoiceBlock<?>) filterBlockManager.getFilterBlockById(filterId);
        }

        // With no arguments or an unknown id the dialog is disabled and dismissed, and later
        // lifecycle methods return early on the same null check.
        if (filterBlock == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tablet branch defers to the base fragment view; on phones the inflated content view
        // is the fragment's own view.
        return SmartItUtils.isTablet(getActivity())? super.onCreateView(inflater, container, savedInstanceState)
                : createContentView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // Needs a non-null filterBlock for its title, so it relies on the dismissal in onCreate
        // for the missing-block case.
        return new AlertDialog.Builder(getActivity())
                .setTitle(filterBlock.mTitle)
                .setView(createContentView())
                .setPositiveButton(R.string.ok, new MinMaxDialogClickListener(this))
                .create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A dialog dismissed in onCreate can still reach this point; returning here avoids
        // dereferencing the null block and contentView.
        if (filterBlock == null) {
            return;
        }
        if (filterBlock != null){
            //Observe changes to the rows of the block
            filterBlock.rowsObservable.registerObserver(blockObserver);
        }

        // Both row lists are looked up inside contentView, which must already have been set by
        // createContentView.
        populateDefaults();

        //Setup custom view
        final LinearLayout customsView = (LinearLayout) contentView.findViewById(R.id.filter_additions);
        // Clearing first keeps rows from piling up when the view is rebuilt.
        customsView.removeAllViews();
        for (int i = 0; i < filterBlock.extraRows.size(); i++) {
            final ChoiceBlock.Criterion custom = filterBlock.extraRows.get(i);
            View minMaxItem = createMinMaxRow(customsView, custom);
            customsView.addView(minMaxItem);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) {
            return;
        }

        // Keeps the window's current height and fixes only the width to the narrow_dialog_width
        // dimension.
        int height = getDialog().getWindow().getAttributes().height;
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.narrow_dialog_width), height);
        Dialog dialog = getDialog();
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        if (filterBlock != null) {
            filterBlock.rowsObservable.unregisterObserver(blockObserver);
        }

        if (getDialog() != null && getRetainInstance()) {
            // With a retained instance, clearing the dismiss message before super.onDestroyView
            // keeps the dialog from sending it while it is torn down.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Inflates the scrollable content view of the dialog.
     */
    public final View createContentView() {
        //Setup custom view
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent and stored in contentView; every later lookup in this class
        // goes through this field.
        contentView = (ScrollView) inflater.inflate(R.layout.dialog_type_value, null);
        return contentView;
    }

    /**
     * Populates the defaults block of the dialog.
     */
    public final void populateDefaults() {
        //Setup defaults view
        final LinearLayout defaultsView = (LinearLayout) contentView.findViewById(R.id.filter_defaults);
        defaultsView.removeAllViews();
        // One row per default criterion, kept in the same order as filterBlock.rows.
        for (int i = 0; i < filterBlock.rows.size(); i++) {
            final ChoiceBlock.Criterion custom = filterBlock.rows.size() > i ? filterBlock.rows.get(i) : null;
            View minMaxRow = createMinMaxRow(defaultsView, custom);
            defaultsView.addView(minMaxRow);
        }
    }

    public final void updateCheckedState() {
        // findViewById returns the first matching view in the tree, so this reaches the
        // contentLayout of the first row only.
        final View contentLayout = contentView.findViewById(R.id.contentLayout);
        if (contentLayout == null) {
            // Rows whose criterion has no values get no tag, which also ends up here with nothing
            // to update.
            return;
        }

        final Object tag = contentLayout.getTag();
        if (tag == null) {
            return;
        }

        final ChoiceBlock.Criterion criterion = (ChoiceBlock.Criterion) tag;
        // Assumes the first value is a MinMaxObject; any other type throws ClassCastException.
        final MinMaxObject criterionValue = (MinMaxObject) criterion.values.get(0);
        // A max of -1 stands for an empty max field; the checked flag is set from it before
        // toggle() runs on the criterion.
        if (criterionValue.getMax() != -1) {
            criterion.checked = false;
        } else {
            criterion.checked = true;
        }
        criterion.toggle();
    }

    public final void saveMinMax(final MinMaxObject value, MinMaxViewHolder viewHolder) {
        // An empty or unparsable minimum is handled by ViewStyler.parseIntOrZero; only the max
        // field keeps a separate empty case.
        int minNumb = app.util2.ViewStyler.parseIntOrZero(viewHolder.minValueInput.getText().toString());

        String maxNumbText = viewHolder.maxValueInput.getText().toString();
        // Stays -1, the no-upper-bound marker, whenever the max field is empty.
        int maxNumb = -1;
        if (!TextUtils.isEmpty(maxNumbText)) {
            maxNumb = app.util2.ViewStyler.parseIntOrZero(maxNumbText);
        }

        // A maximum below the minimum lowers the minimum to it
        if (maxNumb != -1 && minNumb >= 0 && (maxNumb < minNumb || (maxNumb == 0 && minNumb != 0))) {
            // setText on the min field fires its text watchers again with the corrected value.
            viewHolder.minValueInput.setText(maxNumbText);
            minNumb = maxNumb;
        }

        // Writes into the MinMaxObject the caller passed, so the criterion that holds that object
        // sees the new bounds.
        value.setMin(minNumb);
        value.setMax(maxNumb);
    }

    public final View createMinMaxRow(LinearLayout parent, ChoiceBlock.Criterion value) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View minMaxRow = inflater.inflate(R.layout.item_filter_min_max, parent, false);
        MinMaxViewHolder viewHolder = new MinMaxViewHolder(minMaxRow);

        // Criteria with no values get a blank row with no watcher and no tag.
        final boolean globalFilterHasMinMax = value.values.size() > 0;
        if (globalFilterHasMinMax) {
            if (value.values.get(0) instanceof MinMaxObject) {
                String minNumb;
                String maxNumb;
                final MinMaxObject criterionValue = (MinMaxObject) value.values.get(0);
                // A minimum of 0 or below is shown as "0", and a max of -1 is shown as an empty
                // field; for example min -1 and max -1 display as "0" and "".
                minNumb = criterionValue.getMin() <= 0? "0" : String.valueOf(criterionValue.getMin());
                viewHolder.minValueInput.setText(minNumb);

                maxNumb = criterionValue.getMax() != -1? String.valueOf(criterionValue.getMax()) : "";
                viewHolder.maxValueInput.setText(maxNumb);
            }

            // One watcher is shared by both fields, so an edit in either reaches the same
            // criterion and holder.
            TextWatcher textWatcher = new MinMaxTextWatcher(this, value, viewHolder);
            viewHolder.minValueInput.addTextChangedListener(textWatcher);
            viewHolder.maxValueInput.addTextChangedListener(textWatcher);
            // The criterion stored here is what updateCheckedState reads back.
            viewHolder.contentLayout.setTag(value);
        }

        return minMaxRow;
    }

    /**
     * Holds the two inputs and the content layout of one row; the holder is stored as the row
     * root's tag, while contentLayout's tag holds the criterion.
     */
    public static class MinMaxViewHolder {
        public final EditText minValueInput;
        public final EditText maxValueInput;
        public final View     contentLayout;

        public MinMaxViewHolder(View view) {
            minValueInput = (EditText) view.findViewById(R.id.min_value);
            maxValueInput = (EditText) view.findViewById(R.id.max_value);
            contentLayout = view.findViewById(R.id.contentLayout);
            view.setTag(this);
        }
    }
}
