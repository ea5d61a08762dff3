/*
 * Shows a profile picture. A null or empty string shows the placeholder drawable, which every
 * constructor loads, and any other string is decoded as a base64 thumbnail bitmap.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldetra.myitsm.R;

import app.util2.ThumbnailDecoder;

public class ProfileImageIcon extends ImageView {

    /**
     * Loaded once per instance in each constructor and reused for every empty value.
     */
    public final Drawable placeholderDrawable;

    public ProfileImageIcon(Context context) {
        super(context);
        placeholderDrawable = getResources().getDrawable(R.drawable.placeholder_profile_70);
    }

    public ProfileImageIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholderDrawable = getResources().getDrawable(R.drawable.placeholder_profile_70);
    }

    public ProfileImageIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        placeholderDrawable = getResources().getDrawable(R.drawable.placeholder_profile_70);
    }

    public void setImageDataBase64(String imageDataBase64) {
        // Both null and "" fall back to the placeholder; any other string goes to the decoder, and
        // its bitmap is passed straight to setImageBitmap.
        if (imageDataBase64 == null || "".equals(imageDataBase64)) {
            setImageDrawable(placeholderDrawable);
        } else {
            Bitmap bitmap = ThumbnailDecoder.decodeThumbnail(imageDataBase64);
            setImageBitmap(bitmap);
        }
    }
}
