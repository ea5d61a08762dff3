/*
 * Lists a ticket's attachments, either as a dialog or as an embedded view, and collects changes:
 * local files to add and server attachments to delete. The adapter is filled from the arguments on
 * first creation and from saved state after recreation, and getResultIntent packs both lists for
 * the caller. When editable, an add action opens a file picker that targets this fragment, and
 * opened URIs arrive through onUriOpened, which enforces the optional limit. The BrowserCallback
 * methods route to video capture, the file picker and image capture.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import app.text.UiHelpers;
import app.adapters.AttachmentsAdapter;
import app.callbacks.BrowserCallback;
import app.dialog.listeners.AttachmentsResultListener;
import app.dialog.listeners.AttachmentsDialogShowListener;
import app.dialog.listeners.AttachmentsItemClickListener;
import app.util2.TicketHelper;
import app.util2.MessageToaster;
import app.util2.MenuIconHelper;

public class AttachmentsListFragment extends BaseDialogFragment implements BrowserCallback {

    public AttachmentsAdapter attachmentsAdapter;

    public boolean editable;

    /**
     * Optional maximum attachment count; null means there is no limit.
     */
    public Integer limit;

    static {
        AttachmentsListFragment.class.getSimpleName();
    }

    /**
     * Static entry points that take the fragment, so outside helpers can start an add or reach the
     * adapter.
     */
    public static void addAttachment(AttachmentsListFragment fragment) {
        fragment.tryAddAttachment();
    }

    public static AttachmentsAdapter getAdapter(AttachmentsListFragment fragment) {
        return fragment.attachmentsAdapter;
    }

    @Override
    public void onCancel() {
        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onDismiss() {
        // Same picker launch as tryAddAttachment, but without checking the attachment limit first.
        BaseDialogFragment fileNamePickerFragment = FilePickerDialog.newInstance("*/*", Integer.MAX_VALUE);
        fileNamePickerFragment.setTargetFragment(this, 0);
        SmartItUtils.showDialogReplacing(fileNamePickerFragment, getFragmentManager(),
                FilePickerDialog.CLASS_NAME);
    }

    @Override
    public void onRefresh() {
        TicketHelper.startImageCapture(getFragmentManager(), this, 0);
    }

    /**
     * When full, shows a toast that names the limit, e.g. limit 5 with 5 rows gives the message
     * with "5". Otherwise it opens the any-type file picker with this fragment as target;
     * onUriOpened repeats the same check before adding.
     */
    public final void tryAddAttachment() {
        if (isLimitReached()) {
            MessageToaster.showShortToast(getString(R.string.limit_of_reached,
                    UiHelpers.newStringBuilder("").append(limit).toString()));
        } else {
            BaseDialogFragment fileNamePickerFragment = FilePickerDialog.newInstance("*/*", Integer.MAX_VALUE);
            fileNamePickerFragment.setTargetFragment(this, 0);
            SmartItUtils.showDialogReplacing(fileNamePickerFragment, getFragmentManager(),
                    FilePickerDialog.CLASS_NAME);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The options menu is used only when embedded; as a dialog, the add action is the neutral
        // button instead.
        setHasOptionsMenu(!getShowsDialog());
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent values) {
        // Only request code 101 is handled here, and only a successful result goes to
        // FilePickerDialog's result handler; every other code falls through to the base class.
        if (requestCode == 101) {
            if (result == Activity.RESULT_OK) {
                FilePickerDialog.handleDropboxResult(values, 0, this);
            }
        } else {
            super.onActivityResult(requestCode, result, values);
        }
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editable = getArguments().getBoolean("is editable argument");
        // Read as a Serializable so that an absent key yields null, which means no limit.
        limit = (Integer) getArguments().getSerializable("limit argument");
        // Retained across configuration changes instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.attachments)
                .setView(createListView(savedInstanceState))
                .setPositiveButton(R.string.ok, new AttachmentsResultListener(this));
        if (editable) {
            // The null listener is a placeholder; the show listener installed below, only when
            // editable, receives the dialog to handle this button.
            builder.setNeutralButton(R.string.add, null);
        }

        AlertDialog dialog = builder.create();
        if (editable) {
            dialog.setOnShowListener(new AttachmentsDialogShowListener(this, dialog));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Embedded use builds the list view directly; as a dialog, the view comes from
        // onCreateDialog.
        if (getShowsDialog() == false) {
            return createListView(savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (editable) {
            inflater.inflate(R.menu.fragment_attachments_list, menu);
        }

        MenuIconHelper.tintMenuIcons(menu,
                getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_attachment_dialog_fragment_mi:
                tryAddAttachment();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the shared helper first; the base class only sees those the
        // helper did not take.
        boolean checkList = SmartItUtils.handlePermissionResult(
                requestCode, grantResults, getActivity(), this);
        if (!checkList) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        AttachmentsAdapter adapter = attachmentsAdapter;
        // Both the current and the deleted lists go into state; createListView passes that state
        // to restoreState on recreation.
        state.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS", adapter.attachments);
        state.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS_DELETED", adapter.deletedAttachments);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    /**
     * Local URIs to add and server-side attachments marked for deletion, each under its own result
     * key.
     */
    public Intent getResultIntent() {
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("local attachments result",
                attachmentsAdapter.getLocalUris());
        resultIntent.putParcelableArrayListExtra("server side attachments to delete result",
                attachmentsAdapter.deletedAttachments);
        return resultIntent;
    }

    public boolean isLimitReached() {
        // Full once the count reaches the limit: limit 3 with 3 rows gives true, with 2 rows
        // false; a null limit is never full.
        return limit != null && attachmentsAdapter.getCount() >= limit;
    }

    public View createListView(Bundle savedInstanceState) {
        ListView listView = (ListView) UiHelpers.inflateDialogLayout(this, R.layout.fragment_attachments_list, null, false);

        // Editable lists use the attachment row layout with the flag set; read-only lists use the
        // createRowAdapter variant.
        if (editable) {
            attachmentsAdapter = new AttachmentsAdapter(getActivity(), R.layout.item_row_attachment, true);
        } else {
            attachmentsAdapter = AttachmentsAdapter.createRowAdapter(getActivity());
        }

        // First creation fills the adapter from the arguments, server attachments and then each
        // local URI, so the local list argument must be present because iterating a null list
        // throws; after recreation the saved lists are used instead.
        if (savedInstanceState == null) {
            attachmentsAdapter.setAttachments(getArguments().getParcelableArrayList(
                    "server side attachments argument"));
            for (Uri uri : getArguments().<Uri>getParcelableArrayList(
                    "local attachments argument")) {
                attachmentsAdapter.addLocalAttachment(uri);
            }
        } else {
            attachmentsAdapter.restoreState(savedInstanceState);
        }

        listView.setAdapter(attachmentsAdapter);

        listView.setOnItemClickListener(new AttachmentsItemClickListener(this));

        return listView;
    }

    @Override
    public void onUriOpened(Uri uri, int flags) {
        // A URI that arrives while the list is full is dropped with the same toast and not added.
        if (isLimitReached()) {
            MessageToaster.showShortToast(getString(R.string.limit_of_reached,
                    UiHelpers.newStringBuilder("").append(limit).toString()));
        } else {
            attachmentsAdapter.addLocalAttachment(uri);
        }
    }
}
