/*
 * Completes the person edit in PersonProfileEditFragment once the update response arrives. Success
 * stores the returned person on the fragment and hands it to the caller under "extraCustomer",
 * with the status message under "extraMessage", then closes with RESULT_OK. Failure returns the
 * screen to its content and shows the error text.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonAllUpdateResponse;
import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

import app.util2.MessageToaster;

public class PersonUpdateListener extends DataListener<PersonAllUpdateResponse[]> {
    public final PersonProfileEditFragment fragment;

    public PersonUpdateListener(PersonProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(PersonAllUpdateResponse[] response) {
        Person personObject = response[0].items[0].responseObject;
        // The fragment's person is replaced before packing, so the caller gets the returned
        // person, not the one held before.
        PersonProfileEditFragment.setPerson(fragment, personObject);
        Intent extras = new Intent();
        Bundle b = new Bundle();
        IntentDataHelper.put(
                b,
                PersonProfileEditFragment.getPerson(fragment), "extraCustomer");
        extras.putExtras(b);
        extras.putExtra("extraMessage", response[0].items[0].statusInfo.getMessage());
        // setResult has to come before finish for the caller to receive these extras.
        fragment.getActivity().setResult(Activity.RESULT_OK, extras);
        fragment.getActivity().finish();
    }

    @Override
    public boolean onError(Throwable error) {
        // The screen goes from progress back to its content, so the form stays usable after a
        // failure.
        PersonProfileEditFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.CONTENT);
        MessageToaster.showError(fragment.getActivity(), error.getMessage());
        return true;
    }
}
