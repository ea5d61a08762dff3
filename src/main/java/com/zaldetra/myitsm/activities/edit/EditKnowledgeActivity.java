/*
 * Hosts EditKnowledgeFragment, adding it only on first creation, and keeps a reference to it each
 * time it attaches. Back presses go to the fragment's handleBack instead of default navigation. If
 * no fragment has attached yet, back does nothing.
 */
package com.zaldetra.myitsm.activities.edit;

import android.app.Fragment;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

public class EditKnowledgeActivity extends AppBaseActivity {

    public EditKnowledgeFragment fragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof EditKnowledgeFragment) {
            this.fragment = (EditKnowledgeFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.handleBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_knowledge);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.edit_knowledge_fragment, new EditKnowledgeFragment())
                    .commit();
        }
    }
}
