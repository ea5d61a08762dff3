/*
 * Underlined span that, when clicked, shows a popup list of recipient entities anchored to the
 * clicked view, topped by a "recipients" header that cannot be selected. Picking a person entity
 * opens that person's profile and closes the popup. Picking any other entity starts a ticket email
 * addressed to its display value. EntityAdapter renders each entity as one text row. Nothing
 * happens without an activity, and no popup appears when the entity array is null.
 */
package app.ui.mention.spans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.PersonProfileActivity;
import com.zaldetra.myitsm.data.model.EntityType;
import com.zaldetra.myitsm.data.model.response.Entity;

public class RecipientsSpan extends BaseClickableSpan {

    public final Activity activity;
    public final Entity[] entities;

    public RecipientsSpan(Activity activity, Entity[] entities) {
        super(true);
        this.activity = activity;
        this.entities = entities;
    }

    @Override public void onClick(final View view) {
        if (activity != null) {
            final ListPopupWindow window = new ListPopupWindow(activity);

            // The header is inflated with no parent. Its progress indicator is hidden and its text
            // is set to the recipients string.
            View emailHeader = LayoutInflater.from(activity).inflate(R.layout.suggestion_edittext_popup_header, null);
            ((TextView) UiHelpers.setVisibilityAndFindView(emailHeader, R.id.header_progress, View.GONE, R.id.header_text))
                    .setText(R.string.recipients);

            window.setAnchorView(view);
            if (entities != null) {
                final EntityAdapter adapter = new EntityAdapter(activity, entities);
                window.setOnItemClickListener((parent, itemView, position, id) -> {
                    // position 0 is the header view
                    Entity entity = adapter.getItem(position - 1);
                    if(entity != null && EntityType.PERSON == entity.getType()) {
                        final Intent intent = new Intent(activity, PersonProfileActivity.class);
                        intent.putExtra("extraId", entity.getEntityId());
                        intent.putExtra("extraType", "person");
                        activity.startActivity(intent);
                        window.dismiss();
                    } else {
                        // In this branch the popup stays open. The display value is passed as the
                        // only recipient, and the extra argument is null.
                        String[] recipients = new String[]{entity.getDisplayValue()};
                        SmartItUtils.sendTicketEmail(activity, recipients, null);
                    }
                });
                // getListView returns null until the popup is shown, so show comes first. The
                // adapter is cleared before addHeaderView and set again after it, and show is
                // called once more to apply the new content.
                window.show();
                window.getListView().setAdapter(null);
                window.getListView().addHeaderView(emailHeader, null, false);
                window.getListView().setAdapter(adapter);
                window.show();
            }
        }
    }

    static class EntityAdapter extends ArrayAdapter<Entity> {

        public EntityAdapter(Context context, Entity[] objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The layout's root
            // must be a TextView for the cast below.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_large_roboto_item, null);
            TextView textView = (TextView) view;
            Entity entity = getItem(position);
            // A null entity leaves the row with the text from the layout.
            if (entity != null) {
                textView.setText(entity.getDisplayValue());
            }
            return view;
        }
    }

}
