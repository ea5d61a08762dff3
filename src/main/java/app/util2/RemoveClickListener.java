/*
 * Click listener for a crouton's close button that removes that crouton from the CroutonManager of
 * the activity it belongs to.
 */
package app.util2;

import android.view.View;

import app.crouton.Crouton;
import app.crouton.CroutonManager;

public final class RemoveClickListener implements View.OnClickListener {

    public final Crouton crouton;

    public RemoveClickListener(final Crouton crouton) {
        this.crouton = crouton;
    }

    @Override
    public void onClick(final View v) {
        CroutonManager.getInstance(crouton.activity).removeCrouton(crouton);
    }
}
