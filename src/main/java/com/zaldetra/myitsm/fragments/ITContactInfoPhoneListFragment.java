/*
 * Shows name and phone pairs loaded from the app's content provider and places a call to the
 * tapped number. onCreate reads the required contacts type from the hosting activity's intent,
 * attaches an empty SimpleCursorAdapter and starts the loader. onCreateLoader builds its query
 * from that type, and the loader callbacks swap the resulting cursor into the adapter, so
 * contactsType must be set before initLoader runs.
 */
package com.zaldetra.myitsm.fragments;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.contentprovider.MyITSMContentProvider;
import com.zaldetra.myitsm.util.LoaderIdGenerator;

public class ITContactInfoPhoneListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Assigned once when the class is initialized, so every instance uses the same id on the
     * activity's LoaderManager.
     */
    private final static int loaderId = LoaderIdGenerator.getSingleton().getNextLoaderId();

    private SimpleCursorAdapter cursorAdapter;
    private int contactsType;
    /**
     * Sentinel held only between construction and onCreate, which either overwrites it or throws.
     */
    private final int unsetValue = -1;

    public ITContactInfoPhoneListFragment() {
        contactsType = unsetValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] from = new String[]{"NAME", "PHONE"};
        int[] to = new int[]{R.id.nameTextView, R.id.phoneTextView};
        int flags = 0;
        // The adapter starts with no cursor and flags 0, so rows appear only after onLoadFinished
        // and refreshing is left to the loader.
        cursorAdapter = new SimpleCursorAdapter(getActivity(), R.layout.it_contact_information_phone_list_item, null, from, to, flags);

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null && bundle.containsKey("contacts_type_key")) {
            this.contactsType = bundle.getInt("contacts_type_key");
        } else {
            // Failing here stops a query built from the unset value -1, which onCreateLoader would
            // treat as HELPDESK.
            throw new IllegalArgumentException("contacts_type_key value must be set");
        }

        setListAdapter(cursorAdapter);
        getActivity().getLoaderManager().initLoader(ITContactInfoPhoneListFragment.loaderId, null, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Cursor cursor = cursorAdapter.getCursor();
        // read the phone number of the clicked row, not of the last bound one
        cursor.moveToPosition(position);
        String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));

        // ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE
        // permission.
        Intent phoneClickIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(phoneClickIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // _id must be in the projection because CursorAdapter requires that column.
        String[] projection = {
                "_id",
                "NAME",
                "PHONE"
        };
        String[] selectionArgs = new String[]{
                contactsType == 0 ? "LOCKEDOUT" : "HELPDESK",
                "PHONE"
        };

        Loader<Cursor> contactsLoader = new CursorLoader(
                getActivity(),
                MyITSMContentProvider.contactInfoUri,
                projection,
                "USAGETYPE=? AND CONTACTTYPE=?",
                selectionArgs,
                null
        );

        return contactsLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves closing the old cursor to the loader, which owns it.
        cursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursorAdapter.swapCursor(null);
    }
}
