/*
 * Downloads a server attachment into the attachments directory while showing a dialog with its
 * name and size, or opens a cached copy. onCreate retains the instance, creates the
 * DataServiceConnection and reads the attachment, ticket type and social flag from the arguments.
 * onActivityCreated then either opens a local file whose length matches the attachment size or
 * binds the connection. Binding leads to onServiceBound, which starts the download through the
 * provider with the shared listener and keeps the task, and onDestroy unsubscribes that task and
 * unbinds.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import app.dialog.listeners.LoadAttachmentDataListener;
import app.dialog.listeners.LoadAttachmentNoOpListener;
import app.util2.DataServiceConnection;
import app.util2.FileUtils;
import app.util2.MessageToaster;
import app.util2.TicketTextHelper;

import java.io.File;
import java.io.IOException;

public class LoadAttachmentDialog extends BaseDialogFragment implements DataServiceConnection.BindingCallback {

    public DataServiceConnection downloader;
    /**
     * A single listener, built with this fragment, serves both download paths.
     */
    public final DataListener<File> listener = new LoadAttachmentDataListener(this);
    /**
     * Null until onServiceBound runs.
     */
    public InProgress<File> downloadTask;
    public ServerAttachment attachment;
    public String ticketType;
    /**
     * Set in onActivityCreated before bind is called, so onServiceBound always has a target file.
     */
    public File localFile;
    public boolean fromSocial = false;

    /**
     * Runs after bind succeeds. The task is kept so onDestroy can unsubscribe it.
     */
    @Override
    public void onServiceBound() {
        if (fromSocial) {
            downloadTask = downloader.getProvider().loadAttachmentFileFromSocial(attachment, localFile, listener);
        } else {
            downloadTask = downloader.getProvider().loadAttachmentFile(ticketType, attachment, localFile, listener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is downloaded and the dialog closes.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            MessageToaster.showStorageUnavailable();
            dismiss();
        } else {
            File attachmentsDir = FileUtils.getAttachmentsDir();
            if (!attachmentsDir.exists()) {
                attachmentsDir.mkdirs();
            }

            // getName drops any directory part of the server name, so "docs/a.pdf" becomes
            // "a.pdf"; a bare ".." survives this and resolves to the parent directory, which
            // isInsideDir rejects.
            localFile = new File(attachmentsDir, new File(attachment.getName()).getName());
            if (!isInsideDir(attachmentsDir, localFile)) {
                dismiss();
                return;
            }
            // A same-named file whose length differs from the reported size, such as a partial
            // download, is not reused and is fetched again.
            boolean fileExists = localFile.exists() && attachment.getFileSize() == localFile.length();

            if (fileExists) {
                FileUtils.openFile(getActivity(), Uri.fromFile(localFile));
                dismiss();
            } else {
                // The download starts in onServiceBound once the bind completes.
                downloader.bind();
            }
        }
    }

    /**
     * Compares canonical paths; the added trailing separator keeps a sibling such as /x/att2/f
     * from matching the directory /x/att, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the connection, task and local file across configuration
        // changes instead of starting a second download.
        setRetainInstance(true);
        downloader = new DataServiceConnection(getActivity(), this);
        // The argument keys must match those the creator stores; attachment must be non-null
        // because onCreateDialog and onActivityCreated dereference it.
        attachment = getArguments().getParcelable("server attachment");
        ticketType = getArguments().getString("ticket type");
        fromSocial = getArguments().getBoolean("A_IS_FROM_SOCIAL", false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.downloading);

        String fileName = attachment.getName();
        String fileSize = TicketTextHelper.formatSize(attachment.getFileSize());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fileNameView = inflater.inflate(R.layout.dialog_itermediate_progressbar, null);

        TextView text = (TextView) fileNameView.findViewById(R.id.file_name);
        // Three spaces separate the name from the bracketed formatted size.
        text.setText(fileName + "   [" + fileSize + "]");

        builder.setView(fileNameView)
                .setNegativeButton(R.string.dialog_cancel, new LoadAttachmentNoOpListener(this));

        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Only a bound connection has a download task to unsubscribe.
        if (downloader.isBound()) {
            downloader.getProvider().unsubscribe(downloadTask);
            downloader.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }
}
