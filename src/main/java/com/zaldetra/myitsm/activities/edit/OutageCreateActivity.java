/*
 * Hosts the outage-creation fragment under a title that depends on the "relateditem_outage_create"
 * flag. The options menu shows the link item only while the fragment reports a valid form; link
 * submits through the fragment and cancel finishes.
 */
package com.zaldetra.myitsm.activities.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.util2.MenuIconHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ActivityList;
import com.zaldetra.myitsm.fragments.OutageCreateFragment;

public class OutageCreateActivity extends ActivityList {

    public OutageCreateFragment fragment;

    public boolean isRelatedItemCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to false when the extra is absent.
        isRelatedItemCreate = intent.getBooleanExtra("relateditem_outage_create", false);

        if (isRelatedItemCreate) {

            getActionBarHelper().setTitleRes(R.string.create_related_outage);
        } else {

            getActionBarHelper().setTitleRes(R.string.outage);
        }

        setContentView(R.layout.activity_outage_create);

        // The fragment is declared in the layout, so it can be looked up only after
        // setContentView; it can be null, which onPrepareOptionsMenu checks.
        fragment = (OutageCreateFragment) getFragmentManager().findFragmentById(R.id.outage_create_fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.fragment_add_related_items, menu);
        // The menu icons are tinted with the action bar text color.
        int menuIconTintColor = getResources().getColor(R.color.actionBarTextColorHex);
        MenuIconHelper.tintMenuIcons(menu, menuIconTintColor, null);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // Recomputed each time the menu is prepared; the link is hidden while the fragment is
        // missing or its form is invalid.
        if (null != fragment && fragment.isFormValid()) {

            menu.findItem(R.id.action_link).setVisible(true);
        } else {

            menu.findItem(R.id.action_link).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items still fall through to super, and its return value is returned.
        switch (item.getItemId()) {

            case R.id.action_link:
                fragment.submit();
                break;
            case R.id.action_cancel:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
