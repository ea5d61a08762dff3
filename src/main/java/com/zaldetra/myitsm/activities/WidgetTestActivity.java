/*
 * Shows the widget test layout and receives values as a ValueListener, looking at a value only
 * when it is a Bundle and then by its "ui_action_type" string.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetra.myitsm.R;

import app.callbacks.ValueListener;

import java.util.HashMap;

public class WidgetTestActivity extends AppCompatActivity implements ValueListener {
    public WidgetTestActivity() {
        new HashMap<>();
    }

    @Override // ValueListener
    public void onValue(Object value) {
        // Values of any other type are ignored.
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            // no UI actions are handled yet
            switch (bundle.getString("ui_action_type")) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_test);
    }
}
