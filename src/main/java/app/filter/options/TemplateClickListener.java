/*
 * Forwards a row click to the adapter's itemListener with the template bound at construction;
 * TemplateAdapter attaches it only when that listener is set.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.OtherTemplate;

public class TemplateClickListener implements View.OnClickListener {

    public final TemplateAdapter  adapter;
    public final OtherTemplate template;

    public TemplateClickListener(TemplateAdapter adapter, OtherTemplate template) {
        this.adapter = adapter;
        this.template = template;
    }

    public void onClick(View v) {
        adapter.itemListener.onItemClick(template);
    }
}
