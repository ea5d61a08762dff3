/*
 * Forwards a click on a row's radio button to SingleChoiceAdapter2's selection handler, passing
 * along the owning adapter and the clicked button.
 */
package app.adapters;

import android.view.View;
import android.widget.RadioButton;

public class RadioButtonClickListener implements View.OnClickListener {

    public final SingleChoiceAdapter2 owner;

    public RadioButtonClickListener(SingleChoiceAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SingleChoiceAdapter2.onRadioButtonClicked(owner, (RadioButton) view);
    }
}
