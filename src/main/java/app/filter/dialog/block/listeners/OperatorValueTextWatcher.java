/*
 * Copies text typed into a filter row's value field into the advanced filter held as the
 * criterion's first value, together with the operator selected in the row's operator spinner. Type
 * 1 filters keep the pair under version and type 2 filters under speed. Typing creates the pair
 * when it is missing and checks the criterion. Emptying the field unchecks the criterion only when
 * neither manufacturer nor product name is set, and the stored pair is left as it was.
 */
package app.filter.dialog.block.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.OperatorValueObject;
import com.zaldetra.myitsm.dialogs.filter.block.OperatorValueDialog;

import app.filter.base.ChoiceBlock;

public class OperatorValueTextWatcher implements TextWatcher {
    public final ChoiceBlock.Criterion criterion;
    public final OperatorValueDialog.FilterRowHolder filterRow;
    public final OperatorValueDialog dialog;

    public OperatorValueTextWatcher(OperatorValueDialog dialog, ChoiceBlock.Criterion criterion, OperatorValueDialog.FilterRowHolder filterRow) {
        this.dialog = dialog;
        this.criterion = criterion;
        this.filterRow = filterRow;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All work happens here; the before and after callbacks are empty.
        AdvancedFilter filter = (AdvancedFilter) criterion.values.get(0);

        OperatorValueObject version = null;
        if (filter.getType() == 1) {
            version = filter.getVersion();
        } else if (filter.getType() == 2) {
            version = filter.getSpeed();
        }

        // Unlike the operator spinner listener, non-empty text creates a missing pair, so typing a
        // value is what first stores the pair.
        if (!TextUtils.isEmpty(s)) {
            if (version == null) {
                version = new OperatorValueObject();
            }
            version.setValue(s.toString());

            // The operator is taken from the row's spinner, so a value typed without touching the
            // spinner still gets the operator it currently shows. If the adapter returns no item,
            // the pair keeps its operator.
            int position = filterRow.valueOperator.getSelectedItemPosition();
            if (position < -1) {
                position = 0;
            }
            OperatorValueDialog.ChoiceItem operator = dialog.typeOperatorAdapter.getItem(position);
            if (operator != null) {
                version.setOperator(operator.operator);
            }
            if (filter.getType() == 1) {
                filter.setVersion(version);
            } else if (filter.getType() == 2) {
                filter.setSpeed(version);
            }
            criterion.values.set(0, filter);
            if (!criterion.checked) {
                criterion.toggle();
            }
        } else if (filter.getManufacturer() == null && filter.getProductName() == null) {
            if (criterion.checked) {
                criterion.toggle();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
