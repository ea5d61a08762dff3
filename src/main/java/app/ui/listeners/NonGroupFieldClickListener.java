/*
 * On click, opens the profile field editor for the view given at construction, tagged
 * "non_group_field_update"; the clicked view v is not used.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

public class NonGroupFieldClickListener implements View.OnClickListener {
    public final PersonProfileEditFragment fragment;
    public final View view;

    public NonGroupFieldClickListener(PersonProfileEditFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        PersonProfileEditFragment.showFieldEditorFor(fragment, view,
                "non_group_field_update");
    }
}
