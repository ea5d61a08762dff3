package app.util2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.util.CustomViewBuilder;

/**
 * RadioGroup that is capable of showing error messages in its structure, i.e. if no button was checked
 */
public class RequiredRadioGroup extends RadioGroup {

    public final CustomViewBuilder builder;
    public final CustomFieldMetadata metadata;

    public RequiredRadioGroup(CustomViewBuilder builder, Context context, CustomFieldMetadata metadata) {
        super(context);
        this.builder = builder;
        this.metadata = metadata;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Let's assume the RadioGroup is always in a linear layout with relevant TextView to display error messages
        ViewGroup parent = (ViewGroup) getParent();
        // The label must be the view just before this group. When the group is the first child,
        // the index is -1, getChildAt returns null, and no error is shown.
        View childAt = parent.getChildAt(parent.indexOfChild(this) - 1);
        if (childAt instanceof TextView) {
            // no button checked on a required field
            int id = getCheckedRadioButtonId();
            // The check runs only on attach. Checking a button later does not clear the error
            // here.
            if (id == -1 && metadata.isRequired()) {
                ((TextView) childAt).setError(builder.context.getString(R.string.required_field));
            }
        }
    }
}
