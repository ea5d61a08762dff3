/*
 * One click handler serves all the clear buttons on the profile edit screen. The clicked view's id
 * picks which field to empty: LinkedIn, Twitter, email, fax or cell. Any other id changes nothing.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

public class ProfileClearClickListener implements View.OnClickListener {
    public final PersonProfileEditFragment fragment;

    public ProfileClearClickListener(PersonProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // These are separate if checks rather than else-if, but since the ids differ, at most one
        // branch runs per click.
        if (v.getId() == R.id.profile_clear_social_linkedin) {
            PersonProfileEditFragment.getLinkedInField(fragment).setText("");
        }
        if (v.getId() == R.id.profile_clear_social_twitter) {
            PersonProfileEditFragment.getTwitterField(fragment).setText("");
        }
        if (v.getId() == R.id.profile_clear_email) {
            PersonProfileEditFragment.getEmailField(fragment).setText("");
        }
        if (v.getId() == R.id.profile_clear_fax) {
            PersonProfileEditFragment.getFaxField(fragment).setText("");
        }
        if (v.getId() == R.id.profile_clear_cell) {
            PersonProfileEditFragment.getCellField(fragment).setText("");
        }
    }
}
