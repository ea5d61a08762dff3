/*
 * Detail screen for a generic ticket profile that sets its layout and wires the navigation drawer
 * to that layout.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.R;

public class GenericTicketProfileActivity extends DrawerActivity {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_profile);
        initDrawerViews(R.id.drawer_layout_details);
    }
}
