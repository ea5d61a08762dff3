/*
 * Shows a read-only preview of the knowledge template passed as the "template" argument.
 * onCreateView only inflates the layout, and onActivityCreated, once the view exists, fills in the
 * name and description. It then adds one text row per template section, in the sections' natural
 * sort order, each followed by a divider view.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.response.KnowledgeSection;

import java.util.ArrayList;
import java.util.Collections;

public class KnowledgeTemplatePreviewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_knowledge_template_preview, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The argument is required; without it the calls below fail on a null template.
        KnowledgeTemplate knowledgeTemplate = getArguments().getParcelable("template");

        TextView name = (TextView) getView().findViewById(R.id.name_knowledge_template_preview);
        if (name != null)
            name.setText(knowledgeTemplate.getTemplateObject().label);

        TextView description = (TextView) getView().findViewById(R.id.description_knowledge_template_preview);
        if (description != null)
            description.setText(knowledgeTemplate.getDesc());

        // The sections are copied before sorting so that the template's own list keeps its order.
        ArrayList<KnowledgeSection> objects = new ArrayList<KnowledgeSection>(knowledgeTemplate.getTemplateObject().sections);
        Collections.sort(objects);
        LinearLayout layout = (LinearLayout)getView().findViewById(R.id.sections_knowledge_template_preview);

        for (KnowledgeSection knowledgeSection : objects) {
            TextView sectionText = new TextView(getActivity());
            sectionText.setTextSize(12);
            sectionText.setText(knowledgeSection.label);
            layout.addView(sectionText);

            View v = new View(getActivity());
            v.setBackgroundResource(R.color.dusty_gray);
            // The divider has zero height and weight 1, so in a vertical layout its size comes
            // from an equal share of the leftover space.
            layout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }

    }
}
