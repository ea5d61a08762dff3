/*
 * Hosts a ResourcesCommonFragment selection screen and hands its result back to the caller.
 * onCreate sets the action bar title from the display mode in the intent extras. It then either
 * reuses the fragment already in the container or creates one with the same extras as its
 * arguments. Accept returns RESULT_OK with the intent the fragment builds, while cancel finishes
 * without setting a result.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

import app.util2.MenuIconHelper;

/**
 * This activity is used to show resources as well as templates
 *
 */
public class ResourcesCommonActivity extends AppBaseActivity {

    public ResourcesCommonFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_common);
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // The extra holds an ordinal of DisplayMode. When the key is absent, getInt returns 0
            // and the first constant is used. Modes other than the two checked below keep the
            // default title.
            ResourcesCommonFragment.DisplayMode mode = ResourcesCommonFragment.DisplayMode
                    .values()[extras.getInt("EXTRA_DISPLAY_MODE")];
            if (mode == ResourcesCommonFragment.DisplayMode.TEMPLATES_ONLY) {
                getActionBarCompat().setTitle(getString(R.string.select_templates));
            } else if (mode == ResourcesCommonFragment.DisplayMode.RESOURCES_ONLY) {
                getActionBarCompat().setTitle(getString(R.string.select_resources));
            }
        }
        // After recreation the fragment manager has already restored the fragment, so looking it
        // up first avoids adding a second copy to the container.
        fragment = (ResourcesCommonFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new ResourcesCommonFragment();
            fragment.setArguments(extras);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_resources_common, menu);
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_accept:
                // The result intent is set before finish so the caller receives the fragment's
                // selection.
                setResult(RESULT_OK, fragment.buildResultIntent());
                finish();
                break;
            case R.id.action_cancel:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
