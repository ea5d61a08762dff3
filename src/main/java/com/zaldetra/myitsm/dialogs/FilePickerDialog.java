/*
 * Shows a list dialog of attachment sources (camera, an optional video entry, files, and Dropbox
 * when TicketHelper.isDropboxInstalled reports true) and gives FilePickerItemClickListener the
 * same label array the list displays. onCreate reads the arguments that newInstance stores, before
 * onCreateDialog builds the list. The static helpers handle the picked file: startDropboxChooser
 * launches the chooser with request code 101, handleDropboxResult turns the returned intent into a
 * link, and validateAndDeliver checks the file's extension against the attachment security
 * configuration stored in preferences before passing the URI to the BrowserCallback or showing a
 * toast.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AttachmentSecurityConfiguration;
import com.zaldetra.myitsm.data.model.local.LocalAttachment;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;
import com.dropbox.chooser.android.DbxChooser;

import app.callbacks.BrowserCallback;
import app.dialog.listeners.FilePickerItemClickListener;
import app.util2.AppPreferences;
import app.util2.AttachmentSecurityConfigTypeToken;
import app.util2.FileUtils;
import app.util2.MessageToaster;
import app.util2.PreferencesStore;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class FilePickerDialog extends BaseDialogFragment {
    public static final String CLASS_NAME = FilePickerDialog.class.getName();
    private static final String ARGS_MIME_TYPE = "mime type";
    private static final String ARGS_ALLOW_MULTIPLE = "allow multiple";
    private static final String ARGS_TO_SHOW_VIDEO = "args_to_show_video";

    /**
     * Set in onCreate from the arguments, defaulting to Integer.MAX_VALUE when the key is absent.
     */
    public int allowMultiple;
    public String mimeType;
    public AlertDialog alertDialog;
    /**
     * newInstance never stores this key, so fragments it builds keep false and therefore list the
     * video entry.
     */
    public boolean showVideo;

    public static int getAllowMultiple(FilePickerDialog dialog) {
        return dialog.allowMultiple;
    }

    public static String getMimeType(FilePickerDialog dialog) {
        return dialog.mimeType;
    }

    public static AlertDialog getAlertDialog(FilePickerDialog dialog) {
        return dialog.alertDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here; newInstance always sets them.
        allowMultiple = getArguments().getInt(ARGS_ALLOW_MULTIPLE, Integer.MAX_VALUE);
        mimeType = getArguments().getString(ARGS_MIME_TYPE, "*/*");

        showVideo = getArguments().getBoolean(ARGS_TO_SHOW_VIDEO, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of adds fixes each label's position, and the click listener receives the same
        // array; with showVideo false and Dropbox detected the list is camera, video, files,
        // Dropbox at positions 0 to 3, and without Dropbox it has three entries.
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.take_camera_shot));
        if (!showVideo) {
            items.add(getResources().getString(R.string.video));
        }
        items.add(getResources().getString(R.string.from_files));
        if (TicketHelper.isDropboxInstalled(getActivity())) {
            items.add(getResources().getString(R.string.dropbox));
        }

        String[] array = items.toArray(new String[items.size()]);

        // Stored so getAlertDialog can return it; the field stays null until onCreateDialog has
        // run.
        alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.pick_file)
                .setView(ViewStyler.createSimpleListView(getActivity(), array, new FilePickerItemClickListener(this, array)))
                .create();

        alertDialog.setCanceledOnTouchOutside(true);

        return alertDialog;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance the dismiss message is cleared so tearing down the view does not
        // send it; a fragment that is not retained skips this.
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

    public static FilePickerDialog newInstance(String mimeType, int allowMultiple) {
        Bundle args = new Bundle();
        args.putString(ARGS_MIME_TYPE, mimeType);
        args.putInt(ARGS_ALLOW_MULTIPLE, allowMultiple);

        FilePickerDialog fragment = new FilePickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * callback must be an Activity or an android.app.Fragment, because anything else fails the
     * Fragment cast; the chooser returns FILE_CONTENT results to that component with request code
     * 101.
     */
    public static void startDropboxChooser(BrowserCallback callback) {
        DbxChooser dbxChooser = new DbxChooser("YOUR_DROPBOX_APP_KEY");
        if (callback instanceof Activity) {
            dbxChooser.forResultType(DbxChooser.ResultType.FILE_CONTENT)
                    .launch((Activity) callback, 101);
        } else {
            dbxChooser.forResultType(DbxChooser.ResultType.FILE_CONTENT)
                    .launch((Fragment) callback, 101);
        }
    }

    /**
     * A null extension or a missing configuration leaves the file allowed, as does any rule
     * ordinal other than 1, 2 or 3; with no stored JSON, Gson returns null for the configuration.
     */
    public static void validateAndDeliver(Uri uri, int requestCode, BrowserCallback callback) {
        LocalAttachment localAttachment = new LocalAttachment(uri);
        String fileName = localAttachment.getName();

        String fileExtension = FileUtils.getFileExtension(fileName);

        AppPreferences appPreferences = MyITSMApplication.settings;

        String json = appPreferences.preferences.getString("attachmentSecurityConfiguration", null);
        AttachmentSecurityConfiguration securityConfiguration = PreferencesStore.gson.fromJson(json, new AttachmentSecurityConfigTypeToken(appPreferences).getType());
        boolean isAttachmentAllowed = true;
        if (fileExtension != null && securityConfiguration != null) {
            String[] fileExtensions = securityConfiguration.getFileExtensions();
            // rule type 1 blocks every file, 2 allows only the listed extensions, 3 blocks the listed extensions
            switch (securityConfiguration.getRuleType().ordinal()) {
                case 1:
                    isAttachmentAllowed = false;
                    break;
                // Here the match is case-sensitive and an empty or null list blocks every file:
                // with the list {"pdf"}, "pdf" passes but "PDF" is blocked.
                case 2:
                    isAttachmentAllowed = false;
                    if (fileExtensions != null && fileExtensions.length > 0) {
                        for (String fileExtens : fileExtensions) {
                            if (fileExtens != null && fileExtens.equals(fileExtension)) {
                                isAttachmentAllowed = true;
                                break;
                            }
                        }
                    }
                    break;
                // Here the match ignores case and an empty or null list lets every file through:
                // with the list {"exe"}, both "exe" and "EXE" are blocked.
                case 3:
                    isAttachmentAllowed = true;
                    if (fileExtensions != null && fileExtensions.length > 0) {
                        for (String fileExtens : fileExtensions) {
                            if (fileExtens != null && fileExtens.equalsIgnoreCase(fileExtension)) {
                                isAttachmentAllowed = false;
                                break;
                            }
                        }
                    }
                    break;
            }
        }

        // An allowed file with a null callback is dropped with no message; a blocked file only
        // shows a toast and never reaches the callback.
        if (isAttachmentAllowed) {
            if (callback != null) {
                callback.onUriOpened(uri, requestCode);
            }
        } else {
            MessageToaster.showLongToast(MyITSMApplication.instance.getResources().getString(R.string.file_type_not_allowed));
        }
    }

    /**
     * A null intent is ignored; otherwise the returned link goes through the same extension check
     * as any other URI.
     */
    public static void handleDropboxResult(Intent data, int requestCode, BrowserCallback callback) {
        if (data != null) {
            Uri uri = new DbxChooser.Result(data).getLink();
            validateAndDeliver(uri, requestCode, callback);
        }
    }
}
