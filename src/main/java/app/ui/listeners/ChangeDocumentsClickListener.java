/*
 * Click handler for the documents screen. It hides the soft keyboard tied to the clicked view,
 * then calls the fragment's onDismiss.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

public class ChangeDocumentsClickListener implements View.OnClickListener {
    public final ChangeDocumentsFragment fragment;

    public ChangeDocumentsClickListener(ChangeDocumentsFragment changeDocumentsFragment) {
        this.fragment = changeDocumentsFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.hideKeyboard(view);
        this.fragment.onDismiss();
    }
}
