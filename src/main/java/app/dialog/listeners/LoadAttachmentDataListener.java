/*
 * Receives the outcome of an attachment download for its dialog. A received file is opened and a
 * failure shows a short toast, but each happens only while the dialog is resumed. When loading
 * finishes, the dialog is removed from its fragment manager.
 */
package app.dialog.listeners;

import android.net.Uri;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.dialogs.LoadAttachmentDialog;

import app.util2.FileUtils;
import app.util2.MessageToaster;

import java.io.File;

public class LoadAttachmentDataListener extends DataListener {

    public final LoadAttachmentDialog dialog;

    public LoadAttachmentDataListener(LoadAttachmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDataReceived(Object data) {
        // The data is expected to be a File, and any other type throws ClassCastException here.
        File file = (File) data;
        if (dialog.isResumed()) {
            FileUtils.openFile(dialog.getActivity(), Uri.fromFile(file));
        }
    }

    @Override
    public boolean onError(Throwable e) {
        if (dialog.isResumed()) {
            MessageToaster.showShortToastRes(R.string.file_downloading_failed);
        }
        return false;
    }

    @Override
    public void onFinished() {
        // commitAllowingStateLoss lets the removal go through after the activity has saved its
        // state, where a plain commit would throw.
        dialog.getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
    }
}
