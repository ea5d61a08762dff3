/*
 * Converts between server thumbnail text and Bitmaps in small steps that pass null along. decode
 * unwraps a reply, extractPayload strips a prefix, decodeBytes turns Base64 into bytes and
 * decodeBitmap turns bytes into a Bitmap; decodeThumbnail chains the last two.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

/**
 * Turns the Base64 thumbnails the server sends into bitmaps, and a view into a bitmap. Null or
 * undecodable input gives null.
 */
public class ThumbnailDecoder {

    /**
     * The thumbnail string from a thumbnail upload reply: a JSON string literal is unquoted, any
     * other reply is the thumbnail as it is.
     */
    public static String decode(String reply) {
        if (reply == null) {
            return null;
        }
        String text = reply.trim();
        // A quoted reply such as "abc" in quotes becomes abc with its JSON escapes undone;
        // unquoted text is returned trimmed.
        return text.startsWith("\"") ? SerializationUtils.GSON.fromJson(text, String.class) : text;
    }

    public static byte[] decodeBytes(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which is turned into null.
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The bytes of the Base64 text after the first separator, as in "image/png;iVBOR...", or of
     * the whole text when it has none.
     */
    public static byte[] extractPayload(String thumbnail, char separator) {
        if (thumbnail == null) {
            return null;
        }
        // indexOf gives -1 when the separator is absent, so +1 makes the start 0 and the whole
        // text is decoded; for "x;yz" with ';' only "yz" is decoded.
        return decodeBytes(thumbnail.substring(thumbnail.indexOf(separator) + 1));
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        // BitmapFactory returns null for bytes it cannot decode, so invalid image data also yields
        // null.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap decodeThumbnail(String base64) {
        return decodeBitmap(decodeBytes(base64));
    }

    public static Bitmap loadBitmapFromView(View view) {
        // The view needs a measured size; zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the view's current state into the bitmap through the canvas.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
