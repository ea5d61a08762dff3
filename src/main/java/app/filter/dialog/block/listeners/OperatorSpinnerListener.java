/*
 * Writes the operator picked in a filter row's operator spinner into the advanced filter held as
 * the criterion's first value. Type 1 filters keep their operator and value pair under version,
 * and type 2 filters keep it under speed. The picked operator is stored in that pair and the
 * criterion is checked. When the pair is absent and neither manufacturer nor product name is set,
 * the criterion is unchecked instead.
 */
package app.filter.dialog.block.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.OperatorValueObject;
import com.zaldetra.myitsm.dialogs.filter.block.OperatorValueDialog;

import app.filter.base.ChoiceBlock;

public class OperatorSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ChoiceBlock.Criterion criterion;
    public final OperatorValueDialog dialog;

    public OperatorSpinnerListener(OperatorValueDialog dialog, ChoiceBlock.Criterion criterion) {
        this.dialog = dialog;
        this.criterion = criterion;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AdvancedFilter filter = (AdvancedFilter) criterion.values.get(0);
        // For types other than 1 and 2 this stays null, so only the else branch can run.
        OperatorValueObject version = null;
        if (filter.getType() == 1) {
            version = filter.getVersion();
        } else if (filter.getType() == 2) {
            version = filter.getSpeed();
        }
        // An existing pair is updated but never created here, so an operator picked before any
        // value exists is not stored.
        if (version != null) {
            OperatorValueDialog.ChoiceItem item = dialog.typeOperatorAdapter.getItem(position);
            if (item != null) {
                version.setOperator(item.operator);
            }
            if (filter.getType() == 1) {
                filter.setVersion(version);
            } else if (filter.getType() == 2) {
                filter.setSpeed(version);
            }
            this.criterion.values.set(0, filter);
            // toggle is guarded by the checked flag, so it is only called to move the criterion
            // from unchecked to checked; the else branch guards the reverse move.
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
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
