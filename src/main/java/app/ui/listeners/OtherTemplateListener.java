/*
 * Collects templates for ResourcesCommonFragment from one of its pending requests. Matching
 * templates are appended to the fragment's list, which is created on first use. Both success and
 * error lower pendingRequests by one and rebuild the sections, whatever the outcome of this
 * request.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

import java.util.ArrayList;

public class OtherTemplateListener extends DataListener<OtherTemplateResponse[]> {
    public final ResourcesCommonFragment fragment;

    public OtherTemplateListener(ResourcesCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(OtherTemplateResponse[] response) {

        if (fragment.templates == null) {
            fragment.templates = new ArrayList<OtherTemplate>();
        }
        OtherTemplate[] templates = response[0].items[0].objects;
        // A template is kept only when it has a template object that is not a cross-launch
        // request. Of three templates, one lacking a template object and one cross-launch, only
        // the third is added.
        for (OtherTemplate t : templates) {
            if (t.getTemplateObject() != null
                    && !t.getTemplateObject().getIsCrossLaunchRequest()) {
                fragment.templates.add(t);
            }
        }
        // The count is lowered before rebuildSections, so the rebuild runs with this request
        // already counted as done.
        fragment.pendingRequests--;
        fragment.rebuildSections();
    }

    @Override
    public boolean onError(Throwable error) {
        fragment.pendingRequests--;
        fragment.rebuildSections();
        return false;
    }
}
