/*
 * Updates rows of a content provider table, choosing them by the ID value carried inside the same
 * ContentValues.
 */
package com.zaldetra.myitsm.util;

import android.content.ContentValues;
import android.net.Uri;

import com.zaldetra.myitsm.MyITSMApplication;

/**
 * Writes values into the row of a content provider table whose ID matches values' "ID".
 */
public class TableUpdater {

    /**
     * @return the number of rows updated
     */
    public static int updateTableEntry(ContentValues values, Uri tableUri) {
        // The ID stays among the values that are written, so it is rewritten with its own value;
        // the result is 0 when no row has that ID.
        return MyITSMApplication.instance.getContentResolver()
                .update(tableUri, values, "ID = ?", new String[]{values.getAsString("ID")});
    }
}
