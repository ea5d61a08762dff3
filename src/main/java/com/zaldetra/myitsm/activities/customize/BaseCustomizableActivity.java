/*
 * Base activity that connects an optional toolbar from each content layout. It makes the toolbar
 * the support action bar and tints it with themed colours, then themes the options menu whenever
 * it is created or prepared.
 */
package com.zaldetra.myitsm.activities.customize;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaldetra.myitsm.R;

import app.theme.CustomResources;
import app.util2.TicketHelper;

public class BaseCustomizableActivity extends AppCompatActivity {
    /**
     * Null until setContentView finds a tool_bar view, and it stays null for layouts without one.
     */
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        TicketHelper.applyMenuTheme(toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Theming runs on prepare as well as on create, so items changed after the first build are
        // themed again.
        TicketHelper.applyMenuTheme(toolbar, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setContentView(int layout) {
        // The layout must be inflated before findViewById can locate the toolbar in it.
        getDelegate().setContentView(layout);

        toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Icons and the navigation button are tinted with the same action-bar text colour, so
            // they match the title.
            TicketHelper.tintToolbarIcons(toolbar, CustomResources.getInstance().getColor(R.color.actionBarTextColorHex));
            TicketHelper.tintToolbarNavigation(toolbar, CustomResources.getInstance().getColor(R.color.actionBarTextColorHex));

            CustomResources.applyToolbarBackground(toolbar);
        }
    }
}
