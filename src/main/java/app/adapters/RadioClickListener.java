/*
 * Passes a tap on a SingleChoiceAdapter radio button to that adapter's selectButton. The clicked
 * view must be a RadioButton, because it is cast without a check.
 */
package app.adapters;

import android.view.View;
import android.widget.RadioButton;

public class RadioClickListener implements View.OnClickListener {

    public final SingleChoiceAdapter adapter;

    public RadioClickListener(SingleChoiceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        SingleChoiceAdapter.selectFromButton(adapter, (RadioButton) view);
    }

}
