/*
 * Runs the source chosen from the file picker list: camera shot, files, Dropbox or video. Each
 * branch first checks the runtime permission it needs. If the permission is missing, the branch
 * requests it with its own request code and starts nothing. Otherwise it starts the capture or
 * picker with the host's browser callback and the dialog's target request code. After the branch,
 * the picker's alert dialog is closed if the dialog still holds one.
 */
package app.dialog.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.BrowserCallback;
import app.util.SmartItUtils;
import app.util2.FilePickerLauncher;
import app.util2.TicketHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;

public class FilePickerItemClickListener implements AdapterView.OnItemClickListener {

    public final FilePickerDialog dialog;

    /**
     * The list rows show these labels in the same order, so a position indexes this array
     * directly.
     */
    public final String[] options;

    public FilePickerItemClickListener(FilePickerDialog dialog, String[] options) {
        this.dialog = dialog;
        this.options = options;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host is looked up before any label is compared, so the lookup runs even when no
        // option matches.
        BrowserCallback callback = SmartItUtils.requireHost(dialog, BrowserCallback.class);
        String option = options[position];
        // Options are matched by their localized label text, ignoring case, so each array entry
        // must equal one of these string resources. An entry that matches none starts nothing.
        if (option.equalsIgnoreCase(dialog.getString(R.string.take_camera_shot))) {
            if (ContextCompat.checkSelfPermission(dialog.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // After a permission request this tap ends without starting the capture. The
                // permission result comes back with code 123.
                ActivityCompat.requestPermissions(dialog.getActivity(), new String[]{Manifest.permission.CAMERA}, 123);
            } else {
                TicketHelper.startImageCapture(dialog.getFragmentManager(), callback, dialog.resolveTargetRequestCode());
            }

        } else if (option.equalsIgnoreCase(dialog.getString(R.string.from_files))) {
            // Picking from files needs read access to storage, requested under code 125.
            if (ContextCompat.checkSelfPermission(dialog.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(dialog.getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 125);
            } else {
                // Whether several files may be chosen, and which MIME type is offered, come from
                // the dialog's own settings.
                FilePickerLauncher.pickFiles(FilePickerDialog.getAllowMultiple(dialog),
                                             FilePickerDialog.getMimeType(dialog),
                                             dialog.getFragmentManager(),
                                             callback, dialog.resolveTargetRequestCode());
            }

        } else if (option.equalsIgnoreCase(dialog.getString(R.string.dropbox))) {
            // The Dropbox branch needs write access to storage, requested under code 124, before
            // the chooser starts.
            if (ContextCompat.checkSelfPermission(dialog.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(dialog.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
            } else {
                FilePickerDialog.startDropboxChooser(callback);
            }
        } else if (option.equalsIgnoreCase(dialog.getString(R.string.video))) {
            if (ContextCompat.checkSelfPermission(dialog.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Video also needs the camera permission but uses code 1277, which sets its result
                // apart from the photo request's 123.
                ActivityCompat.requestPermissions(dialog.getActivity(), new String[]{Manifest.permission.CAMERA}, 1277);
            } else {
                TicketHelper.startVideoCapture(dialog.getFragmentManager(), callback, dialog.resolveTargetRequestCode());
            }
        }
        // This runs in every case: an action started, a permission requested, or no label matched.
        if (FilePickerDialog.getAlertDialog(dialog) != null) {
            FilePickerDialog.getAlertDialog(dialog).dismiss();
        }
    }
}
