/*
 * Reassigns person roles among the recorder's details items when a row's person-type spinner
 * changes. It finds the current customer and contact, puts this row's item into the chosen role
 * and moves the item that held it. The fragment's listener is notified before any role changes,
 * even when the selection turns out to change nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;


public class PersonTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final RecorderDetailsFragment.DetailsAdapter adapter;
    private final DetailsItem item;

    public PersonTypeSpinnerListener(RecorderDetailsFragment.DetailsAdapter adapter, DetailsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        DetailsItem customer = null, contact = null, item = this.item;
        if (adapter.fragment.listener != null) {
            adapter.fragment.listener.onDetailsChanged();
        }
        // If several items share a role, the last one in the list is the one used.
        for (DetailsItem i : adapter.fragment.items) {
            if (i.getDetailType() == RecorderDetailsFragment.DetailType.PERSON) {
                if (i.getPersonType() == RecorderDetailsFragment.PersonType.CUSTOMER) {
                    customer = i;
                } else if (i.getPersonType() == RecorderDetailsFragment.PersonType.CONTACT) {
                    contact = i;
                }
            }
        }
        // Positions: 0 = customer, 1 = contact, 2 = mentioned
        switch (position) {
            // If the item is the contact and a customer exists, the two swap roles. If the item is
            // mentioned and both roles are filled, the customer becomes contact and the contact
            // becomes mentioned. Reselecting the current customer returns early with no refresh.
            case 0:
                if (customer != null) {
                    if (!item.equals(customer)) {
                        if (contact != null) {
                            customer.setPersonType(RecorderDetailsFragment.PersonType.CONTACT);
                            if (!item.equals(contact)) {
                                contact.setPersonType(RecorderDetailsFragment.PersonType.MENTIONED);
                            }
                        } else {
                            customer.setPersonType(RecorderDetailsFragment.PersonType.MENTIONED);
                        }
                    } else {
                        return;
                    }
                }
                item.setPersonType(RecorderDetailsFragment.PersonType.CUSTOMER);
                adapter.fragment.adapter.notifyDataSetChanged();
                break;
            // If the item is mentioned and both roles are filled, the old contact becomes
            // mentioned. If the item is the customer, or there is no customer, the old contact is
            // promoted to customer, so the two roles swap.
            case 1:
                if (contact != null) {
                    if (!item.equals(contact)) {
                        if (customer != null && !item.equals(customer)) {
                            contact.setPersonType(RecorderDetailsFragment.PersonType.MENTIONED);
                        } else {
                            contact.setPersonType(RecorderDetailsFragment.PersonType.CUSTOMER);
                        }
                    } else {
                        return;
                    }
                }
                item.setPersonType(RecorderDetailsFragment.PersonType.CONTACT);
                adapter.fragment.adapter.notifyDataSetChanged();
                break;
            // The item becomes mentioned without anyone taking its old role, so the customer or
            // contact slot can be left empty.
            case 2:
                if (item.getPersonType() != RecorderDetailsFragment.PersonType.MENTIONED) {
                    item.setPersonType(RecorderDetailsFragment.PersonType.MENTIONED);
                    adapter.fragment.adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
