/*
 * Describes a local file by display name, MIME type and size, and builds that description from a
 * Uri. generate reads file: Uris from the file system and content: Uris through the app's
 * ContentResolver. Any other scheme, a null cursor or an empty result gives null, so callers must
 * allow for it.
 */
package com.zaldetra.myitsm.data.model.local;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import com.zaldetra.myitsm.MyITSMApplication;

import app.util2.FileUtils;

import java.io.File;

public class LocalFileInformation {

	public final String mDisplayName;
	public final Integer mSize;
	public final String mContentType;

	public LocalFileInformation(String displayName, String contentType, Integer size) {
		mDisplayName = displayName;
		mContentType = contentType;
		mSize = size;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static LocalFileInformation generate(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			File file = new File(uri.getPath());
			return new LocalFileInformation(file.getName(), FileUtils.getMimeType(file.getName()), (int) file.length());
		} else if ("content".equals(uri.getScheme())) {
			Cursor cursor = MyITSMApplication.instance.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
						// getColumnIndex returns -1 when the provider has no such column, which
						// leaves that field null.
						String name = nameColumnIndex != -1 ? cursor.getString(nameColumnIndex) : null;
						int mimeTypeColumnIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE);
						String mimeType = mimeTypeColumnIndex != -1 ? cursor.getString(mimeTypeColumnIndex) : null;

						Integer size = null; // the size column can hold null
						int sizeColumnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
						if (sizeColumnIndex != -1 && !cursor.isNull(sizeColumnIndex)) {
							size = cursor.getInt(sizeColumnIndex);
						}

						return new LocalFileInformation(name, mimeType, size);
					}
				} finally {
					// Runs even after the return inside try, so the cursor is always closed.
					cursor.close();
				}
			}
		}
		return null;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public Integer getSize() {
		return mSize;
	}

	public String getContentType() {
		return mContentType;
	}

}
