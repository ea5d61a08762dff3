/*
 * Handles a tap on a whole SingleChoiceAdapter row by flipping the row's radio button and passing
 * it to selectButton. selectButton stores only a checked radio, so a tap that unchecks the
 * selected row's radio leaves the selection unchanged, and the redraw checks that radio again.
 */
package app.adapters;

import android.view.View;
import android.widget.RadioButton;

import com.zaldetra.myitsm.R;

public class RowToggleListener2 implements View.OnClickListener {

    public final SingleChoiceAdapter adapter;

    public RowToggleListener2(SingleChoiceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.selectionRadioButton);
        radioButton.setChecked(!radioButton.isChecked());
        SingleChoiceAdapter.selectFromButton(adapter, radioButton);
    }

}
