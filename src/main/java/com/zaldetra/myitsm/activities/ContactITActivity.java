/*
 * Shows either a support screen with a reset-password button or a contact screen, chosen by the
 * required int extra "contacts_type_key", then fills a message and a support URL from the
 * contact-info content provider. onCreate reads the extra, sets the title and button visibility,
 * and starts loader 0. onCreateLoader builds a query whose usage type depends on the chosen
 * screen. onLoadFinished reads the first row and passes the message and URL to SupportInfoUpdater
 * on the UI thread. Tapping the URL button opens whatever text that button shows.
 */
package com.zaldetra.myitsm.activities;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.contentprovider.MyITSMContentProvider;

/**
 *<p> Tasks: </p>
 *       <p> 1) Depending on the value of passed in "contacts_type_key", either show IT Support or IT Contact Info  </p>
 *       <p> 2) Open the support URL </p>
 *
**/
public class ContactITActivity extends AppBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * 0 shows the support info with the reset password button, 1 shows the contact info
     */
    private int contactsType = -1;
    TextView messageTextView;
    Button supportUrlButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setFinishOnTouchOutside(true);
		
		Bundle extras = getIntent().getExtras();
		// A missing extra, or no extras at all, makes onCreate throw, so every caller must pass
		// contacts_type_key and the -1 default is never kept.
		if (extras != null && extras.containsKey("contacts_type_key")) {
			contactsType = extras.getInt("contacts_type_key");
		} else {
			throw new IllegalArgumentException("contacts_type_key value must be set");
		}

		setContentView(R.layout.activity_it_contact_information);
        messageTextView = (TextView)findViewById(R.id.messageTextView);
        supportUrlButton = (Button)findViewById(R.id.urlButton);

		View resetPasswordView = findViewById(R.id.resetPasswordBtn);

		// Values other than 0 and 1 match no case, which leaves the title and the reset button's
		// visibility as the layout defines them; the query later treats such values as HELPDESK.
		switch (contactsType) {
			case 0:
                //NOTE: we show Contact IT Scr instead of IT Support
                setTitle(R.string.contact_it_scr_title);
				resetPasswordView.setVisibility(View.VISIBLE);
				break;
			case 1:
                setTitle(R.string.it_contact_info_notify_it);
				resetPasswordView.setVisibility(View.GONE);
				break;
		}

        //will parse DB and populate the fields
        getLoaderManager().initLoader(0, null, this);

	}

	public void onResetPasswordClick(View v) {
        Toast.makeText(ContactITActivity.this, R.string.not_implemented_yet, Toast.LENGTH_SHORT).show();
	}


    /**
     * The URI is parsed from the button's visible text, so the opened address is exactly what the
     * button shows; if no app handles it, startActivity throws.
     */
    public void onSupportUrlClick(View v) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setData(Uri.parse(supportUrlButton.getText().toString()));
        startActivity(launchIntent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String[] projection;
        String selection;
        String usageType;
        String[] selectionArgs;

        CursorLoader cl = null;

        switch(id){

            case 0:
                projection = new String[] {
                        "NOTE",
                        "URL"
                };

                // Screen 0 reads LOCKEDOUT rows and every other value reads HELPDESK rows, always
                // limited to the URL_NOTE contact type.
                usageType = contactsType == 0 ? "LOCKEDOUT" : "HELPDESK";

                selection = "USAGETYPE=? AND CONTACTTYPE=?";
                selectionArgs = new String[] {usageType, "URL_NOTE"};

                cl =  new CursorLoader(this,
                        MyITSMContentProvider.contactInfoUri,
                        projection,
                        selection,
                        selectionArgs,
                        null);
                break;
            // Only loader id 0 is built; any other id returns null.
            default: break;

        }


        return cl;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        String msg = null;
        String url = null;

        switch(loader.getId()){
            case 0:

                // Only the first matching row is read; with no rows, both msg and url stay null.
                if(cursor.moveToFirst()){
                    //get msg
                    int msgIndex = cursor.getColumnIndexOrThrow("NOTE");
                    msg = cursor.getString(msgIndex);
                    //get url
                    int urlIndex = cursor.getColumnIndexOrThrow("URL");
                    url = cursor.getString(urlIndex);
                }

                // A null or empty NOTE falls back to the default message, while url can still be
                // null when it is passed on.
                if(msg == null || msg.length() <= 0){
                    msg = getString(R.string.default_it_message);
                }

                runOnUiThread(new SupportInfoUpdater(this, msg, url));

                break;
            default: break;

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //NO-OP
    }


}
