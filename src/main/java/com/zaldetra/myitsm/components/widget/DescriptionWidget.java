/*
 * Shows a ticket's description text together with its attachments. In edit mode the text sits in
 * an EditText and a button adds local files; in view mode a CollapsibleTextField shows the text
 * and the adapter comes from a different factory. inflateLayout wires the views, the attachment
 * adapter and the click listeners, and setData loads the text from the TicketItem. The adapter
 * holds the attachment data: local files added here, server attachments from setLoadedFromServer,
 * and the deleted ones read through getToDelete. For the "change" field type the grid and the add
 * button are hidden.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.data.model.Attachment;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketServerAttachment;

import app.adapters.AttachmentsAdapter;
import app.ui.widget.listeners.DescriptionWidgetAttachClickListener;
import app.ui.widget.listeners.DescriptionWidgetClickListener;
import app.ui.widget.listeners.DescriptionWidgetItemClickListener;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DescriptionWidget extends FlyWidget {

    public static final String TAG = DescriptionWidget.class.getName();


    public CollapsibleTextField descriptionView;
    public TextView labelView;
    public TextView labelTextView;
    public EditText valueEdit;
    /**
     * Set only by setValue; view-mode isValueChanged compares against it.
     */
    public String textValue;

    public GridView attachmentGrid;
    public View createAttachmentButton;
    public AttachmentsAdapter attachmentAdapter;


    public DescriptionWidget(Context context, boolean editMode, String fieldType) {
        super(context, editMode, fieldType);

        inflateLayout(R.layout.description_widget_layout);

    }

    /**
     * Inflates into this widget, looks up the views and shows either the edit block with its label
     * or the read-only label with the collapsible text, depending on mode. The constructor calls
     * it before any setter, because the other methods rely on the fields it sets.
     */
    public View inflateLayout (int layoutResourceId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this widget, so findViewById on this
        // and on rootView finds the same views.
        View rootView = inflater.inflate(layoutResourceId, this);

        createAttachmentButton = findViewById(R.id.create_attachment);
        descriptionView = (CollapsibleTextField) rootView.findViewById(R.id.description);
        labelTextView = (TextView) findViewById(R.id.labelTextView);
        valueEdit = (EditText) findViewById(R.id.value);
        labelView = (TextView) findViewById(R.id.label);

        if(isEditMode()){
            findViewById(R.id.editBlock).setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(R.string.description);
            setLabel(getResources().getString(R.string.description));
            valueEdit.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.GONE);
            labelTextView.setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.editBlock).setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
            valueEdit.setVisibility(View.GONE);
            labelTextView.setText(R.string.description);
            labelTextView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
        }

        attachmentGrid = (GridView) rootView.findViewById(R.id.attachments);
        attachmentGrid.setFocusable(false);

        if (isEditMode()) {
            attachmentAdapter = AttachmentsAdapter.createSquareAdapter(getContext());
        } else {
            attachmentAdapter = AttachmentsAdapter.createSquareAdapterNoRemove(getContext());
        }

        attachmentAdapter.removeListener = new DescriptionWidgetClickListener(this);
        attachmentGrid.setAdapter(attachmentAdapter);
        attachmentGrid.setOnItemClickListener(new DescriptionWidgetItemClickListener(this));

        if (isEditMode()) {
            // Edit mode shows or hides the add button against the tier limit; view mode hides it
            // outright.
            updateAddButton();
            createAttachmentButton.setOnClickListener(new DescriptionWidgetAttachClickListener(this));
        } else {
            createAttachmentButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    public ArrayList<Attachment> getAttachments() {
        // Returns the adapter's own list object.
        return attachmentAdapter.attachments;
    }

    @Override
    public View getEditView() {
        return valueEdit;
    }

    @Override
    public View getLabelView() {
        if(isEditMode()) {
            return labelView;
        }else{
            return labelTextView;
        }
    }

    public List<Uri> getToAdd() {
        return attachmentAdapter.getLocalUris();
    }

    public ArrayList<ServerAttachment> getToDelete() {
        return attachmentAdapter.deletedAttachments;
    }

    @Override
    public Object getValue() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + ", getValue: ");
        }
        if(isEditMode()){
            // Reads the live view text, as isValueChanged does in edit mode.
            return valueEdit.getText().toString();
        } else{
            return descriptionView.getTextView().getText().toString();
        }
    }

    @Override
    public View getValueView() {
        return descriptionView;
    }


    /**
     * Hides the button when the attachment count equals ViewStyler.getTierLimit(fieldType).
     * Example: with a limit of 3, adding the third attachment hides it.
     */
    public void updateAddButton() {
        if ("change".equals(fieldType)) {
            attachmentGrid.setVisibility(View.GONE);
            createAttachmentButton.setVisibility(View.GONE);
        } else if (getAttachments().size() == ViewStyler.getTierLimit(fieldType)) {
            createAttachmentButton.setVisibility(View.GONE);
        } else {
            createAttachmentButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the grid only when the adapter has at least one item. For "change" both grid and
     * button are hidden whatever the count.
     */
    public final void updateGridVisibility(){
        if("change".equals(fieldType)){
            attachmentGrid.setVisibility(View.GONE);
            createAttachmentButton.setVisibility(View.GONE);
            return;
        }

        if(attachmentAdapter.getCount() > 0){
            attachmentGrid.setVisibility(View.VISIBLE);
        }else{
            attachmentGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the data to the adapter without updating the grid or the button, unlike
     * setLoadedFromServer.
     */
    public void setAttachmentData(Collection<? extends ServerAttachment> data) {

        attachmentAdapter.setAttachments(data);
    }

    @Override
    public void setEditable(boolean editable) {
        // The views are null until inflateLayout has run, hence the checks.
        super.setEditable(editable);
        if (createAttachmentButton != null) {
            createAttachmentButton.setEnabled(editable);
        }
        if(valueEdit != null){
            valueEdit.setEnabled(editable);
        }
    }

    /**
     * Loads server attachments and refreshes the grid. The add button is refreshed only in edit
     * mode, since view mode keeps it hidden.
     */
    public void setLoadedFromServer(TicketServerAttachment[] attachments) {
        attachmentAdapter.setServerAttachments(attachments);
        updateGridVisibility();
        if (isEditMode()) {
            updateAddButton();
        }
    }

    @Override
    public void setValue(Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + ", setValue " + value);
        }

        // Null clears textValue, and the view for the current mode gets the same text.
        if (value != null) {
            textValue = value.toString();
        } else {
            textValue = null;
        }
        if(isEditMode()){
            valueEdit.setText(textValue);
        }else{
            descriptionView.setText(textValue);
        }
    }

    @Override
    public void setData(final CustomFieldMetadata customFieldMetadata, final TicketItem item, final String initialLabel) {
        super.setData(customFieldMetadata, item, initialLabel);
        // The text comes from item.getDesc(), not from the metadata, so item must not be null.
        final String value = item.getDesc();
        if ("change".equals(fieldType)) {
            attachmentGrid.setVisibility(View.GONE);
            createAttachmentButton.setVisibility(View.GONE);
        }
        setValue(value);
        setEditable(canEditWidget(customFieldMetadata));
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    /**
     * Adds a local file, notifies the grid, then rechecks grid and button visibility so the tier
     * limit applies at once.
     */
    public void addAttachment(Uri fileUri) {
        attachmentAdapter.addLocalAttachment(fileUri);
        attachmentAdapter.notifyDataSetChanged();
        updateGridVisibility();
        updateAddButton();
    }

    /**
     * In edit mode compares the text in valueEdit, so edits typed there are seen here; in view mode
     * compares textValue, which this class sets only in setValue. Null against empty text is
     * unchanged.
     */
    @Override
    public boolean isValueChanged(Object originalValue) {
        boolean valueChanged = true;
        String value = isEditMode() ? valueEdit.getText().toString() : textValue;
        if(TextUtils.isEmpty(value) && originalValue == null){
            return false;
        }
        // Text is compared exactly, with no trimming, so "a" against "a " counts as changed.
        if(originalValue == null || !TextUtils.equals(value, originalValue.toString())){
            valueChanged = true;
        }else{
            valueChanged = false;
        }
        return valueChanged;
    }
}
