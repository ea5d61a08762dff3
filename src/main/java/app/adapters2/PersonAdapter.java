/*
 * Offers people suggestions for '@' mentions. Each row shows a thumbnail or a placeholder, the
 * full name, an offline marker, and a company and email line. A pick replaces the typed token with
 * the full name and a space, and a UserMentionSpan holding the login id marks the name.
 */
package app.adapters2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.text.UiHelpers;
import app.ui.mention.spans.UserMentionSpan;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Person;

public class PersonAdapter extends MentionArrayAdapter<Person> {

    public PersonAdapter(Context context, Person[] people) {
        super(context, people);
    }

    @Override
    public void applySelection(EditText editText, int position) {
        int end;
        Person person = getItem(position);
        // Starts at the last '@' before the cursor, as AssetAdapter does.
        // The end is the next space after the cursor, or the end of the text.
        int start = editText.getText().toString().lastIndexOf('@', editText.getSelectionStart() - 1);
        String currentText = editText.getText().toString();
        // For "cc @jo" with the cursor at 6, start is 3, found by searching back from 5, and end
        // is 6, so "@jo" is replaced.
        int spaceIndex = currentText.indexOf(' ', editText.getSelectionStart());
        if (spaceIndex == -1) {
            end = currentText.length();
        } else {
            end = spaceIndex;
        }
        Editable text = editText.getText();
        StringBuilder sb = new StringBuilder();
        // A null full name becomes empty. Then only a space is inserted and no span is added.
        String fullName = person.getFullName() == null ? "" : person.getFullName();
        sb.append(fullName);
        sb.append(" ");
        text.replace(start, end, sb.toString());
        editText.setText(editText.getText());
        // The cursor goes to the end of the whole text, not just after the inserted name.
        editText.setSelection(editText.getText().length());
        // The span marks the full name, not the trailing space, and carries the login id.
        UserMentionSpan userMentionSpan = new UserMentionSpan(null, person.getLoginId());
        Editable updatedText = editText.getText();
        // The span is skipped for an empty name, since it would cover a zero-length range.
        if (fullName.length() > 0) {
            updatedText.setSpan(userMentionSpan, start, start + fullName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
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
        Person item = getItem(position);
        vh.icon.setVisibility(View.VISIBLE);
        ImageView imageView = vh.icon;
        // A missing thumbnail falls back to the placeholder drawable, which is decoded on each
        // bind.
        if (item.getThumbnail() != null) {
            imageView.setImageBitmap(item.getThumbnail());
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), R.drawable.placeholder_profile_80));
        }
        TextView textView = vh.mainText;
        String fullName = item.getFullName() == null ? "" : item.getFullName();
        textView.setText(fullName);
        // Only OFFLINE shows the status line. Every other status hides it, which also clears a
        // visibility left over on a recycled row.
        if (item.getProfileStatus() == Person.ProfileStatus.OFFLINE) {
            vh.statusText.setVisibility(View.VISIBLE);
        } else {
            vh.statusText.setVisibility(View.GONE);
        }
        // A null company becomes empty text before the email is considered.
        String company = item.getCompany() == null ? "" : item.getCompany().getName();
        String email = item.getEmail() == null ? "" : item.getEmail();
        // When an email is present, UiHelpers.concatThree combines it with the company text and
        // the " \n" separator.
        if (!email.isEmpty()) {
            company = UiHelpers.concatThree(company, " \n", email);
        }
        // If the resulting text is empty, the secondary line is hidden instead of shown blank.
        if (company.isEmpty()) {
            vh.secondaryText.setVisibility(View.GONE);
        } else {
            vh.secondaryText.setVisibility(View.VISIBLE);
            vh.secondaryText.setText(company);
        }
        return convertView;
    }

    @Override
    public String getResultsMessage(String query) {
        // The format arguments are the people count and then the query.
        return String.format(getContext().getResources().getString(R.string.showing_people_message), getCount(), query);
    }
}
