/*
 * Hosts RequestChangeTemplatePreviewFragment full-screen to preview one change template, then
 * returns the user's choice to the caller. The template and its list position arrive as
 * "template_data" and "position" extras. They are passed on to the fragment as arguments and sent
 * back in the result when the use action is picked. RequestChangeWithTemplateActivity starts this
 * screen with request code 100 and reads "position" from the result.
 */
package com.zaldetra.myitsm.activities;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.ChangeRequestTemplate;
import com.zaldetra.myitsm.fragments.RequestChangeTemplatePreviewFragment;
import com.zaldetra.myitsm.util.AssertException;

public class RequestChangeTemplatePreviewActivity extends AppBaseActivity {

    public ChangeRequestTemplate template;
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_template_preview);

        if (getActionBarCompat() != null) {
            getActionBarCompat().setTitle(getString(R.string.view_template));
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
            setHomeUpIndicator();
        }


        Bundle bundle = getIntent().getExtras();
        AssertException.check();
        // Without extras, template stays null and position stays 0.
        if (bundle != null) {
            //noinspection ConstantConditions
            template = bundle.getParcelable("template_data");
            //noinspection ConstantConditions
            position = bundle.getInt("position");
        }

        // Runs only on a first start. After recreation the fragment manager restores the fragment
        // it already holds, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putParcelable("template_data", template);
            arguments.putInt("position", position);
            DialogFragment fragment = RequestChangeTemplatePreviewFragment.newInstance(arguments, null);
            fragment.setArguments(arguments);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.change_preview_fragment_container, fragment);
            ft.commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_template_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns RESULT_OK with the template and its position, then closes; the return value for
        // this branch comes from the superclass call.
        if (item.getItemId() == R.id.action_use) {
            Intent data = new Intent();
            data.putExtra("EXTRA_TEMPLATE", template);
            //noinspection ConstantConditions
            data.putExtra("position", position);
            setResult(RESULT_OK, data);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
