/*
 * Stacks added fields in two panels: the first five go to an always-shown panel, later ones to a
 * second panel, and the show-more label appears once a sixth field arrives. The label's click
 * listener lives in another class and uses the static accessors to read or flip expanded and to
 * reach the second panel.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;

import app.icon.CustomFieldsToggleListener;

public class CustomFieldsPanel extends LinearLayout {
	public TextView showMoreLabel;	
	public LinearLayout fixedPanel;
	public LinearLayout collapsedPanel;
	public boolean expanded = true;
    /**
     * Counts only views added through the overridden single-argument addView.
     */
    public int fieldCount = 0;

    public CustomFieldsPanel(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public CustomFieldsPanel(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
         initViews(context, attrs, defStyle);
    }

    public CustomFieldsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public static boolean isExpanded(CustomFieldsPanel panel) {
        return panel.expanded;
    }

    public static TextView getShowMoreLabel(CustomFieldsPanel panel) {
        return panel.showMoreLabel;
    }

    public static LinearLayout getCollapsedPanel(CustomFieldsPanel panel) {
        return panel.collapsedPanel;
    }

    public static boolean setExpanded(CustomFieldsPanel panel, boolean expanded) {
        panel.expanded = expanded;
        return expanded;
    }

  public final void initViews(Context context, AttributeSet attrs, int defStyle) {
      LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          inflater.inflate(R.layout.expandable_panel, this);

        showMoreLabel = (TextView) findViewById(R.id.label_show_more);
        fixedPanel = (LinearLayout)findViewById(R.id.fixed_panel);
        collapsedPanel = (LinearLayout)findViewById(R.id.collapsed_panel);
        expanded = true;
        showMoreLabel.setOnClickListener(new CustomFieldsToggleListener(this));

    }

    @Override
    public void addView(View view) {
        // e.g. with seven fields, the first five land in fixedPanel and the sixth and seventh in
        // collapsedPanel, with the label shown from the sixth on.
        if(fieldCount < 5) {
           fixedPanel.addView(view);
        } else {
           collapsedPanel.addView(view);
           showMoreLabel.setVisibility(VISIBLE);
        }
        fieldCount++;
    }

}
