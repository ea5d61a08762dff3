/*
 * Base class for attachments that supply a content type, size, name and thumbnail, and from those
 * derives a MIME type, an icon and whether the device can open the file. getMimeType is the hub:
 * it prefers the declared content type and falls back to a guess from the file name.
 * getAppIconResId, isImage and existsAppToView all build on it.
 */
package com.zaldetra.myitsm.data.model;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

import app.icon.TextDrawable;
import app.util2.FileUtils;

import java.util.Arrays;
import java.util.List;

public abstract class Attachment implements Parcelable {
    /**
     * These lists are matched by exact string equality, so a type with extra parameters appended
     * falls through to the paperclip icon.
     */
    public static final List<String> DOC_MIMES = Arrays.asList(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.template"
    );

    public static final List<String> PDF_MIMES = Arrays.asList(
            "application/pdf"
    );

    public static final List<String> XLS_MIMES = Arrays.asList(
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.template"
    );

    public abstract String getFileContentType();

    public abstract int getFileSize();

    public abstract String getName();

    /**
     * Checks in order image, Word, PDF, then Excel; a null MIME type, or one in no list, gets the
     * paperclip icon. Example: "application/pdf" fails the image test and the Word list and
     * returns the PDF icon.
     */
    private int getAppIconResId() {
        String mimeType = getMimeType();

        if (mimeType != null) {
            if (isImage()) {
                return R.string.ic_image_square;
            }
            if (DOC_MIMES.contains(mimeType)) {
                return R.string.ic_word_square;
            }
            if (PDF_MIMES.contains(mimeType)) {
                return R.string.ic_pdf_square;
            }
            if (XLS_MIMES.contains(mimeType)) {
                return R.string.ic_xls_square;
            }
        }

        return R.string.ic_paperclip_square;
    }

    /**
     * The resource is a string, not an image, and TextDrawable draws it as text at 24 dip.
     */
    public Drawable getAppIcon() {
        String appIconFontString = MyITSMApplication.instance.getResources().getString(getAppIconResId());
        TextDrawable appIconFontDrawable = new TextDrawable(appIconFontString);
        appIconFontDrawable.setTextSizeDip(24);
        return appIconFontDrawable;
    }

    public String getMimeType() {
        String contentType = getFileContentType();
        // TextUtils.isEmpty is true for both null and an empty string, so either one triggers the
        // name-based guess.
        return TextUtils.isEmpty(contentType) ? FileUtils.getMimeType(getName()) : contentType;
    }

    public abstract void setThumbnailTo(ImageView imageView);

    public boolean existsAppToView() {
        String mimeType = getMimeType();
        Intent intent = new Intent(Intent.ACTION_VIEW, null).setType(mimeType);
        PackageManager manager = MyITSMApplication.instance.getPackageManager();

        // MATCH_ALL asks the package manager not to filter the candidate activities; a null
        // package manager counts as no app available.
        if (manager != null && manager.resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
            return true;
        }

        return false;
    }

    public boolean isImage() {
        // String.matches must match the whole string, so "image.*" accepts any type starting with
        // "image", such as "image/png".
        return getMimeType() != null && getMimeType().matches("image.*");
    }
}
