package app.adapters;

import android.view.View;
import android.widget.RadioButton;

/**
 * Direct radio click. The button is passed to the selection logic without toggling, since the
 * click itself already changed its state.
 */
public class RadioButtonClickListener implements View.OnClickListener {

    public final RadioSelectionAdapter owner;

    public RadioButtonClickListener(RadioSelectionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        RadioSelectionAdapter.selectItem(owner, (RadioButton) view);
    }
}
