/*
 * Click listener for a radio button. It passes the clicked button to
 * InventoryAdapter.selectFromButton together with its owning adapter.
 */
package app.adapters;

import android.view.View;
import android.widget.RadioButton;

public class RadioToggleListener implements android.view.View.OnClickListener {

    public final InventoryAdapter owner;

    public RadioToggleListener(InventoryAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        InventoryAdapter.selectFromButton(owner, (RadioButton) view);
    }
}
