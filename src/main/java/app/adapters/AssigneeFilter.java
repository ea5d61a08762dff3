/*
 * Filters the items of a SelectableListAdapter by a text constraint and matches each supported
 * model type on its own fields. performFiltering reads the owner's full item list and builds a new
 * list of matches. publishResults then installs that list as the owner's filtered items and
 * refreshes the owner. When nothing matches, or the constraint is null, the full list is copied
 * back in, so an empty result shows every item instead of an empty list.
 */
package app.adapters;

import android.widget.Filter;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.RestSearchCommonObject;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.util.ArrayList;

public class AssigneeFilter extends Filter {

    public final SelectableListAdapter owner;

    public AssigneeFilter(SelectableListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();

        // Returns a count of 0, which publishResults treats like no match, so the full list is
        // restored.
        if (constraint == null) {
            return filterResults;
        }

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(SelectableListAdapter.TAG + ",  performFiltering() constraint=" + constraint +
                    ",resultList= " + SelectableListAdapter.getAllItems(owner).size());
        }

        ArrayList<Object> resultList = new ArrayList<>();
        // The constraint is trimmed and lower-cased once, and each field below is lower-cased
        // before a substring check, so matching ignores case. For example, "  Ann " becomes "ann"
        // and matches the last name "Hanna" at index 1.
        String constraintLowerCase = constraint.toString().trim().toLowerCase();
        for (Object object : SelectableListAdapter.getAllItems(owner)) {
            // The exact constraint "%%%" keeps every item of any type, including types that are
            // not tested below.
            if (constraintLowerCase.equalsIgnoreCase("%%%")) {
                resultList.add(object);
            } else if (object instanceof Person) {
                Person person = (Person) object;
                String firstName = person.getFirstName();
                if (firstName != null) {
                    firstName = firstName.toLowerCase();
                }
                String lastName = person.getLastName();
                if (lastName != null) {
                    lastName = lastName.toLowerCase();
                }
                String id = person.getId();
                if (id != null) {
                    id = id.toLowerCase();
                }
                // A Person matches on first name, last name or id, and any constraint containing
                // "%" keeps every Person. Null fields are skipped rather than matched.
                if ((firstName != null && firstName.indexOf(constraintLowerCase) != -1)
                        || (lastName != null && lastName.indexOf(constraintLowerCase) != -1)
                        || (id != null && id.indexOf(constraintLowerCase) != -1)
                        || constraintLowerCase.contains("%")) {
                    resultList.add(object);
                }
            } else if (object instanceof AssetItemObject) {
                if ((((AssetItemObject) object).getName().toLowerCase().indexOf(
                        constraintLowerCase) != -1) || (constraintLowerCase.contains("%"))) {
                    resultList.add(object);
                }
            } else if (object instanceof RestSearchCommonObject) {
                RestSearchCommonObject commonObject = (RestSearchCommonObject) object;
                // RestSearchCommonObject also matches on its address when it has one. For this
                // type and the ones after it, unlike Person and AssetItemObject, a "%" is treated
                // as plain text.
                if (commonObject.getName().toLowerCase().contains(constraintLowerCase) ||
                        (commonObject.getAddress() != null && commonObject.getAddress().toLowerCase().
                                contains(constraintLowerCase))) {
                    resultList.add(object);
                }
            } else if (object instanceof SupportGroup) {
                if ((((SupportGroup) object).getName().toLowerCase().indexOf(constraintLowerCase) != -1)) {
                    resultList.add(object);
                }
            } else if (object instanceof SupportOrganization) {
                if ((((SupportOrganization) object).getName().toLowerCase().indexOf(constraintLowerCase) != -1)) {
                    resultList.add(object);
                }
            } else if (object instanceof Company) {
                if ((((Company) object).getName().toLowerCase().indexOf(constraintLowerCase) != -1)) {
                    resultList.add(object);
                }
            } else if (object instanceof Site) {
                if ((((Site) object).getName().toLowerCase().indexOf(constraintLowerCase) != -1)) {
                    resultList.add(object);
                }
            } else if (object instanceof OtherTemplate) {
                if ((((OtherTemplate) object).getName().toLowerCase().indexOf(constraintLowerCase) != -1)) {
                    resultList.add(object);
                }
            }
        }

        // Objects of types not tested above are left out unless the constraint was "%%%".
        filterResults.values = resultList;
        filterResults.count = resultList.size();

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(SelectableListAdapter.TAG + ", performFiltering() constraint=" +
                    constraint + ",results= " + resultList.size());
        }
        return filterResults;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void publishResults(CharSequence constraint, FilterResults results) {
        // A non-empty result replaces the owner's filtered items. Otherwise a shallow copy of all
        // items is installed, and the owner is invalidated rather than just notified of a change.
        if (results != null && results.count > 0) {
            SelectableListAdapter.setFilteredItems(owner, (ArrayList<Object>) results.values);
            owner.notifyDataSetChanged();
        } else {
            SelectableListAdapter.setFilteredItems(owner, (ArrayList<Object>) SelectableListAdapter.getAllItems(owner).clone());
            owner.notifyDataSetInvalidated();
        }
    }
}
