/*
 * Reads template types from the first item of the first metadata response and passes them to the
 * fragment's template-type spinner. When the fragment is creating from scratch, the list is
 * narrowed to the single-task type; otherwise all returned types are kept. Errors dismiss the
 * progress dialog if there is one and return false.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.response.TemplateMetadataObject;
import com.zaldetra.myitsm.data.model.response.TemplateMetadataResponse;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

public class TemplateMetadataListener extends DataListener<TemplateMetadataResponse[]> {

    public final CreateTaskFromTemplateFragment fragment;


    public TemplateMetadataListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onDataReceived(TemplateMetadataResponse[] result) {
        // Each level of nesting is checked, so a missing or empty response leaves the spinner
        // untouched.
        if (result != null && result.length > 0 && result[0].items != null
                && result[0].items.length > 0 && result[0].items[0] != null) {
            TemplateMetadataObject[] resultObjects = result[0].items[0].types;
            if (fragment.createFromScratch && resultObjects != null && resultObjects.length > 0) {
                // only the single task type is offered when creating from scratch
                fragment.templateTypes = new TemplateMetadataObject[1];
                for (final TemplateMetadataObject type : resultObjects) {
                    if (type.getName().equals(Template.Type.SINGLE_TASK.getRaw())) {
                        fragment.templateTypes[0] = type;
                    }
                }
            } else {
                fragment.templateTypes = resultObjects;
            }
            fragment.populateTemplateTypeSpinner(fragment.templateTypeSpinner);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        return false;
    }
}
