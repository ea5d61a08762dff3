/*
 * Implements the tile view's decoder: it maps a tile's relative file name onto the app's cache
 * folder on external storage and decodes that file as a bitmap.
 */
package com.zaldetra.myitsm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * Reads a floor-map tile that the tile download stored under the app's cache folder on external
 * storage; the file name is "<floor map id>/scale_<s>_r_<row>_c_<col>.png". A missing tile gives
 * null.
 */
public class TileDecoder implements app.tiles.view.decoder.TileDecoder {

    @Override
    public Bitmap decode(String fileName, Context context) {
        File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.zaldetra.myitsm/cache/" + fileName);
        // No decoding options are passed, so the bitmap has the full size stored in the file.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
