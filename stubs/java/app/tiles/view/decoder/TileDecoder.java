/* Stand-in (stubs/), TileView core: turns a tile's file name into a bitmap. */
package app.tiles.view.decoder;

import android.content.Context;
import android.graphics.Bitmap;

public interface TileDecoder {
    Bitmap decode(String fileName, Context context);
}
