/*
 * Attaches the picked currency option to an amount field and limits that field's input to the
 * currency's decimal precision. The spinner's tag must hold the EditText it controls, and the
 * fragment argument is not kept.
 */
package app.ui.listeners;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldetra.myitsm.data.model.response.UnitPrice;
import com.zaldetra.myitsm.fragments.LabelValueViewFragment;

import app.util2.DecimalInputFilter;

public class CurrencyFilterSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final Spinner spinner;

    public CurrencyFilterSpinnerListener(LabelValueViewFragment fragment, Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EditText field = (EditText) spinner.getTag();
        UnitPrice.CurrencyOption currencyFilterOption = (UnitPrice.CurrencyOption) spinner.getAdapter().getItem(position);
        // The field's tag now carries the currency option, so code holding only the field can find
        // its currency.
        field.setTag(currencyFilterOption);
        // setFilters replaces the whole filter array, so any filter the field had before is
        // dropped.
        InputFilter filters[] = new InputFilter[1];
        filters[0] = new DecimalInputFilter(currencyFilterOption.getPrecision());
        field.setFilters(filters);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
