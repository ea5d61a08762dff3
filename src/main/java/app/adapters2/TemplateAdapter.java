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
        super(context);
    }

    @Override
    public void applySelection(EditText editText, int position) {
        int i;
        OtherTemplate other = getItem(position);
        int i2 = editText.getText().toString().lastIndexOf('!', editText.getSelectionStart());
        // Without a '!' before the cursor, the replacement starts at the beginning of the text.
        if (i2 == -1) {
            i2 = 0;
        }
        String obj = editText.getText().toString();
        int indexOf = obj.indexOf(' ', editText.getSelectionStart());
        if (indexOf == -1) {
            i = obj.length();
        } else {
            i = indexOf;
        }
        editText.getText().replace(i2, i, other.getName() + " ");
        editText.setText(editText.getText());
        editText.setSelection(editText.getText().length());
        NoOpSpan noOpSpan = new NoOpSpan();
        // A NoOpSpan covers the template name only, excluding the trailing space.
        editText.getText().setSpan(noOpSpan, i2, i2 + other.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
        imageView.setImageDrawable(new TextDrawable(imageView.getResources().getString(R.string.ic_file_template_o)));
        OtherTemplate other = getItem(position);
        vh.mainText.setText(other.getName());
        vh.secondaryText.setVisibility(View.VISIBLE);
        // getType() must be non-null for every item, since the results message also calls it for
        // each one.
        vh.secondaryText.setText(other.getType().getLocalizedString());
        return convertView;
    }

    /**
     * Counts incidents (either incident type), work orders (either type) and everything else. The
     * format takes the query first, then the incident, other and work order counts, in that order.
     */
    @Override
    public String getResultsMessage(String str) {
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < getCount(); i5++) {
            OtherTemplate other = getItem(i5);
            if (other.getType().equals(Template.Type.INCIDENT) || other.getType().equals(Template.Type.INCIDENT_ALT)) {
                i2++;
            } else if (other.getType().equals(Template.Type.WORK_ORDER) || other.getType().equals(Template.Type.WORK_ORDER_ALT)) {
                i4++;
            } else {
                i3++;
            }
        }
        return String.format(getContext().getResources().getString(R.string.showing_templates_message), str, Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4));
    }
}
