/* Stand-in (stubs/), TileView core: decoded tiles kept in memory by file name. */
package app.tiles.view.render;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class TileCache {
    public HashMap<String, Bitmap> storage = new HashMap<>();

    public TileCache(Context context) {
    }
}
