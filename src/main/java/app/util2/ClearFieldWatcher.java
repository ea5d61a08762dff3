/*
 * Text watcher that reports a cleared field. Each time the text becomes empty, it tells the
 * builder's field listener that the field at the stored index now has a null value, passing the
 * field's metadata along; edits that leave text report nothing here.
 */
package app.util2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.util.CustomViewBuilder;

public class ClearFieldWatcher implements TextWatcher {
    public final int index;
    public final CustomFieldMetadata metadata;
    public final CustomViewBuilder builder;

    public ClearFieldWatcher(CustomViewBuilder builder, int index, CustomFieldMetadata metadata) {
        this.builder = builder;
        this.index = index;
        this.metadata = metadata;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty treats null and zero-length text alike, so deleting the last character
        // sends the null report.
        if (TextUtils.isEmpty(s)) {
            
            CustomViewBuilder.getFieldListener(builder)
                    .onValueChanged(index, metadata, null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
