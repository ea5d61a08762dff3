package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

/**
 * Opens the group field editor for the view given at construction.
 */
public class PersonProfileGroupClickListener implements View.OnClickListener {
    /**
     * PersonProfileEditFragment to invoke upon.
     */
    public final PersonProfileEditFragment fragment;

    /**
     * View for click event.
     */
    public final View view;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f PersonProfileEditFragment to invoke upon.
     * @param v view for click event.
     */
    public PersonProfileGroupClickListener(PersonProfileEditFragment f, View v) {
        fragment = f;
        view = v;
    }

    @Override
    public void onClick(View v) {
        // Passes the stored view, not the clicked one.
        PersonProfileEditFragment.showFieldEditorFor(fragment, view, "group_field_update");
    }
}
