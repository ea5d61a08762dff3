package app.adapters;

import android.view.View;
import android.widget.RadioButton;

import com.zaldetra.myitsm.R;

/**
 * Row click handler for SingleChoiceAdapter2. It toggles the row's radio button first, then runs
 * the adapter's selection, as a direct radio click does.
 */
public class ItemRowClickListener implements View.OnClickListener {

    public final SingleChoiceAdapter2 owner;

    public ItemRowClickListener(SingleChoiceAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.selectionRadioButton);
        // invert radio button state
        radioButton.setChecked(!radioButton.isChecked());
        SingleChoiceAdapter2.onRadioButtonClicked(owner, radioButton);
    }
}
