/*
 * On attach to a window, marks a required field's label with the required-field error and hands
 * the layout and label to CustomViewBuilder.clearCheckErrors. It does nothing for optional fields,
 * when the preceding sibling is not a TextView, or on detach.
 */
package app.util2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.util.CustomViewBuilder;

public class ErrorAttachListener implements View.OnAttachStateChangeListener {
    public final CustomViewBuilder builder;
    public final CustomFieldMetadata metadata;
    public final LinearLayout layout;

    public ErrorAttachListener(CustomViewBuilder builder, CustomFieldMetadata metadata, LinearLayout layout) {
        this.builder = builder;
        this.metadata = metadata;
        this.layout = layout;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // The cast assumes the parent is a ViewGroup, which holds for a view attached inside a
        // layout.
        ViewGroup parent = (ViewGroup) view.getParent();
        // The field's label is the view placed just before it
        final View child = parent.getChildAt(parent.indexOfChild(view) - 1);
        // If the view is its parent's first child, the index is -1 and getChildAt returns null, so
        // the instanceof test fails and no error is set.
        if(child instanceof TextView && metadata.isRequired()) {
            ((TextView) child).setError(builder.context.getString(R.string.required_field));

            CustomViewBuilder.clearCheckErrors(builder, layout, child);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {

    }
}
