/*
 * Activity whose only own work is inflating the add-note layout after base setup.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.R;

public class AddNoteActivity extends AppBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_note);

	}
}
