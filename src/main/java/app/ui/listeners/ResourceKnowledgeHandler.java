/*
 * Keeps the resources screen's list of checked knowledge articles in step with check events and
 * opens an article when it is clicked. The clicked article is stored as the fragment's last
 * clicked knowledge before it opens. In portrait it opens as an activity; otherwise it opens as a
 * preview fragment whose target is the resources fragment.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.filter.options.SelectionListener;

/**
 * Callback that handles selection of Knowledge in resources fragment.
 */
public class ResourceKnowledgeHandler implements SelectionListener {
    public final ResourcesCommonFragment resourcesFragment;

    public ResourceKnowledgeHandler(ResourcesCommonFragment fragment) {
        resourcesFragment = fragment;
    }

    @Override
    public void onItemCheck(final Object item, boolean selected) {
        Ticket knowledge = (Ticket) item;
        // The containment test keeps add and remove idempotent: a repeated check never adds the
        // same article twice, and unchecking an article that is not in the list does nothing.
        boolean isThisKnowledgeAlreadyContained =
            resourcesFragment.getCheckedKnowledges().contains(knowledge);

        if (selected && !isThisKnowledgeAlreadyContained) {
            resourcesFragment.getCheckedKnowledges().add(knowledge);
        } else if (!selected && isThisKnowledgeAlreadyContained) {
            resourcesFragment.getCheckedKnowledges().remove(knowledge);
        }
    }

    @Override
    public void onItemClick(final Object item) {
        Ticket knowledge = (Ticket) item;
        resourcesFragment.lastClickedKnowledge = knowledge;
        Bundle extras = new Bundle();
        extras.putString("extraId", knowledge.getId());
        extras.putString("extraType", knowledge.getType());
        extras.putBoolean("EXTRA_IS_FROM_SMART_RECORDER", true);
        if (resourcesFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent(MyITSMApplication.instance, KnowledgeActivity.class);
            intent.putExtras(extras);
            resourcesFragment.startActivityForResult(intent, 2);
        } else {
            KnowledgeFragment fragment = new KnowledgeFragment();
            extras.putBoolean("is preview extra", true);
            fragment.setArguments(extras);
            // Setting the resources fragment as target, with request code 0, gives the preview a
            // fragment to report back to; the portrait path uses request code 2 instead.
            fragment.setTargetFragment(resourcesFragment, 0);
            ResourcesCommonFragment.showFragment(resourcesFragment, fragment);
        }
    }
}
