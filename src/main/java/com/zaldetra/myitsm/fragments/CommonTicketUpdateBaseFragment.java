/*
 * Base fragment for ticket field editors that run either as an AlertDialog or as a view embedded
 * in an activity, with isDialog recording which. onCreateDialog sets isDialog before onCreateView
 * checks it, and both modes build their body through createContentView. Save and cancel come from
 * the dialog's buttons or from the options menu. Subclasses decide in markDirty whether saving is
 * allowed, and updateSaveButton applies that to the positive button. Results go to the host
 * BundleCallback keyed by editOperationType, and onDetach sends it a null bundle.
 */
package com.zaldetra.myitsm.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.callbacks.BundleCallback;
import client.mobile.app.resources.MenuIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.util2.TicketHelper;
import app.util.SmartItUtils;

/**
 * Shared base for ticket update screens that run either as a dialog or as an embedded view.
 * Subclasses supply the content view, set saveEnabled in markDirty, and implement save.
 */
public abstract class CommonTicketUpdateBaseFragment extends BaseDialogFragment {
	
	public String ticketId;
	public String ticketType;
	public String editOperationType;
	public String statusText;
	public AlertDialog dialog;
	public boolean saveEnabled;
	public boolean isNewTicket;
	public String parentTicketType;
	public boolean isDialog;
	
	public boolean hasPendingChanges;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps isDialog, dialog and the ticket fields across configuration
		// changes, and onDestroyView checks this flag.
		setRetainInstance(true);
	}
	
	public abstract void markDirty();
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		isDialog = true;
		// The buttons get null listeners here; the real handlers are attached in onShow, because
		// getButton returns the buttons only once the dialog is shown.
		dialog = new AlertDialog.Builder(getActivity())
				.setCancelable(true)
				.setNegativeButton(StringResources.menu_cancel, null)
				.setPositiveButton(StringResources.menu_save, null)
				.setTitle("")
				.setView(createContentView())
				.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Runs before the handlers are attached, so the positive button already reflects
				// markDirty when the dialog first appears.
				updateSaveButton();
				final AlertDialog alert = (AlertDialog) dialog;
				// Replace the default handlers so the buttons do not dismiss the dialog on their own
				Button saveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						save();
					}
				});
				Button cancelButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						cancel();
					}
				});
			}
		});
		// Resize mode lets the soft keyboard shrink the window instead of covering the editor
		// content.
		dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialog;
	}
	
	public abstract View createContentView();
	
	public abstract void save();
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuIds.activity_edit, menu);
		// The title goes to the support action bar for AppCompat hosts, and to the framework
		// action bar otherwise.
		if (getActivity() instanceof AppCompatActivity) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getUpdateTitle());
		} else {
			getActivity().getActionBar().setTitle(getUpdateTitle());
		}
		Toolbar toolBar = (Toolbar) getActivity().findViewById(ViewIds.tool_bar);
		
		TicketHelper.applyMenuTheme(toolBar, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When embedded, the content view is returned directly; in dialog mode the body was
		// already set on the AlertDialog, so the superclass result is used.
		if (!isDialog) {
			return createContentView();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		// Keeps a retained dialog from being dismissed when its view is destroyed
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (getPresenter() == null) {
			return;
		}
		// The host receives a null result for editOperationType whenever the fragment detaches,
		// including after cancel or after finishWithResult has already sent a bundle.
		getPresenter().onResult(editOperationType, null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.action_save) {
			save();
			return true;
		} else if (item.getItemId() == ViewIds.action_cancel || item.getItemId() == ViewIds.action_clear) {
			cancel();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// The match on "getTime" is exact here, unlike in getUpdateTitle; for it the clear item is
		// shown and the save item is left unchanged.
		if (editOperationType != null && editOperationType.equals("getTime")) {
			menu.findItem(ViewIds.action_clear).setVisible(true);
		} else {
			menu.findItem(ViewIds.action_save).setEnabled(saveEnabled);
		}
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
	 * A missing or wrong host makes requireHost throw IllegalStateException, which becomes null,
	 * so callers skip reporting.
	 */
	public BundleCallback getPresenter() {
		try {
			return SmartItUtils.requireHost(this, BundleCallback.class);
		} catch (IllegalStateException e) {
			return null;
		}
	}
	public String getUpdateTitle(){
		int titleResId = StringResources.label_update;
		// For example, "GETTIME" also selects the date and time title, since this comparison
		// ignores case.
		if("getTime".equalsIgnoreCase(editOperationType)){
			titleResId = StringResources.update_date_time;
		}
		return getResources().getString(titleResId);
	}
	
	/**
	 * markDirty runs first so saveEnabled is current; the button is touched only in dialog mode,
	 * but the flag is returned in both modes.
	 */
	public boolean updateSaveButton() {
		markDirty();
		if (dialog != null) {
			if (saveEnabled) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			} else {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}
		}
		return saveEnabled;
	}
	
	public void cancel() {
		if (isDialog) {
			dismiss();
		} else {
			getActivity().finish();
		}
	}
	
	public void finishWithResult(Bundle result, boolean finish) {
		// The host is notified before the editor closes; passing finish as false delivers the
		// result and leaves the editor open.
		if(getPresenter() != null){
			getPresenter().onResult(editOperationType, result);
		}
		if (finish) {
			if (isDialog) {
				dismiss();
			} else {
				getActivity().finish();
			}
		}
	}
	
}
