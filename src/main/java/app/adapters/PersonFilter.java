/*
 * Narrows the assignee adapter's person list by a typed prefix. performFiltering runs off the UI
 * thread and builds the matching list from allPersons, then publishResults writes it into
 * filteredPersons on the UI thread. An empty result set falls back to the full list.
 */
package app.adapters;

import android.widget.Filter;

import com.zaldetra.myitsm.data.model.Person;

import java.util.ArrayList;

import app.util.SmartItUtils;

public class PersonFilter extends Filter {

    final private AssigneeAdapter adapter;

    public PersonFilter(AssigneeAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // An empty or null constraint yields a copy of the whole list, so later edits to
        // filteredPersons leave allPersons untouched.
        if (constraint == null || constraint.length() == 0) {
            filterResults.values = adapter.allPersons.clone();
            filterResults.count = adapter.allPersons.size();
        } else {
            ArrayList<Person> matchedValues = new ArrayList<>();
            // Matching is a case-insensitive prefix test on the full name after trimming the
            // constraint: " jo" matches "John Smith" but not "Mary Jones".
            String constraintLowerCase = constraint.toString().trim().toLowerCase();
            for (Person person : adapter.allPersons) {
                if (person.getFullName().toLowerCase().startsWith(constraintLowerCase)) {
                    matchedValues.add(person);
                }
            }
            filterResults.values = matchedValues;
            filterResults.count = matchedValues.size();
        }

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(AssigneeAdapter.TAG + ",  performFiltering() " + "constraint=" + constraint + ",filterResults= " + filterResults.count);

        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // A query with no matches shows every person again instead of an empty list, and the
        // adapter is invalidated rather than just refreshed.
        if (results != null && results.count > 0) {

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(AssigneeAdapter.TAG + ",  publishResults() " + "results " + results.count);
            }

            adapter.filteredPersons = (ArrayList<Person>) results.values;
            adapter.notifyDataSetChanged();
        } else {
            adapter.filteredPersons = (ArrayList<Person>) adapter.allPersons.clone();
            adapter.notifyDataSetInvalidated();
        }
    }
}
