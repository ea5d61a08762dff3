/*
 * Stores the signed-in person from a person reply and shows that person in the drawer header.
 */
package app.listeners;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.SessionState;

public class PersonDataListener2 extends DataListener<PersonResponse[]> {

    public final DrawerActivity mTarget;

    public PersonDataListener2(DrawerActivity target) {
        super();
        mTarget = target;
    }

    @Override
    public void onDataReceived(PersonResponse[] response) {
        // A reply with no items, or a null first item, leaves the session, settings and header
        // unchanged.
        if ((response != null) && (response[0].items != null)) {
            if (response[0].items[0] != null) {
                Person person = response[0].items[0];
                // The person is kept in the session singleton, and the full name and person id are
                // written to app settings.
                SessionState.getInstance().person = person;
                MyITSMApplication.settings.setFullName(person.getFullName());
                MyITSMApplication.settings.setPersonId(person.getPersonId());
                // The header is bound last, after the session and settings hold the new person.
                DrawerActivity.bindPersonHeaderOf(mTarget, person);
            }
        }
    }

}
