/*
 * Item builder that renders OtherTemplate rows with a single-selection checkbox. getView inflates
 * a new row each call and fills in the name, type label, status, assignee and creation date.
 * selectedBox holds the box currently checked and is shared with TemplateCheckListener, which
 * unchecks the previous box whenever another one changes. selectionListener decides each row's
 * initial checked state, and row clicks reach itemListener through TemplateClickListener.
 */
package app.filter.options;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Template;

import app.util2.MetadataRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends BaseItemBuilder<OtherTemplate> {

    public TemplateSelectionListener selectionListener;
    /**
     * Null when no row is checked; written both here and by TemplateCheckListener.
     */
    public CheckBox selectedBox = null;

    public TemplateAdapter(Context context, List<OtherTemplate> items) {
        super(context, items, 0);
        // Copies the caller's list, so later changes to that list do not affect the rows.
        this.items = new ArrayList<OtherTemplate>(items);
    }

    @Override
    public View getView(int position, View reuse) {
        if (items == null)
            return null;
        if (position < 0 || position >= items.size())
            return null;
        // The reuse view is ignored; each call inflates a new row.
        View view = LayoutInflater.from(context).inflate(R.layout.details_templates_list_item, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.use_checkbox);
        TextView templateId = (TextView) view.findViewById(R.id.detail_id);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView status = (TextView) view.findViewById(R.id.status);
        TextView assignee = (TextView) view.findViewById(R.id.assignee);
        TextView date = (TextView) view.findViewById(R.id.date);
        LinearLayout statusLayout = (LinearLayout) view.findViewById(R.id.status_layout);
        LinearLayout assigneLayout = (LinearLayout) view.findViewById(R.id.assigned_to_layout);

        OtherTemplate template = items.get(position);
        // The initial state is set before the check listener is attached below, so restoring a row
        // does not fire TemplateCheckListener or report a change.
        if (selectionListener != null) {
            checkBox.setChecked(selectionListener.isTemplateSelected(template));
            if (checkBox.isChecked())
                selectedBox = checkBox;
        }

        // TemplateClickListener calls itemListener directly, so it is attached only when that
        // listener exists.
        if (itemListener != null) {
            view.setOnClickListener(new TemplateClickListener(this, template));
        }

        checkBox.setOnCheckedChangeListener(new TemplateCheckListener(this, checkBox, template));

        title.setText(template.getName());

        // type is the metadata key used for the status lookup; an unrecognised template type
        // leaves it empty, which hides the status below.
        String type = "";
        if (template.getType().equals(Template.Type.INCIDENT) || template.getType().equals(Template.Type.INCIDENT_ALT)) {
            templateId.setText(context.getString(R.string.incident_template));
            type = "incident";
        } else if (template.getType().equals(Template.Type.SERVICE_REQUEST)) {
            templateId.setText(context.getString(R.string.service_request_template));
            type = "request";
        } else if (template.getType().equals(Template.Type.WORK_ORDER) || template.getType().equals(Template.Type.WORK_ORDER_ALT)) {
            templateId.setText(context.getString(R.string.workorder_template));
            type = "workorder";
        } else
            templateId.setText("");

        // Without a template object the status and assignee rows keep their inflated state.
        if (template.getTemplateObject() != null) {
            if (template.getTemplateObject().getStatus() != null && !TextUtils.isEmpty(type)) {
                status.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(type).getStatuses(),
                        template.getTemplateObject().getStatus().getValue()));
                statusLayout.setVisibility(View.VISIBLE);
            } else {
                status.setText("");
                statusLayout.setVisibility(View.GONE);
            }

            if (template.getTemplateObject().getAssignee() != null) {
                assignee.setText(template.getTemplateObject().getAssignee().getFullName());
                assigneLayout.setVisibility(View.VISIBLE);
            } else {
                assignee.setText("");
                assigneLayout.setVisibility(View.GONE);
            }
        }

        // A creation date of 0 means none; "LLL dd" prints the locale's standalone short month
        // name and a two-digit day.
        if (template.getCreateDate() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("LLL dd");
            date.setText(format.format(template.getCreateDate()));
        } else
            date.setText("");

        return view;
    }

    /**
     * Unlike getView, this does not handle a null items list.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    public interface TemplateSelectionListener {
        boolean isTemplateSelected(OtherTemplate t);
    }

}
