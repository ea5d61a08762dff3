/*
 * Displays a ticket's risk level as a read-only coloured badge in the priority layout's text view.
 * setData and onReset both read the level from the ticket item and pass it to setRiskLevel, which
 * stores it, looks up a display label and a background colour through MetadataRepository, and
 * updates the badge. setValue ignores its argument, so the shown level comes only from the ticket
 * or a direct setRiskLevel call.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.MetadataRepository;

import java.util.ArrayList;

public class RiskViewWidget extends FlyWidget {
    public TextView riskView;
    public String riskLevel;

    public RiskViewWidget(Context context, boolean isEditMode, String fieldType) {
        super(context, isEditMode, fieldType);
        // The same layout is inflated in both edit and view mode.
        inflateLayout(R.layout.priority_widget_layout);
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
        super.setData(customFieldMetadata, ticketItem, fieldType);
        setRiskLevel(getRiskLevel());
    }

    public View inflateLayout(int layout) {
        View root = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, this);
        riskView = (TextView) findViewById(R.id.priorityTextView);
        return root;
    }

    /**
     * There is no edit view or separate label view; the badge is the only view.
     */
    @Override
    public View getEditView() {
        return null;
    }

    @Override
    public View getLabelView() {
        return null;
    }

    public String getRiskLevel() {
        return ticketItem.getRiskLevel();
    }


    @Override
    public Object getValue() {
        return riskLevel;
    }

    @Override
    public View getValueView() {
        return riskView;
    }

    @Override
    public void onReset() {
        setRiskLevel(getRiskLevel());
    }

    @Override
    public void addTextWatcher() {
    }

    /**
     * Ignores its argument; the level changes only through setData, onReset or setRiskLevel.
     */
    @Override
    public void setValue(Object value) {
    }

    public void setRiskLevel(String riskLevelId) {
        this.riskLevel = riskLevelId;
        // A null level is stored, but the badge keeps whatever text and background it had.
        if (riskLevelId == null) {
            return;
        }
        // The colour comes from the matched item's index via getIndexColor, looked up among the
        // change metadata's risk levels, while the text comes from the risk levels for this
        // widget's fieldType.
        int backgroundColor = MetadataRepository.getIndexColor(MetadataRepository.findItemByName((ArrayList) MetadataRepository.getTicketMetadataByType("change").getRiskLevels(), riskLevelId));
        riskView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(fieldType).getRiskLevels(), riskLevelId));

        riskView.setBackgroundResource(backgroundColor);
    }
}
