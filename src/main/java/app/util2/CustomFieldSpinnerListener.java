/*
 * Records a custom field's dropdown choice in builder.modifiedValues, keyed by the field's
 * metadata name. The chosen label's index decides what is stored: noneIndex drops the entry, -1
 * stores null, and any other index stores the label's name. Any exception is logged, and only when
 * logging is enabled.
 */
package app.util2;

import android.view.View;
import android.widget.AdapterView;

import app.util.SmartItUtils;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import java.util.List;

public class CustomFieldSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final CustomViewBuilder builder;
    /**
     * Raw list read by spinner position, so its order must match the adapter's items; each element
     * must be a CustomFieldLabel.
     */
    public final List labels;
    public final int noneIndex;
    public final CustomFieldMetadata metadata;

    public CustomFieldSpinnerListener(CustomViewBuilder builder, List names, int noneIndex, CustomFieldMetadata metadata) {
        this.builder = builder;
        this.labels = names;
        this.noneIndex = noneIndex;
        this.metadata = metadata;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        try {
            // A wrong element type or an out-of-range pos throws here and lands in the catch
            // below, leaving modifiedValues untouched.
            FieldLabel item = (CustomFieldLabel) labels.get(pos);
            int index = item.getIndex();
            // set custom values or remove mapping if None was selected
            if (index != noneIndex) {
                if (index != -1) {
                    builder.modifiedValues.put(metadata.getName(), item.getName());
                } else {
                    // An explicit null keeps the key present, unlike the None case, which removes
                    // it.
                    builder.modifiedValues.put(metadata.getName(), null);
                }
            } else {
                builder.modifiedValues.remove(metadata.getName());
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(CustomViewBuilder.logTag, e.toString());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
