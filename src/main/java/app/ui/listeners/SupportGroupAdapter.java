/*
 * Shows support groups in a selectable list. Each row gets the group's name and its support
 * organization under a fixed label, while getLabel returns the group's id rather than its name.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.SupportGroup;

import app.adapters.SelectableListAdapter2;

import java.util.Arrays;

public class SupportGroupAdapter extends SelectableListAdapter2 {
    public SupportGroupAdapter(final AddPeopleSupportGroupsListener listener, SupportGroup[] supportGroups) {
        // Arrays.asList wraps the array without copying, so later writes to the array show up in
        // the list.
        super(Arrays.asList(supportGroups));
    }

    @Override
    public String getLabel(int position) {
        return ((SupportGroup) items.get(position)).getId();
    }

    @Override
    public void bindItem(ItemHolder item, Object model) {
        SupportGroup supportGroup = (SupportGroup) model;
        item.nameView.setText(supportGroup.getName());
        item.organizationKeyView.setText(R.string.support_organization_colon);
        item.organizationValueView.setText((supportGroup.getOrganization()));
    }
}
