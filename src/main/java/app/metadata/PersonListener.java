/*
 * Handles the signed-in user's person lookup: stores the first person in the session state, saves
 * name and id to settings, then counts one step done; a missing person or an error aborts the
 * whole metadata load instead.
 */
package app.metadata;

import app.SessionState;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

public final class PersonListener extends DataListener<PersonResponse[]> {

    @Override
    public void onDataReceived(final PersonResponse[] responses) {
        if (responses == null || responses[0].items == null || responses[0].items[0] == null) {
            MetadataFetcher.abortLoading();
            // Returns without counting down, since abortLoading has already drained the latch.
            return;
        }
        final Person person = responses[0].items[0];
        SessionState.getInstance().person = person;
        MyITSMApplication.settings.setFullName(person.getFullName());
        MyITSMApplication.settings.setPersonId(person.getPersonId());
        MetadataFetcher.onLoadStepDone();
    }

    @Override
    public boolean onError(final Throwable error) {
        MetadataFetcher.abortLoading();
        return false;
    }
}
