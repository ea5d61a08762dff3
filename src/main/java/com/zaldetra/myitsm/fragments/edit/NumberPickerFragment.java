/*
 * Shows a dialog with a number wheel running from 1 to Integer.MAX_VALUE, starting at an optional
 * value from the "extraParams" argument, and reports the chosen number to a BundleCallback. The
 * positive button is enabled only while the value differs from the start, or at any value when no
 * start was given, and onValueChange recomputes this on every change. A PickerDialogShowListener
 * built with this fragment is attached for when the dialog shows. sendResult puts the value under
 * the same "extraParams" key, and destroying the fragment sends a null bundle to the callback.
 */
package com.zaldetra.myitsm.fragments.edit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import app.text.UiHelpers;
import app.callbacks.BundleCallback;
import app.asset.listeners.PickerDialogShowListener;

import org.slf4j.Logger;

public class NumberPickerFragment extends BaseDialogFragment implements NumberPicker.OnValueChangeListener {
  public static final String CLASS_NAME = "com.zaldetra.myitsm.fragments.edit.NumberPickerFragment";

  public Integer initialValue;
  public NumberPicker picker;
  public AlertDialog dialog;

  /**
   * Whether the user changed the initial value.
   */
  public boolean changed;

  /**
   * Receives the picked value.
   */
  public BundleCallback resultListener;
  /**
   * The key passed to resultListener with both a real result and the null sent on destroy.
   */
  public String resultKey = "numberPicker";

  /**
   * Constructs a new number picker.
   */
  public NumberPickerFragment() {
    // onCreateDialog reads the arguments again while initialValue is still null.
    if (getArguments() != null) {
      initialValue = getArguments().getInt("extraParams");
    }
  }

  /**
   * Updates whether the picked value differs from the initial one.
   */
  public void updateChanged() {
    // For example, a start of 5 with the wheel at 5 gives false and at 6 gives true; with no
    // start, changed is always true.
    changed = null == initialValue
        || (initialValue != null && initialValue.intValue() != picker.getValue());
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Bundle.getInt returns 0 when the key is missing, so arguments without "extraParams" give a
    // start of 0.
    if (initialValue == null && getArguments() != null) {
      initialValue = getArguments().getInt("extraParams");
    }

    // Both buttons are created with no click listener of their own.
    dialog = new AlertDialog.Builder(getActivity())
        .setCancelable(true)
        .setNegativeButton(R.string.menu_cancel, null)
        .setPositiveButton(R.string.save, null)
        .setTitle(R.string.select_a_value)
        .setView(createPickerView())
        .create();

    dialog.setOnShowListener(new PickerDialogShowListener(this, this));
    // Asks the window to resize when the soft keyboard opens.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    return dialog;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (resultListener != null) {
      // This is sent on every destroy, including after sendResult has already delivered a value.
      resultListener.onResult(resultKey, null);
    }
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    updateOkButton();
  }

  public boolean updateOkButton() {
    updateChanged();
    // Before onCreateDialog the dialog is null, and only changed is updated.
    if (this.dialog != null) {
      if (changed) {
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
      } else {
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
      }
    }

    return changed;
  }

  /**
   * Gathers the current selected state and sends the result to the {@link BundleCallback}.
   */
  public void sendResult() {
    // Any exception while building or delivering the result is logged when logging is enabled and
    // otherwise dropped.
    try {
      Bundle results = new Bundle();
      results.putInt("extraParams", this.picker.getValue());
      if (resultListener != null) {
        resultListener.onResult(resultKey, results);
      }
    } catch (Exception e) {
      if (SmartItUtils.loggingEnabled) {
        Logger logger = SmartItUtils.logger;
        UiHelpers.logError(new StringBuilder(), CLASS_NAME, " ", logger, e);
      }
    }
  }


  /** Creates the main fragment view. */
  public View createPickerView() {

    View rootView = UiHelpers.inflateDialogLayout(this, R.layout.number_picker_layout, null, false);

    // find views
    picker = (NumberPicker) rootView.findViewById(R.id.numberPicker);

    picker.setMinValue(1);
    picker.setMaxValue(Integer.MAX_VALUE);
    picker.setWrapSelectorWheel(false);

    picker.setOnValueChangedListener(this);

    // This runs inside onCreateDialog after initialValue has been read, so the wheel starts at
    // that value.
    if ( null != initialValue) {
      picker.setValue(initialValue);
    }

    return rootView;
  }

}
