/*
 * Bridges the SelectionListener callbacks of the template list to ResourcesCommonFragment.
 * Checking applies or clears a template on the fragment, and clicking opens a preview, either as a
 * separate activity or as a fragment in the same screen, depending on orientation. Both paths cast
 * data to OtherTemplate, so the list must deliver only that type.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.res.Configuration;

import com.zaldetra.myitsm.activities.TemplatePreviewActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

import app.filter.options.SelectionListener;

/**
 * Handles checks and clicks in the template list of ResourcesCommonFragment.
 */
public class TemplateItemHandler implements SelectionListener {
    public final ResourcesCommonFragment fragment;

    public TemplateItemHandler(ResourcesCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheck(Object data, boolean checked) {
        OtherTemplate template = (OtherTemplate) data;
        // Checking shows the template and unchecking clears the selection. The adapter is
        // refreshed in both cases.
        if (checked) {
            fragment.applyTemplate(template);
        } else {
            fragment.clearTemplate();
        }
        // Notified after either branch so the rows redraw their check state.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Object data) {
        OtherTemplate template = (OtherTemplate) data;
        // In portrait the preview opens as its own activity, with the template under
        // "template_data". In other orientations the preview fragment is shown inside this screen.
        if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent(fragment.getActivity(), TemplatePreviewActivity.class);
            IntentDataHelper.put(intent, template, "template_data");
            // Request code 0 routes the preview's result back to this fragment's onActivityResult.
            fragment.startActivityForResult(intent, 0);
        } else {
            // Landscape or any other non-portrait value takes this path; the two trailing
            // arguments are passed as null.
            ResourcesCommonFragment.showFragment(fragment, TemplatePreviewActivity.createPreviewFragment(template, null, null));
        }
    }
}
