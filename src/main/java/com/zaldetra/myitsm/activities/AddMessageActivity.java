/*
 * Shows the add-message layout and records the launching intent's flagged_status extra, false when
 * absent, before inflation; isFlagged exposes it.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;

public class AddMessageActivity extends AppBaseActivity {

    public boolean flagged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        flagged = intent.getBooleanExtra("flagged_status",false);
        setContentView(R.layout.activity_add_message);
    }

    public boolean isFlagged() {
        return flagged;
    }
}
