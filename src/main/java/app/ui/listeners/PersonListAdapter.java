/*
 * Selectable list of Person items that shows the full name and organization and uses the person id
 * as the row label; the PeopleListListener argument is not kept.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Person;

import app.adapters.SelectableListAdapter2;

import java.util.List;

public class PersonListAdapter extends SelectableListAdapter2<Person> {

    public PersonListAdapter(PeopleListListener peopleListListener, List<Person> list) {
        super(list);
    }

    @Override
    public String getLabel(int position) {
        return items.get(position).getPersonId();
    }

    @Override
    public void bindItem(ItemHolder holder, Person item) {
        holder.nameView.setText(item.getFullName());
        holder.organizationKeyView.setText(R.string.organization_colon);
        holder.organizationValueView.setText(item.getOrganization());

        // Both branches set the visibility, so a holder bound earlier to an offline person does
        // not keep the status view showing.
        if (item.getProfileStatus() == Person.ProfileStatus.OFFLINE) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
    }
}
