/*
 * Creates the app's SQLite schema of five tables when the database is first opened. Each table has
 * an autoincrement _id key of its own. The floor map tables also keep a separate text ID column
 * holding each record's own id.
 */
package com.zaldetra.myitsm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database behind MyITSMContentProvider: the IT contact information that the contact
 * screens read (a note and a URL, or a name and a phone, per usage type), when each data set was
 * last synced, the tile counts and image sizes of the floor maps, and the floor maps' assets and
 * asset types from the last location sync.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // At version 1, onCreate runs only when myitsm.db does not yet exist; a higher version
        // number would call onUpgrade instead.
        super(context, "myitsm.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement fails, no table
        // is kept.
        db.execSQL("CREATE TABLE CONTACTINFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, USAGETYPE TEXT, CONTACTTYPE TEXT,"
                + " NAME TEXT, PHONE TEXT, NOTE TEXT, URL TEXT)");
        // One row per named data set, with TIME stored as an integer.
        db.execSQL("CREATE TABLE SYNCTIME (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, TIME INTEGER)");
        db.execSQL("CREATE TABLE LOCATIONFLOORMAP (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID TEXT, TILECOUNT INTEGER,"
                + " FLOORIMAGEWIDTH INTEGER, FLOORIMAGEHEIGHT INTEGER, FLOORIMAGE TEXT, FLOORIMAGETHUMBNAIL TEXT)");
        // FLOORMAPID points to LOCATIONFLOORMAP's ID, and ASSETTYPEID to
        // LOCATIONFLOORMAPASSETTYPE's ID. No foreign key enforces either link.
        db.execSQL("CREATE TABLE LOCATIONFLOORMAPASSET (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID TEXT, FLOORMAPID TEXT,"
                + " NAME TEXT, ASSETTYPEID TEXT, XPOS REAL, YPOS REAL, DESCRIPTION TEXT, ASSETSTATUS INTEGER)");
        db.execSQL("CREATE TABLE LOCATIONFLOORMAPASSETTYPE (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID TEXT, NAME TEXT,"
                + " DESCRIPTION TEXT, ALIAS TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
