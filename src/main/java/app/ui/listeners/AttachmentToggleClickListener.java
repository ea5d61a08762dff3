/*
 * Passes the attachment name of a clicked control's row to the fragment's addItemView, with true
 * as the second argument.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

public class AttachmentToggleClickListener implements View.OnClickListener {
    private final ChangeDocumentsFragment fragment;

    public AttachmentToggleClickListener(ChangeDocumentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The name is the String tag two view levels above the clicked view. A different layout
        // nesting or tag type breaks the cast.
        String attachmentName = (String) ((View) v.getParent().getParent()).getTag();
        fragment.addItemView(attachmentName, true);
    }
}
