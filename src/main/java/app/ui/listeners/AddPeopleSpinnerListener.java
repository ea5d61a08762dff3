/*
 * Reacts to the type spinner of the add-people screen by recording the chosen position in the
 * search state. It then sets the search field hint and the visibility of the company and
 * organization filter blocks to match the chosen foundation type. From the second selection on, it
 * also clears the search text and runs a new search. The first callback only arms selectionSeen,
 * since a Spinner reports its initial selection when it is laid out.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.FoundationType;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

public class AddPeopleSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AddPeopleInitializer holder;
    /**
     * False until the first onItemSelected call; it makes that first call skip the search.
     */
    public boolean selectionSeen;

    public AddPeopleSpinnerListener(AddPeopleInitializer holder) {
        this.holder = holder;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
        // Stored first, so the search state holds the new position before the type is looked up
        // and before any search runs.
        AddPeopleFragment.getSearchState(holder.fragment).typeSelection = position;
        FoundationType selectedType = AddPeopleFragment.typeOf(holder.fragment);
        View root = holder.fragment.getView();
        // Without a view or a known type, the hint and the blocks stay as they are, but the search
        // step below still runs.
        if (root != null && selectedType != null) {
            int hint = 0;
            View company = root.findViewById(R.id.add_people_company_spinner_block);
            View organisation = root.findViewById(R.id.add_people_organization_spinner_block);
            // The company filter shows for organization, department and support group; the
            // organization filter shows only for department.
            switch (selectedType) {
                case PERSON:
                    hint = R.string.person_name;
                    company.setVisibility(View.GONE);
                    organisation.setVisibility(View.GONE);
                    break;
                case COMPANY:
                    hint = R.string.company_name;
                    company.setVisibility(View.GONE);
                    organisation.setVisibility(View.GONE);
                    break;
                case ORGANIZATION:
                    hint = R.string.organization_name;
                    company.setVisibility(View.VISIBLE);
                    organisation.setVisibility(View.GONE);
                    break;
                case DEPARTMENT:
                    hint = R.string.department_name;
                    company.setVisibility(View.VISIBLE);
                    organisation.setVisibility(View.VISIBLE);
                    break;
                case SUPPORT_GROUP:
                    hint = R.string.support_group_name;
                    company.setVisibility(View.VISIBLE);
                    organisation.setVisibility(View.GONE);
                    break;
            }
            // other types leave the hint unchanged
            if (hint != 0)
                AddPeopleFragment.getSearchText(holder.fragment).setHint(hint);
        }
        if (selectionSeen) {
            AddPeopleFragment.getSearchText(holder.fragment).setText("");
            AddPeopleFragment.search(holder.fragment);
        } else
            selectionSeen = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // no-op
    }
}
