/*
 * Opens the device's chooser for sending an email to the person shown on a customer card,
 * addressed to that person's email address. If no installed app can take the send intent, a short
 * toast is shown instead.
 */
package app.ui.card.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.wrapper.CustomerCardLayout;

public class CustomerEmailClickListener implements View.OnClickListener {
    public final CustomerCardLayout layout;

    public CustomerEmailClickListener(CustomerCardLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(final View view) {
        // Does nothing when the card has no person or the person has no email, so an empty
        // recipient is never offered.
        if (CustomerCardLayout.getPerson(layout) != null && CustomerCardLayout.getPerson(layout).getEmail() != null) {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{CustomerCardLayout.getPerson(layout).getEmail()});
            try {
                layout.getContext().startActivity
                        (Intent.createChooser(emailIntent, layout.getResources().getString(R.string.send_email)));
            } catch (ActivityNotFoundException e) {
                // startActivity throws ActivityNotFoundException when nothing resolves the intent,
                // and the toast takes the place of a crash.
                Toast.makeText(layout.getContext(), R.string.no_email, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
