/*
 * Offers asset suggestions for '@' mentions and turns a chosen one into its name, a space and an
 * AssetMentionSpan in the EditText. Rows reuse the shared mention layout with a fixed asset icon
 * and the name only. The header message combines the match count with the query.
 */
package app.adapters2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.text.UiHelpers;
import app.ui.mention.spans.AssetMentionSpan;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class AssetAdapter extends MentionArrayAdapter<AssetItemObject> {

    public AssetAdapter(Context context, AssetItemObject[] assetItemObjects) {
        super(context, assetItemObjects);
    }

    @Override
    public String getResultsMessage(String query) {
        // The format arguments are the item count and then the query, in that order.
        return String.format(getContext().getResources().getString(R.string.showing_assets_message), getCount(), query);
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
        AssetItemObject person = getItem(position);
        vh.icon.setVisibility(View.VISIBLE);
        ImageView imageView = vh.icon;
        // The icon bitmap is decoded from the drawable resource on every bind, recycled rows
        // included.
        imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), R.drawable.ic_asset));
        TextView textView = vh.mainText;
        // A null name is shown as an empty label, so setText never receives null.
        String name = person.getName() == null ? "" : person.getName();
        textView.setText(name);
        // The secondary line is hidden on every bind, so a recycled row never keeps text shown by
        // an earlier bind.
        vh.secondaryText.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void applySelection(EditText editText, int position) {
        int end;
        AssetItemObject item = getItem(position);
        // The token starts at the last '@' at or before the cursor. It ends at the next space at
        // or after the cursor, or at the end of the text when none follows. For "hi @pr" with the
        // cursor at 6, start is 3 and end is 6.
        int start = editText.getText().toString().lastIndexOf('@', editText.getSelectionStart());
        String currentText = editText.getText().toString();
        int spaceIndex = currentText.indexOf(' ', editText.getSelectionStart());
        if (spaceIndex == -1) {
            end = currentText.length();
        } else {
            end = spaceIndex;
        }
        // A null name becomes empty, so only a space is inserted and the span step below is
        // skipped.
        String name = item.getName() == null ? "" : item.getName();
        // The trailing space lets typing continue right after the mention.
        editText.getText().replace(start, end, name + " ");
        editText.setText(editText.getText());
        // The cursor goes to the end of the whole text, not just after the inserted name.
        editText.setSelection(editText.getText().length());
        // The span covers the name only, not the trailing space, and carries the reconciliation
        // and class ids. Being SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge stays
        // outside it.
        if (name.length() > 0) {
            editText.getText().setSpan(new AssetMentionSpan(null, item.getReconciliationId(), item.getClassId()), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
