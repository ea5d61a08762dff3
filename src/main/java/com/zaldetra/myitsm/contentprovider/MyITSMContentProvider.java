/*
 * Exposes the app's SQLite tables through content URIs and keeps a file cache on external storage
 * for floor map images. Each operation matches the URI to a numeric code and looks that code up in
 * tableNames. For a single-row code (the even codes, for URIs ending in /<id>), it adds an _id
 * condition built from the second path segment before running the SQL. An insert into the floor
 * map table then updates the new row so its two image columns hold content URIs of the form <row
 * uri>/floorimage, which openFile resolves to cache/<column>/<row id>. Deleting floor maps removes
 * those cached files, and changes notify observers on the affected URI.
 */
package com.zaldetra.myitsm.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.zaldetra.myitsm.database.DatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The matcher and table map are static and shared by every instance; the only per-instance state
 * is the database helper.
 */
public class MyITSMContentProvider extends ContentProvider {

	private static final String TAG = MyITSMContentProvider.class.getName();

	/**
	 * Collection URIs; appending /<numeric id> gives the single-row form registered below. Each
	 * path segment must equal the registered one character for character, or the URI falls to
	 * NO_MATCH.
	 */
	public static final Uri broadcastNotificationUri = Uri.parse("content://com.zaldetra.myitsm.provider/broadcastnotifiation");
	public static final Uri contactInfoUri = Uri.parse("content://com.zaldetra.myitsm.provider/contactinfo");
	public static final Uri dataSourceUri = Uri.parse("content://com.zaldetra.myitsm.provider/datasource");
	public static final Uri featureSettingsUri = Uri.parse("content://com.zaldetra.myitsm.provider/featuresettings");
	public static final Uri syncTimeUri = Uri.parse("content://com.zaldetra.myitsm.provider/synctime");
	public static final Uri userPreferencesUri = Uri.parse("content://com.zaldetra.myitsm.provider/userpreferences");
	public static final Uri pendingChangeUri = Uri.parse("content://com.zaldetra.myitsm.provider/pendingchange");
	public static final Uri profileUri = Uri.parse("content://com.zaldetra.myitsm.provider/profile");
	public static final Uri followingUri = Uri.parse("content://com.zaldetra.myitsm.provider/following");
	public static final Uri timelineUri = Uri.parse("content://com.zaldetra.myitsm.provider/timeline");
	public static final Uri resourceUri = Uri.parse("content://com.zaldetra.myitsm.provider/resource");
	public static final Uri relationshipUri = Uri.parse("content://com.zaldetra.myitsm.provider/relationship");
	public static final Uri locationFloorMapAssetUri = Uri.parse("content://com.zaldetra.myitsm.provider/locationfloormapasset");
	public static final Uri locationFloorMapAssetTypeUri = Uri.parse("content://com.zaldetra.myitsm.provider/locationfloormapassettype");
	public static final Uri locationFloorMapUri = Uri.parse("content://com.zaldetra.myitsm.provider/locationfloormap");
	public static final Uri locationUri = Uri.parse("content://com.zaldetra.myitsm.provider/location");
	public static final Uri loginUri = Uri.parse("content://com.zaldetra.myitsm.provider/login");

	/**
	 * Maps a URI to an int code: an odd code is a whole table, the next even code is one row of
	 * the same table, and -1 (NO_MATCH) is anything else.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Code to SQL table name; both codes of a pair map to the same table. A missing key yields
	 * null, which query, delete, insert and update each treat as an unsupported URI.
	 */
	private static final SparseArray<String> tableNames;

	private DatabaseHelper databaseHelper;

	static {

		// With NO_MATCH, match() returns -1 for unregistered paths, and -1 has no tableNames
		// entry.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// '#' matches one segment of digits, so 'broadcastnotifiation/12' gives 6 while
		// 'broadcastnotifiation/abc' gives no match.
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "broadcastnotifiation", 5);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "broadcastnotifiation/#", 6);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "contactinfo", 15);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "contactinfo/#", 16);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "datasource", 17);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "datasource/#", 18);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "featuresettings", 19);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "featuresettings/#", 20);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "locationfloormapasset", 25);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "locationfloormapasset/#", 26);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "locationfloormapassettype", 27);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "locationfloormapassettype/#", 28);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "locationfloormap", 29);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "locationfloormap/#", 30);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "location", 31);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "location/#", 32);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "synctime", 63);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "synctime/#", 64);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "userpreferences", 65);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "userpreferences/#", 66);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "pendingchange", 67);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "pendingchange/#", 68);

		// Registration order does not matter here, because the collection and item patterns differ
		// in segment count.
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "profile/#", 84);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "profile", 83);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "following/#", 86);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "following", 85);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "timeline/#", 88);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "timeline", 87);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "resource/#", 90);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "resource", 89);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "relationship/#", 92);
		uriMatcher.addURI("com.zaldetra.myitsm.provider", "relationship", 91);

		// SparseArray keys ints without boxing, and get() on an unknown code returns null.
		tableNames = new SparseArray<String>();

		tableNames.put(5, "BROADCASTNOTIFICATION");
		tableNames.put(6, "BROADCASTNOTIFICATION");
		tableNames.put(15, "CONTACTINFO");
		tableNames.put(16, "CONTACTINFO");
		tableNames.put(17, "DATASOURCE");
		tableNames.put(18, "DATASOURCE");
		tableNames.put(19, "FEATURESETTINGS");
		tableNames.put(20, "FEATURESETTINGS");
		tableNames.put(25, "LOCATIONFLOORMAPASSET");
		tableNames.put(26, "LOCATIONFLOORMAPASSET");
		tableNames.put(27, "LOCATIONFLOORMAPASSETTYPE");
		tableNames.put(28, "LOCATIONFLOORMAPASSETTYPE");
		tableNames.put(29, "LOCATIONFLOORMAP");
		tableNames.put(30, "LOCATIONFLOORMAP");
		tableNames.put(31, "LOCATION");
		tableNames.put(32, "LOCATION");
		tableNames.put(63, "SYNCTIME");
		tableNames.put(64, "SYNCTIME");
		tableNames.put(65, "USERPREFERENCES");
		tableNames.put(66, "USERPREFERENCES");
		// Table names need not equal paths: 'pendingchange' is stored in PENDINGCHANGES, and
		// 'relationship' (91/92) in TICKETRELATIONSHIP.
		tableNames.put(67, "PENDINGCHANGES");
		tableNames.put(68, "PENDINGCHANGES");
		tableNames.put(83, "PROFILE");
		tableNames.put(84, "PROFILE");
		tableNames.put(85, "FOLLOWING");
		tableNames.put(86, "FOLLOWING");
		tableNames.put(87, "TIMELINE");
		tableNames.put(88, "TIMELINE");
		tableNames.put(89, "RESOURCE");
		tableNames.put(90, "RESOURCE");
		tableNames.put(91, "TICKETRELATIONSHIP");
		tableNames.put(92, "TICKETRELATIONSHIP");

	}

	@Override
	public boolean onCreate() {
		// Returning true tells the platform the provider loaded; each data method asks this helper
		// for a database handle.
		databaseHelper = new DatabaseHelper(getContext(), null);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Open database
		SQLiteDatabase db;
		// The writable handle is preferred; if opening it throws SQLiteException, a read-only
		// handle is tried instead so queries can still run.
		try {
			db = databaseHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = databaseHelper.getReadableDatabase();
		}

		// Setup query builder
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		int uriType = uriMatcher.match(uri);

		String tableName = tableNames.get(uriType);

		// Query rejects unknown URIs with an exception, whereas delete, insert and update quietly
		// return 0 or null.
		if (tableName == null) {
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		queryBuilder.setTables(tableName);

		// For a single-row code, 'locationfloormap/7' yields path segments [locationfloormap, 7].
		// Segment 1 becomes the WHERE term _id=7, which the builder ANDs with any caller
		// selection.
		switch (uriType) {

			case 6:
			case 16:
			case 18:
			case 20:
			case 26:
			case 28:
			case 30:
			case 32:
			case 64:
			case 66:
			case 68:
			case 84:
			case 86:
			case 88:
			case 90:
			case 92:
				// adding the ID to the original query
				queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
		}


		// Perform query and set result notification URI
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the request URI lets notifyChange on this URI or its descendants mark the
		// cursor as changed; for example, a notification on .../location/7 reaches a cursor on
		// .../location.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int uriType = uriMatcher.match(uri);

		// For an unregistered URI tableName is null: no rows are deleted and 0 is returned, though
		// observers are still notified.
		String tableName = tableNames.get(uriType);

		int rowsDeleted = 0;

		switch (uriType) {

			// Deleting the whole floor map table empties the floorimage and floorimagethumbnail
			// cache folders. The URI plus '/floorimage' has segments [locationfloormap,
			// floorimage], and clearCacheDirectory uses segment 1 as the folder name. The rows
			// themselves are removed by the shared delete below.
			case 29:
				// Clear cache directories
				clearCacheDirectory(Uri.parse(uri + "/" + "FLOORIMAGE".toLowerCase()));
				clearCacheDirectory(Uri.parse(uri + "/" + "FLOORIMAGETHUMBNAIL".toLowerCase()));
				break;

			// For one floor map row, the image columns are read first, because once the row is
			// gone the stored URIs naming its cached files can no longer be found.
			case 30:
				// Read the file columns before the record is deleted from the database
				String rowId = uri.getPathSegments().get(1);
				// Selection becomes '_id=7' or '_id=7 AND (caller selection)', and this same
				// string also restricts the db.delete below.
				selection = "_id=" + rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				Cursor cursor = query(uri, new String[]{"FLOORIMAGE", "FLOORIMAGETHUMBNAIL"}, selection, selectionArgs, null);
				// Only the first returned row's files are removed.
				if (cursor.moveToFirst()) {
					// Delete cached files
					deleteCachedFile(Uri.parse(cursor.getString(cursor.getColumnIndex("FLOORIMAGE"))));
					deleteCachedFile(Uri.parse(cursor.getString(cursor.getColumnIndex("FLOORIMAGETHUMBNAIL"))));
				}
				cursor.close();
				break;

			// Code 30 is left out here because its case above has already built the _id selection.
			case 6:
			case 16:
			case 18:
			case 20:
			case 26:
			case 28:
			case 32:
			case 64:
			case 66:
			case 68:
			case 84:
			case 86:
			case 88:
			case 90:
			case 92:
				final String id = uri.getPathSegments().get(1);
				selection = "_id=" + id
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				break;
		}

		if (tableName != null) {
			// With no selection, '1' is passed so SQLiteDatabase.delete removes every row and
			// still reports how many; a null whereClause would also delete all rows but return 0.
			selection = (selection != null) ? selection : "1";
			rowsDeleted = db.delete(tableName, selection, selectionArgs);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		return rowsDeleted;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		// Each insert below asks the helper for the writable database again. If it returns the
		// same open instance, as SQLiteOpenHelper does, the inserts and their follow-up updates
		// all run inside this one transaction.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			db.beginTransaction();

			for (ContentValues cv : values) {
				insert(uri, cv);
			}

			// Reached only if no SQLException escaped the loop; otherwise endTransaction rolls
			// back everything inserted so far.
			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		// Returns the number of ContentValues supplied, not the number stored. Rows that failed,
		// rows with an unregistered URI and a rolled-back batch are all still counted.
		return values.length;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int uriType = uriMatcher.match(uri);

		String tableName = tableNames.get(uriType);

		// -1 stands for nothing inserted, covering both an unregistered URI and
		// SQLiteDatabase.insert's own failure value.
		long id = -1;
		if (tableName != null) {
			id = db.insert(tableName, null, values);
		}
		Uri rowUri = null;
		// On failure null is returned and no observer is notified.
		if (id > -1) {
			rowUri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(rowUri, null);

			// On an insert where the Uri refers to a row that contains file columns, update the cached file Uri columns to be the files in the cache
			switch (uriType) {
				case 29:
				case 30:
					// clear() empties the ContentValues the caller passed, so the update below
					// writes only the two image columns.
					values.clear();
					values.put("FLOORIMAGE", rowUri + "/" + "FLOORIMAGE".toLowerCase());
					values.put("FLOORIMAGETHUMBNAIL", rowUri + "/" + "FLOORIMAGETHUMBNAIL".toLowerCase());
					// rowUri matches code 30, so update limits itself to _id=7 and sends a second
					// notification for that row.
					update(rowUri, values, null, null);
					break;
			}
		}
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int uriType = uriMatcher.match(uri);

		String tableName = tableNames.get(uriType);

		int rowsUpdated = 0;

		// Single-row codes, here including 30, get the selection '_id=<segment 1>', ANDed with the
		// caller's selection in parentheses when one is given.
		switch (uriType) {

			case 6:
			case 16:
			case 18:
			case 20:
			case 26:
			case 28:
			case 30:
			case 32:
			case 64:
			case 66:
			case 68:
			case 84:
			case 86:
			case 88:
			case 90:
			case 92:
				final String id = uri.getPathSegments().get(1);
				selection = "_id=" + id
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				break;
		}

		// Unregistered URIs update nothing and, unlike delete, send no notification. A null
		// selection on a collection URI updates every row in the table.
		if (tableName != null) {
			rowsUpdated = db.update(tableName, values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return rowsUpdated;
	}

	@Override
	public String getType(Uri uri) {

		String contentType;

		// Odd codes return a vnd.android.cursor.dir type for many rows, even codes the matching
		// vnd.android.cursor.item type for one row, and any other URI throws.
		switch (uriMatcher.match(uri)) {
			case 5:
				contentType = "vnd.android.cursor.dir/vnd.bmc.broadcast";
				break;
			case 6:
				contentType = "vnd.android.cursor.item/vnd.bmc.broadcast";
				break;
			case 15:
				contentType = "vnd.android.cursor.dir/vnd.bmc.contactinfo";
				break;
			case 16:
				contentType = "vnd.android.cursor.item/vnd.bmc.contactinfo";
				break;
			case 17:
				contentType = "vnd.android.cursor.dir/vnd.bmc.datasource";
				break;
			case 18:
				contentType = "vnd.android.cursor.item/vnd.bmc.datasource";
				break;
			case 19:
				contentType = "vnd.android.cursor.dir/vnd.bmc.featuresetting";
				break;
			case 20:
				contentType = "vnd.android.cursor.item/vnd.bmc.featuresetting";
				break;
			case 25:
				contentType = "vnd.android.cursor.dir/vnd.bmc.locationfloormapasset";
				break;
			case 26:
				contentType = "vnd.android.cursor.item/vnd.bmc.locationfloormapasset";
				break;
			case 27:
				contentType = "vnd.android.cursor.dir/vnd.bmc.locationfloormapassettype";
				break;
			case 28:
				contentType = "vnd.android.cursor.item/vnd.bmc.locationfloormapassettype";
				break;
			case 29:
				contentType = "vnd.android.cursor.dir/vnd.bmc.locationfloormap";
				break;
			case 30:
				contentType = "vnd.android.cursor.item/vnd.bmc.locationfloormap";
				break;
			case 31:
				contentType = "vnd.android.cursor.dir/vnd.bmc.location";
				break;
			case 32:
				contentType = "vnd.android.cursor.item/vnd.bmc.location";
				break;
			case 63:
				contentType = "vnd.android.cursor.dir/vnd.bmc.synctime";
				break;
			case 64:
				contentType = "vnd.android.cursor.item/vnd.bmc.synctime";
				break;
			case 65:
				contentType = "vnd.android.cursor.dir/vnd.bmc.userpreferences";
				break;
			case 66:
				contentType = "vnd.android.cursor.item/vnd.bmc.userpreferences";
				break;
			case 67:
				contentType = "vnd.android.cursor.dir/vnd.bmc.pendingchange";
				break;
			case 68:
				contentType = "vnd.android.cursor.item/vnd.bmc.pendingchange";
				break;
			case 83:
				contentType = "vnd.android.cursor.dir/vnd.bmc.profile";
				break;
			case 84:
				contentType = "vnd.android.cursor.item/vnd.bmc.profile";
				break;
			case 85:
				contentType = "vnd.android.cursor.dir/vnd.bmc.following";
				break;
			case 86:
				contentType = "vnd.android.cursor.item/vnd.bmc.following";
				break;
			case 87:
				contentType = "vnd.android.cursor.dir/vnd.bmc.timeline";
				break;
			case 88:
				contentType = "vnd.android.cursor.item/vnd.bmc.timeline";
				break;
			case 89:
				contentType = "vnd.android.cursor.dir/vnd.bmc.resource";
				break;
			case 90:
				contentType = "vnd.android.cursor.item/vnd.bmc.resource";
				break;
			case 91:
				contentType = "vnd.android.cursor.dir/vnd.bmc.relationship";
				break;
			case 92:
				contentType = "vnd.android.cursor.item/vnd.bmc.relationship";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		return contentType;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

		// Expecting URIs of the form [base uri]/[row id]/[storage directory name]
		if (uri.getPathSegments().size() < 3) {
			throw new IllegalArgumentException("URI must include '<base uri>/<row>/<storageDirectoryName>'.");
		}

		String rowId = uri.getPathSegments().get(1);

		String storageDirectoryName = uri.getPathSegments().get(2);

		String relativeFilename = "/Android/data/com.zaldetra.myitsm/cache/" + storageDirectoryName + "/" + rowId;

		// Create path
		File cacheRoot = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.zaldetra.myitsm/cache");
		File storageDirectory = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.zaldetra.myitsm/cache/" + storageDirectoryName);
		File file = new File(Environment.getExternalStorageDirectory(), relativeFilename);
		// Canonical paths resolve '..' and symbolic links. A folder or row segment that leads out
		// of its parent fails these checks, and the call throws FileNotFoundException before
		// anything is created.
		if (!isInsideDirectory(cacheRoot, storageDirectory) || !isInsideDirectory(storageDirectory, file)) {
			throw new FileNotFoundException("Invalid file URI: " + uri);
		}

		if (!storageDirectory.exists()) {
			// mkdirs also creates the cache root and any missing parents; its result is not
			// checked.
			storageDirectory.mkdirs();
		}

		// Creating an empty file when missing means reading an image that was never written yields
		// an empty file. A creation failure is only logged and surfaces when open throws
		// FileNotFoundException.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.d(TAG, "File creation failed: " + e.getMessage());
			}
		}

		// The letters are checked in order, so any mode containing 'w' ('w', 'rw', 'wt', 'wa')
		// opens write-only. A mode with 'r' opens read-only, '+' counts only when neither letter
		// is present, and a mode with none of them passes 0.
		int requestedMode = 0;
		if (mode.contains("w")) {
			requestedMode = ParcelFileDescriptor.MODE_WRITE_ONLY;
		} else if (mode.contains("r")) {
			requestedMode = ParcelFileDescriptor.MODE_READ_ONLY;
		} else if (mode.contains("+")) {
			requestedMode = ParcelFileDescriptor.MODE_APPEND;
		}

		return ParcelFileDescriptor.open(file, requestedMode);
	}

	/**
	 * Maps a stored image URI to its cache file the same way openFile does, then deletes it.
	 * Returns true only when the file existed inside the cache root and File.delete succeeded;
	 * fewer than three path segments throws IllegalArgumentException.
	 */
	private static boolean deleteCachedFile(Uri contentUri) {

		// Expecting URIs of the form [base uri]/[row id]/[storage directory name]
		if (contentUri.getPathSegments().size() < 3) {
			throw new IllegalArgumentException("URI must include 'base uri/row/storageDirectoryName'.");
		}

		boolean deleted = false;

		String rowId = contentUri.getPathSegments().get(1);

		String filename = contentUri.getPathSegments().get(2);

		String relativeFilename = "/Android/data/com.zaldetra.myitsm/cache/" + filename + "/" + rowId;

		File file = new File(Environment.getExternalStorageDirectory(), relativeFilename);

		File cacheRoot = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.zaldetra.myitsm/cache");
		// Only containment in the cache root is checked here; a path resolving outside it returns
		// false without deleting anything.
		if (!isInsideDirectory(cacheRoot, file)) {
			return false;
		}

		if (file.exists()) {
			deleted = file.delete();
		}

		return deleted;
	}

	/**
	 * True when the file's canonical path lies strictly below the directory's. The added separator
	 * stops a sibling with a shared prefix from passing: with directory /x/cache, /x/cache/a
	 * passes while /x/cache2/a and /x/cache itself fail. Any IOException while resolving counts as
	 * outside.
	 */
	private static boolean isInsideDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes the direct children of cache/<segment 1> and keeps the folder itself. A child that
	 * is a non-empty directory stays, since File.delete removes only files and empty directories.
	 * A missing folder or a non-directory path does nothing, and fewer than two segments throws.
	 */
	private static void clearCacheDirectory(Uri contentUri) {

		// Expecting URIs of the form [base uri]/[storage directory name]
		if (contentUri.getPathSegments().size() < 2) {
			throw new IllegalArgumentException("URI must include 'base uri/storageDirectoryName'.");
		}

		String relativeFilename = "/Android/data/com.zaldetra.myitsm/cache/" + contentUri.getPathSegments().get(1);

		File file = new File(Environment.getExternalStorageDirectory(), relativeFilename);

		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files) {
				child.delete();
			}
		}
	}
}
