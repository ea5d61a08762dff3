/*
 * Loads knowledge templates for the template chooser. The objects from the first response are
 * copied into a mutable list stored on the fragment, a template named Decision Tree is removed
 * from it, and the fragment then shows the remaining templates. onFinished switches the progress
 * toggle to content, and onError returns false without further handling.
 */
package app.ui.listeners;

import android.text.TextUtils;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.response.KnowledgeTemplatesResponse;
import com.zaldetra.myitsm.fragments.ChooseKnowledgeTemplateFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class KnowledgeTemplateListener2 extends DataListener<KnowledgeTemplatesResponse[]> {
    public final ChooseKnowledgeTemplateFragment fragment;

    public KnowledgeTemplateListener2(ChooseKnowledgeTemplateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(KnowledgeTemplatesResponse[] responses) {
        // A new ArrayList is needed because the list from Arrays.asList is fixed-size, and the
        // removal below would throw UnsupportedOperationException on it.
        ChooseKnowledgeTemplateFragment.setTemplates(this.fragment, new ArrayList(Arrays.asList(responses[0].items[0].objects)));
        if(ChooseKnowledgeTemplateFragment.getTemplates(this.fragment) != null && ChooseKnowledgeTemplateFragment.getTemplates(this.fragment).size() > 0) {
            Iterator iterator = ChooseKnowledgeTemplateFragment.getTemplates(this.fragment).iterator();
            // Drop the first "Decision Tree" template from the list.
            while(iterator.hasNext()) {
                Template template = (KnowledgeTemplate)iterator.next();
                // The name match ignores case, so "decision tree" is dropped too; empty names are
                // checked first and skipped.
                if(!TextUtils.isEmpty(template.getName()) && template.getName().equalsIgnoreCase("Decision Tree")) {
                    // The list is changed directly rather than through the iterator, so the break
                    // right after it keeps the iterator from being used again and avoids a
                    // ConcurrentModificationException.
                    ChooseKnowledgeTemplateFragment.getTemplates(this.fragment).remove(template);
                    break;
                }
            }
        }

        ChooseKnowledgeTemplateFragment.showTemplates(this.fragment);
    }

    @Override
    public void onFinished() {
        ChooseKnowledgeTemplateFragment.getProgressToggle(this.fragment).setState(ProgressShowToggle.State.CONTENT);
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
