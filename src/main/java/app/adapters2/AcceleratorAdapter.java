/*
 * Offers accelerator suggestions in a mention dropdown. Once one is picked, it swaps the typed '!'
 * token for that accelerator's substitution text. getView fills a recycled row through a
 * MentionViewHolder, applySelection edits the EditText in place, and getResultsMessage builds the
 * header line from the current item count.
 */
package app.adapters2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.text.UiHelpers;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Accelerator;

import java.util.List;

public class AcceleratorAdapter extends MentionArrayAdapter<Accelerator> {

    public AcceleratorAdapter(Context context, List<Accelerator> accelerators) {
        super(context, accelerators);
    }

    @Override
    public void applySelection(EditText editText, int position) {
        // The token runs from the last '!' at or before the cursor to the next space at or after
        // it. For "go !ab x" with the cursor at 5, start is 3 and end is 6, so "!ab" is replaced.
        int start = editText.getText().toString().lastIndexOf('!', editText.getSelectionStart());
        int end = editText.getText().toString().indexOf(' ', editText.getSelectionStart());
        if (end == -1) {
            end = editText.getText().toString().length();
        }
        // The substitution text goes in exactly as given: no trailing space is added and no span
        // marks it, unlike the other mention adapters.
        editText.getText().replace(start, end, getItem(position).substitution);
        // The edited text is passed back through setText. The cursor then goes to the end of the
        // whole text, not just after the replacement.
        editText.setText(editText.getText());
        editText.setSelection(editText.getText().length());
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
        Accelerator item = getItem(position);
        // Accelerators show no icon but always show their explanation.
        vh.icon.setVisibility(View.GONE);
        vh.mainText.setText(item.tag);
        vh.secondaryText.setVisibility(View.VISIBLE);
        vh.secondaryText.setText(item.explanation);
        return convertView;
    }

    @Override
    public String getResultsMessage(String query) {
        // The accelerators string is formatted with the item count alone, and the query argument
        // is not used.
        return getContext().getResources().getString(R.string.accelerators, getCount());
    }
}
