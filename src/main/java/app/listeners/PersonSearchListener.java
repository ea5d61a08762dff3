package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.adapters2.MentionArrayAdapter;
import app.adapters2.PersonAdapter;

/**
 * Asynchronous listener class for receiving <code>person</code> search
 * results.
 */
public class PersonSearchListener extends DataListener<PersonResponse[]> {

    /**
     * Instance of the <code>task</code> that created this listener.
     */
    public final SmartRecordSearchTask searcher;

    /**
     * Creates the listener for the given <code>task</code> instance.
     *
     * @param searcher <code>Task</code> instance.
     */
    public PersonSearchListener(SmartRecordSearchTask searcher) {
        this.searcher = searcher;
    }

    /**
     * Processes the data received from the <code>person</code> search
     * operation.
     */
    @Override
    public void onDataReceived(PersonResponse[] data) {
        // Only the first response element is read, so an empty array would throw. Its items become
        // mention entries wired to the activity's mention listener.
        MentionArrayAdapter peopleAdapter = new PersonAdapter(
                searcher.activity, searcher.activity.filterPersons(data[0].items));
        peopleAdapter.listener = searcher.activity.personPickedListener;
        // Shows the results for the query that started this search, with a notice when the
        // response exceeds the chunk size.
        searcher.activity.inputEditText.setSuggestionsAdapterWithHeader(
                peopleAdapter,
                searcher.query,
                data[0].isExceedsChunkSize(),
                R.string.people_assets_msg_exceed_chunk);
    }

}
