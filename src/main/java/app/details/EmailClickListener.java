/*
 * Starts an email to the person shown in the profile fragment. A click builds an EmailObject whose
 * only recipient is the person's address and passes it to EmailSender with the fragment's
 * activity. Any exception on the way is swallowed, and it is logged only when
 * SmartItUtils.loggingEnabled is set.
 */
package app.details;

import android.view.View;

import com.zaldetra.myitsm.data.model.CommonEmailObject;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;

import app.icon.EmailSender;
import app.text.UiHelpers;
import app.util.SmartItUtils;

public class EmailClickListener implements View.OnClickListener {
        public final PersonProfileFragment fragment;

        public EmailClickListener(PersonProfileFragment personProfileFragment) {
            this.fragment = personProfileFragment;
        }

        @Override
        public void onClick(View v) {
            // A null person makes getEmail throw, and the catch absorbs it, so the click then does
            // nothing visible.
            try {
                final CommonEmailObject emailObject = new EmailObject();
                emailObject.setToRecipients(new String[] { PersonProfileFragment.getPerson(fragment).getEmail() });
                new EmailSender(fragment.getActivity()).sendEmail(emailObject);
            }
            catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(UiHelpers.newStringBuilder("PersonProfileFragment").append(e.getMessage()).toString(), e);
                }
            }
        }
    }
