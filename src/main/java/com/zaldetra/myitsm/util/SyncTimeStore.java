/*
 * Looks up a data set's last sync time in the SYNCTIME table by its NAME column, through the
 * application's content resolver.
 */
package com.zaldetra.myitsm.util;

import android.database.Cursor;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.contentprovider.MyITSMContentProvider;

/**
 * When a named data set was last synced with the server, kept in the SYNCTIME table.
 */
public class SyncTimeStore {

    /**
     * @return the stored time in milliseconds, or 0 when the data set was never synced
     */
    public static long getSyncTime(String name) {
        Cursor cursor = MyITSMApplication.instance.getContentResolver().query(MyITSMContentProvider.syncTimeUri,
                new String[]{"TIME"}, "NAME = ?", new String[]{name}, null);
        // A null cursor reads as 0, the same as a missing row, which means never synced.
        if (cursor == null) {
            return 0;
        }
        try {
            // If several rows share the name, the first row returned is the one used.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
