/*
 * On click, opens a file picker dialog for images with the profile-edit fragment set as its
 * target.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

public class ImagePickerClickListener implements View.OnClickListener {
    public final PersonProfileEditFragment fragment;

    public ImagePickerClickListener(PersonProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FilePickerDialog dialog = FilePickerDialog.newInstance("image/*", 1);
        Bundle args = new Bundle();
        args.putBoolean("args_to_show_video", true);
        dialog.setArguments(args);
        // Target request code is 0. The dialog is then shown through the activity's fragment
        // manager under FilePickerDialog.CLASS_NAME as its tag.
        dialog.setTargetFragment(fragment, 0);
        app.util.SmartItUtils.showDialogReplacing(dialog, fragment.getActivity().getFragmentManager(),
                FilePickerDialog.CLASS_NAME);
    }
}
