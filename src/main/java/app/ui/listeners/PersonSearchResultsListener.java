/*
 * Fills a PersonSearchFragment from a person search reply. It toasts when the reply exceeds the
 * chunk size, sets the footer, turns type-ahead searching off, replaces the person list, and
 * rebuilds the adapter. A null reply changes nothing, and only the first response is read.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.PersonSearchFragment;

import app.util2.MessageToaster;

import java.util.Arrays;

public class PersonSearchResultsListener extends DataListener<PersonResponse[]> {

    public final PersonSearchFragment searchFragment;

    public PersonSearchResultsListener(PersonSearchFragment searchFragment) {
        super();
        this.searchFragment = searchFragment;
    }

    @Override
    public void onDataReceived(PersonResponse[] response) {

        if (response != null) {
            // A null items array counts as zero hits.
            final int numberOfHits = response[0].items != null ? response[0].items.length : 0;
            if (response[0].isExceedsChunkSize()) {
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }
            if (numberOfHits == 0) {
                PersonSearchFragment.updateFooter(searchFragment, R.string.search_no_results);
            }

            // Type-ahead is turned off once any non-null reply arrives, whatever its size.
            searchFragment.doTypeAheadSearch = false;

            Person[] persons = response[0].items;
            // An empty array shows the no-results footer. A non-empty array, and also a null one,
            // passes 0 to updateFooter.
            if (persons != null && persons.length == 0) {
                PersonSearchFragment.updateFooter(searchFragment, R.string.search_no_results);
            } else {
                PersonSearchFragment.updateFooter(searchFragment, 0);
            }

            // With null items the previous persons stay in the list. Otherwise the list is fully
            // replaced.
            if (persons != null) {
                searchFragment.persons.clear();
                searchFragment.persons.addAll(Arrays.asList(persons));
            }

            searchFragment.setupAdapter();
        }
    }
}
