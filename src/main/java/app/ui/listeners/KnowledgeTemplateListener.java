/*
 * Loads knowledge templates once the data service is bound, but only when the
 * ChooseKnowledgeTemplateFragment has no templates yet, so binding again does not reload them.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.fragments.ChooseKnowledgeTemplateFragment;

import app.util2.DataServiceConnection;

public class KnowledgeTemplateListener implements DataServiceConnection.BindingCallback {

    public final ChooseKnowledgeTemplateFragment fragment;

    public KnowledgeTemplateListener(ChooseKnowledgeTemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        if (ChooseKnowledgeTemplateFragment.getTemplates(fragment) == null)
            fragment.loadTemplates();
    }
}
