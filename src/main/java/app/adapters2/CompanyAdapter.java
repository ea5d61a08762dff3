/*
 * Offers company suggestions for '#' mentions. A pick replaces the typed token with the company
 * name and a space, and a CompanyMentionSpan marks the name. Rows show only the name, with the
 * icon, status and secondary lines hidden.
 */
package app.adapters2;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.text.UiHelpers;
import app.ui.mention.spans.CompanyMentionSpan;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Company;

public class CompanyAdapter extends MentionArrayAdapter<Company> {

    public CompanyAdapter(Context context, Company[] companies) {
        super(context, companies);
    }

    @Override
    public void applySelection(EditText editText, int position) {
        int end;
        // The search for '#' starts one before the cursor, so a '#' sitting right at the cursor
        // position is not taken as the token start.
        Company company = getItem(position);
        // Starts at the nearest '#' before the cursor. The end is
        // the next space after the cursor, or the end of the text.
        int start = editText.getText().toString().lastIndexOf('#', editText.getSelectionStart() - 1);
        String currentText = editText.getText().toString();
        // For "see #ac" with the cursor at 7, start is 4 and no space follows, so end is 7 and
        // "#ac" is replaced.
        int spaceIndex = currentText.indexOf(' ', editText.getSelectionStart());
        if (spaceIndex == -1) {
            end = currentText.length();
        } else {
            end = spaceIndex;
        }
        Editable text = editText.getText();
        StringBuilder sb = new StringBuilder();
        sb.append(company.getName());
        sb.append(" ");
        text.replace(start, end, sb.toString());
        // The edited text is passed back through setText, and the cursor then goes to the end of
        // the whole text.
        editText.setText(editText.getText());
        editText.setSelection(editText.getText().length());
        // The span carries the company name itself as its payload, not an id.
        CompanyMentionSpan companyMentionSpan = new CompanyMentionSpan(null, company.getName());
        Editable updatedText = editText.getText();
        // The span covers the company name without the trailing space.
        updatedText.setSpan(companyMentionSpan, start, start + company.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
        Company item = getItem(position);
        vh.icon.setVisibility(View.GONE);
        // A null name is shown as an empty label.
        vh.mainText.setText(item.getName() == null ? "" : item.getName());
        // The status and secondary lines are hidden on each bind, so a recycled row never keeps
        // them visible from an earlier bind.
        vh.statusText.setVisibility(View.GONE);
        vh.secondaryText.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public String getResultsMessage(String query) {
        // The format arguments are the company count and then the query.
        return String.format(getContext().getResources().getString(R.string.showing_company_message), getCount(), query);
    }
}
