/*
 * Applies the ticket menu theme to the activity's toolbar, found by ViewIds.tool_bar, before the
 * base class sets up the options menu.
 */
package com.zaldetra.myitsm.fragments;

import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.widget.Toolbar;

import app.resources.ViewIds;
import app.util2.TicketHelper;

public class AppBaseFragment extends BaseFragment {
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(ViewIds.tool_bar);
        TicketHelper.applyMenuTheme(toolbar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
