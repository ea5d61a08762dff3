/*
 * Shows the rules of one DLP policy passed in the intent as a serializable extra, with the title
 * index passed separately. Each rule gets its own inflated block with its ten text fields and a
 * list of its sensitive-info types. A sensitive-info row that has details opens them through
 * DlpSensitiveInfoClickListener. Home/up closes the screen.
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

import app.dlp.listeners.DlpSensitiveInfoClickListener;
import app.text.UiHelpers;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.data.model.dlp.DLPPolicy;
import com.zaldetra.myitsm.data.model.dlp.DLPRule;
import com.zaldetra.myitsm.data.model.dlp.DLPSensitiveInfo;

public class DLPPolicyDetailsActivity extends AppBaseActivity {

    public DLPPolicy policy;
    public ViewGroup rulesContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dlp_policy_dtl);

        // A missing or non-DLPPolicy extra leaves policy null (or fails the cast), and then
        // neither the title nor any rule is shown.
        policy = (DLPPolicy) getIntent().getSerializableExtra("policy");

        ActionBar ab = getActionBarCompat();
        if (ab != null) {
            //for policy
            int index = getIntent().getIntExtra(("policyTitle.index"), 0);
            if (this.policy != null) {
                ab.setTitle(this.policy.getPolicyName(index));
            }
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            setHomeUpIndicator();
        }

        // A policy with a null rule list shows an empty container.
        if (policy != null && policy.getRules() != null) {
            rulesContainer = findViewById(R.id.policyDtlContainerLayout);
            // Rules are numbered from 1 for getRuleName, so the second rule is labelled with 2.
            int count = 1;
            for (DLPRule rule : policy.getRules()) {
                // Inflated without a parent; addView below gives it the container's default layout
                // params.
                View layout = LayoutInflater.from(this).inflate(R.layout.dlp_policy_layout, null);

                ((TextView) layout.findViewById(R.id.ruleNoTextView)).setText(rule.getRuleName(count));
                ((TextView) layout.findViewById(R.id.ruleActionValueTextView)).setText(rule.getActions());
                ((TextView) layout.findViewById(R.id.sharedExternallyValueTextView)).setText(rule.getSharedExternally());
                ((TextView) layout.findViewById(R.id.severityValueTextView)).setText(rule.getSeverity());
                ((TextView) layout.findViewById(R.id.falsePosValueTextView)).setText(rule.getFalsePositive());
                ((TextView) layout.findViewById(R.id.documentPropertiesValueTextView)).setText(rule.getDocumentProperties());
                ((TextView) layout.findViewById(R.id.fromMemberOfValueTextView)).setText(rule.getFromMemberOf());
                ((TextView) layout.findViewById(R.id.overriddenActionsValueTextView)).setText(rule.getOverrideActions());
                ((TextView) layout.findViewById(R.id.justificationValueTextView)).setText(rule.getJustification());
                ((TextView) layout.findViewById(R.id.reasonValueTextView)).setText(rule.getReason());

                // A null sensitive-info list hides the section heading. An empty list keeps the
                // heading with no rows under it.
                if (rule.getSensitiveInfo() != null) {
                    int viewPadding = (int) getResources().getDimension(R.dimen.double_margin);
                    ViewGroup sensitiveInfoLayout = layout.findViewById(R.id.sensitiveInfoLayout);

                    for (DLPSensitiveInfo sensitiveInfo : rule.getSensitiveInfo()) {
                        View input = LayoutInflater.from(this).inflate(R.layout.label_value_layout, null);
                        input.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMarginStart(0);
                        lp.setMarginEnd(0);
                        TextView label = input.findViewById(R.id.labelTextView);
                        label.setText(sensitiveInfo.getName());
                        // Label and value split the row width 0.7 to 0.3; the zero widths let the
                        // weights decide the sizes.
                        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f);
                        label.setLayoutParams(labelLp);

                        TextView value = input.findViewById(R.id.valueTextView);
                        // A count of 4 is shown as "(4)".
                        String valueStr = UiHelpers.newStringBuilder("(").append(sensitiveInfo.getCount()).append(")").toString();
                        value.setText(valueStr);
                        LinearLayout.LayoutParams valueLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f); //weight of value layout
                        value.setLayoutParams(valueLp);

                        // Only entries with at least one detail become tappable, so rows with null
                        // or empty details do nothing on tap.
                        if (sensitiveInfo.getDetails() != null && sensitiveInfo.getDetails().size() > 0) {
                            input.setOnClickListener(new DlpSensitiveInfoClickListener(this, sensitiveInfo));
                        }
                        sensitiveInfoLayout.addView(input, lp);
                    }
                } else {
                    layout.findViewById(R.id.sensitiveInfoTextView).setVisibility(View.GONE);
                }

                rulesContainer.addView(layout);
                count++;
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
