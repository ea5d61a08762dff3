/*
 * Forwards a spinner selection on a menu field to MenuFlyField.dispatchItemSelected, along with
 * the adapter, the selected value and the metadata captured when the listener was built. A cleared
 * selection does nothing.
 */
package app.ui.widget.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zaldetra.myitsm.components.widget.MenuFlyField;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;

public class MenuFlyFieldItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MenuFlyField menuField;
    public final ArrayAdapter adapter;
    public final String selectedValue;
    public final CustomFieldMetadata metadata;

    public MenuFlyFieldItemSelectedListener(MenuFlyField menuField, ArrayAdapter adapter, String selectedValue, CustomFieldMetadata metadata) {
        this.menuField = menuField;
        this.adapter = adapter;
        // selectedValue is fixed at construction, so every later selection passes this same value
        // along.
        this.selectedValue = selectedValue;
        this.metadata = metadata;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MenuFlyField.dispatchItemSelected(menuField, position, adapter, selectedValue, metadata);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
