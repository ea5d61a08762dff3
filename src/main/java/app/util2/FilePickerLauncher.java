/*
 * Launches the system file picker through a headless proxy fragment, and each picked URI is later
 * passed to FilePickerDialog.validateAndDeliver. pickFiles sets an ActivityResultForwarder, built
 * from the callback and request code, as the proxy's result listener. handlePickResult takes
 * persistable grants where supported and handles both a single data URI and a ClipData list.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.util.StartActivityForResultHelper;

import app.callbacks.BrowserCallback;

/**
 * Opens the system file picker and hands the picked files over to {@link FilePickerDialog}.
 */
public class FilePickerLauncher {

	/**
	 * True from API 19: it picks ACTION_OPEN_DOCUMENT over ACTION_GET_CONTENT and allows taking
	 * persistable URI permissions.
	 */
	public static final boolean OPEN_DOCUMENT_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	/**
	 * True from API 18; it gates reading ClipData when a result carries no single data URI.
	 */
	public static final boolean CLIP_DATA_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void pickFiles(int limit, String mimeType, FragmentManager fragmentManager,
								 BrowserCallback callback, int requestCode) {

		// Zero throws; a limit above one shows an "at most" toast, except Integer.MAX_VALUE, which
		// shows none; one or a negative limit picks a single file.
		if (limit == 0) {
			throw new IllegalArgumentException("limit == 0");
		} else if (limit > 1 && limit != Integer.MAX_VALUE) {
			MessageToaster.showShortToast(
					MyITSMApplication.instance.getString(R.string.at_most_template, limit));
		}

		String action = OPEN_DOCUMENT_ENABLED ?
				Intent.ACTION_OPEN_DOCUMENT :
				Intent.ACTION_GET_CONTENT;

		// Multiple selection is requested whenever limit exceeds one; the limit itself is not
		// passed to the picker.
		Intent intent = new Intent(action)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addCategory(Intent.CATEGORY_OPENABLE)
				.setType(mimeType)
				.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);

		intent = Intent.createChooser(intent, MyITSMApplication.instance.getString(R.string.pick_file));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		ActivityResultForwarder forwarder = new ActivityResultForwarder(callback, requestCode);
		StartActivityForResultHelper.ProxyFragment proxy = new StartActivityForResultHelper.ProxyFragment();
		proxy.setOnActivityResultListener(forwarder);
		fragmentManager.beginTransaction()
				.add(proxy, "FRAGMENT_TAG")
				.commit();
		// Runs the add now, so the proxy is attached before startActivityForResult is called on
		// it.
		fragmentManager.executePendingTransactions();

		proxy.startActivityForResult(intent, 931);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void handlePickResult(int resultCode, Intent data, BrowserCallback callback, int requestCode) {
		// A cancelled pick or missing data does nothing and never reaches the callback.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// Keeps only the read and write grant bits of the result, the flags that
			// takePersistableUriPermission accepts.
			int accessFlags = data.getFlags()
					& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			Uri uri = data.getData();
			if (uri != null) {
				if (OPEN_DOCUMENT_ENABLED) {
					MyITSMApplication.instance.getContentResolver().takePersistableUriPermission(uri, accessFlags);
				}
				FilePickerDialog.validateAndDeliver(uri, requestCode, callback);
			} else if (CLIP_DATA_ENABLED) {
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					for (int i=0; i<clipData.getItemCount(); ++i) {
						uri = clipData.getItemAt(i).getUri();
						if (OPEN_DOCUMENT_ENABLED) {
							MyITSMApplication.instance.getContentResolver().takePersistableUriPermission(uri, accessFlags);
						}
						FilePickerDialog.validateAndDeliver(uri, requestCode, callback);
					}
				}
			}
		}
	}
}
