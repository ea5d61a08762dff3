/*
 * Spinner listener that tracks edits to a menu field in builder.modifiedValues under the key pcs,
 * comparing each selection with scs. A selection equal to scs removes the key so the field counts
 * as unchanged. Any other value is stored, and an empty value is stored as null.
 */
package app.util2;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.util.SmartItUtils;

public class MenuItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final ArrayAdapter adapter;
    public final String scs;
    public final String pcs;
    public final CustomViewBuilder builder;

    public MenuItemSelectListener(CustomViewBuilder builder, ArrayAdapter adapter, String scs, String pcs) {
        this.builder = builder;
        this.adapter = adapter;
        this.scs = scs;
        this.pcs = pcs;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            CustomViewBuilder.SpinnerOption selectedOption = (CustomViewBuilder.SpinnerOption) adapter
                    .getItem(position);
            String compare = selectedOption != null ? selectedOption.value : null;

            // TextUtils.equals also treats two nulls as equal. For example, with scs "A", picking
            // "A" removes the key, picking "B" stores "B", and picking "" stores null as an
            // explicit clear.
            if (!TextUtils.equals(compare, scs)) {

                if (!"".equals(compare)) {

                    builder.modifiedValues.put(pcs, compare);
                } else {
                    builder.modifiedValues.put(pcs, null);
                }
            } else {
                builder.modifiedValues.remove(pcs);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger
                        .error("createMenuField() - Parse Error: ",
                                e);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
