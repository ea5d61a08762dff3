/*
 * Offers templates after '!'. A pick swaps the typed token for the template name and a space, and
 * a NoOpSpan covers the name. Rows show a text-drawn template icon, the name and the localized
 * template type. The results message counts the templates as incident, work-order or other.
 */
package app.adapters2;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.icon.TextDrawable;
import app.text.UiHelpers;
import app.ui.mention.spans.NoOpSpan;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Template;

public class TemplateAdapter extends MentionArrayAdapter<OtherTemplate> {

    public TemplateAdapter(Context context) {
        // The list-less super constructor starts the adapter empty, with a growable list.
        super(context);
    }

    @Override
    public void applySelection(EditText editText, int position) {
        int end;
        OtherTemplate other = getItem(position);
        // The search for '!' starts at the cursor itself, so a '!' just typed at that position is
        // still found.
        int start = editText.getText().toString().lastIndexOf('!', editText.getSelectionStart());
        if (start == -1) {
            // With no '!' before the cursor, replacement starts at 0. For "abc def" with the
            // cursor at 2, start is 0 and end is 3, so "abc" is replaced.
            start = 0;
        }
        String currentText = editText.getText().toString();
        int spaceIndex = currentText.indexOf(' ', editText.getSelectionStart());
        if (spaceIndex == -1) {
            end = currentText.length();
        } else {
            end = spaceIndex;
        }
        editText.getText().replace(start, end, other.getName() + " ");
        editText.setText(editText.getText());
        // The cursor goes to the end of the whole text after the edited text is passed back
        // through setText.
        editText.setSelection(editText.getText().length());
        NoOpSpan noOpSpan = new NoOpSpan();
        // A NoOpSpan covers the template name only, excluding the trailing space.
        editText.getText().setSpan(noOpSpan, start, start + other.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MentionViewHolder vh;
        if (convertView == null) {
            convertView = UiHelpers.inflateAdapterLayout(this, R.layout.mention_item_layout, parent, false);
            vh = new MentionViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (MentionViewHolder) convertView.getTag();
        }
        vh.icon.setVisibility(View.VISIBLE);
        ImageView imageView = vh.icon;
        // The icon is a TextDrawable built from a string resource, not from a bitmap.
        imageView.setImageDrawable(new TextDrawable(imageView.getResources().getString(R.string.ic_file_template_o)));
        OtherTemplate other = getItem(position);
        vh.mainText.setText(other.getName());
        vh.secondaryText.setVisibility(View.VISIBLE);
        // The secondary line always shows the template's localized type.
        vh.secondaryText.setText(other.getType().getLocalizedString());
        return convertView;
    }

    @Override
    public String getResultsMessage(String query) {
        int incidentCount = 0;
        int otherCount = 0;
        int workOrderCount = 0;
        for (int i = 0; i < getCount(); i++) {
            OtherTemplate other = getItem(i);
            // INCIDENT and its ALT variant both count as incidents, WORK_ORDER and its ALT variant
            // both count as work orders, and every other type counts as other. For two incidents,
            // one WORK_ORDER_ALT and one other type, the counts are 2, 1 and 1.
            if (other.getType().equals(Template.Type.INCIDENT) || other.getType().equals(Template.Type.INCIDENT_ALT)) {
                incidentCount++;
            } else if (other.getType().equals(Template.Type.WORK_ORDER) || other.getType().equals(Template.Type.WORK_ORDER_ALT)) {
                workOrderCount++;
            } else {
                otherCount++;
            }
        }
        // Here the query comes first, followed by the incident, other and work-order counts, in
        // that order.
        return String.format(getContext().getResources().getString(R.string.showing_templates_message), query, incidentCount, otherCount, workOrderCount);
    }
}
