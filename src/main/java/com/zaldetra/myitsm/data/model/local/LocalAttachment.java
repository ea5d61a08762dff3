/*
 * Represents a file picked on the device as an Attachment. It answers name, content type and size
 * from the LocalFileInformation built from its Uri when it is constructed. Only the Uri goes into
 * a Parcel, and the receiving side looks the file information up again, so it reflects the file as
 * it is at that time. Thumbnails load straight from the Uri through Picasso.
 */
package com.zaldetra.myitsm.data.model.local;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.Attachment;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

public class LocalAttachment extends Attachment implements Parcelable {

	public final LocalFileInformation mLocalFileInformation;
	public Uri mFileUri;

	@Override
	public String getFileContentType() {
		return mLocalFileInformation.getContentType();
	}

	@Override
	public int getFileSize() {
		// An unknown size is reported as 0 rather than null.
		return mLocalFileInformation.getSize() == null ? 0 : mLocalFileInformation.getSize();
	}

	@Override
	public String getName() {
		return mLocalFileInformation.getDisplayName();
	}

	public Uri getUri() {
		return mFileUri;
	}

	public boolean hasValidSize() {
		// An unknown size fails; a known size passes up to and including 15728640, so exactly
		// 15728640 is valid and 15728641 is not.
		return mLocalFileInformation.getSize() != null && mLocalFileInformation.getSize() <= 15728640;
	}

	@Override
	public void setThumbnailTo(ImageView imageView) {
		RequestCreator requestBuilder = Picasso.with(imageView.getContext()).load(getUri());
		Drawable appIcon = getAppIcon();
		// the app icon is shown as placeholder while the image loads
		requestBuilder.placeholder(appIcon);
		// fit() scales the image to the ImageView's bounds instead of decoding it at full size.
		requestBuilder.fit();
		requestBuilder.into(imageView, null);
	}

	public LocalAttachment(Uri uri) {
		mFileUri = uri;
		mLocalFileInformation = SmartItUtils.getFileInformation(uri);
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mFileUri, 0);
	}

	private LocalAttachment(Parcel source) {
		mFileUri = source.readParcelable(Uri.class.getClassLoader());
		mLocalFileInformation = SmartItUtils.getFileInformation(mFileUri);
	}

	public static final Creator<LocalAttachment> CREATOR = new Creator<LocalAttachment>() {
		@Override
		public LocalAttachment createFromParcel(Parcel source) {
			return new LocalAttachment(source);
		}

		@Override
		public LocalAttachment[] newArray(int size) {
			return new LocalAttachment[size];
		}
	};

}
