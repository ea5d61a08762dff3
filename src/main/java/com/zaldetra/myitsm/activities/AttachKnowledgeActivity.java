/*
 * Shows the knowledge-attachment layout under a titled action bar with an up arrow, and looks up
 * the results fragment declared in that layout.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.AttachKnowledgeFragment;

public class AttachKnowledgeActivity extends AppBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attach_knowledge);
		
		getActionBarCompat().setTitle(R.string.email_attach_knowledge);
		getActionBarCompat().setDisplayShowTitleEnabled(true);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

		// look up the results fragment declared in the layout
		AttachKnowledgeFragment knowledgeFragment = 
				(AttachKnowledgeFragment) this.getFragmentManager().findFragmentById(R.id.attach_knowldge_results);
	}
}
