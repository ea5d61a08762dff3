package app.ui.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;

/**
 * Takes the location from the selected person's site when the dialog is clicked.
 */
public class ChangeBasicDetailsSiteDialogListener implements DialogInterface.OnClickListener {
    /**
     * ChangeBasicDetailsFragment to invoke upon.
     */
    public final ChangeBasicDetailsFragment fragment;

    /**
     * Selected person.
     */
    public final Person person;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ChangeBasicDetailsFragment to invoke upon.
     * @param p selected person.
     */
    public ChangeBasicDetailsSiteDialogListener(ChangeBasicDetailsFragment f, Person p) {
        fragment = f;
        person = p;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any button counts. A person without a site leaves the location unchanged.
        if (person.getSite() != null) {
            fragment.setLocation(person.getSite());
        }
    }
}
