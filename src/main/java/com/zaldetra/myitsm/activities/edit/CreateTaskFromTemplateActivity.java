/*
 * Lets the user create a task from a template in a screen titled "task template" with an up arrow.
 * On first creation it adds CreateTaskFromTemplateFragment with the intent's extras as its
 * arguments. The fragment is restored, not re-added, after recreation. The up arrow finishes the
 * activity; any result comes from the fragment.
 */
package com.zaldetra.myitsm.activities.edit;

import android.os.Bundle;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

/**
 * Hosts CreateTaskFromTemplateFragment, which reads this activity's extras (parent ticket and
 * type, company, createTaskFromScratch), lets the user pick a task template and returns the result.
 */
public class CreateTaskFromTemplateActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        // Set from a string resource, so it follows the device language.
        getActionBarCompat().setTitle(R.string.task_template);
        setHomeUpIndicator();

        // Adding again after recreation would stack a second fragment on the restored one.
        if (savedInstanceState == null) {
            CreateTaskFromTemplateFragment fragment = new CreateTaskFromTemplateFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is what the up arrow sends; finish returns to the calling screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
