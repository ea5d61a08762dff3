/*
 * Click listener for a whole row. It flips the checked state of the row's selection radio button,
 * then passes that button to InventoryAdapter.selectFromButton, as a direct click on the button
 * does.
 */
package app.adapters;

import android.view.View;
import android.widget.RadioButton;

import com.zaldetra.myitsm.R;

public class RowToggleListener implements android.view.View.OnClickListener {

    public final InventoryAdapter owner;

    public RowToggleListener(InventoryAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored before any lookup.
        if (view == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) view.findViewById(
                R.id.selectionRadioButton);
        radioButton.setChecked(!radioButton.isChecked());
        InventoryAdapter.selectFromButton(owner, radioButton);
    }
}
