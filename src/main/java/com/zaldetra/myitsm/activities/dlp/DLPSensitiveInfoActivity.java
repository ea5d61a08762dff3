/*
 * Lists the individual sensitive values and their contexts for one sensitive-info type, read from
 * the "dlp.sensitiveInfo" intent extra. It reuses the policy details layout: it hides the policy
 * container and shows the sensitive-info container instead. Each detail adds a value row, a
 * context row and a thin divider.
 */
package com.zaldetra.myitsm.activities.dlp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.data.model.dlp.DLPSensitiveInfoDetail;

import java.util.ArrayList;

public class DLPSensitiveInfoActivity extends AppBaseActivity {

    public ArrayList<DLPSensitiveInfoDetail> sensitiveInfo;
    public ViewGroup sensitiveInfoContainer;

    /**
     * Inflates a standalone list_row with the label and text at size 18 and the image hidden. Its
     * padding is double_margin on top and both sides and zero at the bottom, so stacked rows sit
     * close together.
     */
    public final View createRow(int labelId, String text) {

        int doubleMargin = (int) getResources().getDimension(R.dimen.double_margin);
        View v = LayoutInflater.from(this).inflate(R.layout.list_row, null);
        TextView title = v.findViewById(R.id.title);
        title.setText(labelId);
        title.setTextSize(18);

        TextView description = v.findViewById(R.id.description);
        description.setText(text);
        description.setTextSize(18);
        v.findViewById(R.id.list_image).setVisibility(View.GONE);
        v.setPadding(doubleMargin, doubleMargin, doubleMargin, 0);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dlp_policy_dtl);

        ActionBar ab = getActionBarCompat();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            setHomeUpIndicator();
        }

        // A null or empty list leaves the reused layout as inflated, with the policy container
        // still visible and no rows added.
        sensitiveInfo = (ArrayList<DLPSensitiveInfoDetail>) getIntent().getSerializableExtra("dlp.sensitiveInfo");

        if (sensitiveInfo != null && sensitiveInfo.size() > 0) {
            findViewById(R.id.policyDtlContainerLayout).setVisibility(View.GONE);

            sensitiveInfoContainer = findViewById(R.id.sensitiveInfoDtlContainerLayout);
            sensitiveInfoContainer.setVisibility(View.VISIBLE);
            getResources().getDimension(R.dimen.double_margin);

            // Rows go in order value, context, divider for each detail, so after two details the
            // container holds six children.
            for (DLPSensitiveInfoDetail infoDetail : sensitiveInfo) {

                sensitiveInfoContainer.addView(createRow(R.string.sensitive_value, infoDetail.getDataValue()));
                sensitiveInfoContainer.addView(createRow(R.string.context, infoDetail.getDataContext()));

                View divider = new View(this);
                // The divider is a full-width view 2 pixels high; the raw value is pixels, not a
                // dimension resource.
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                divider.setBackgroundColor(getResources().getColor(R.color.alto));
                sensitiveInfoContainer.addView(divider);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
