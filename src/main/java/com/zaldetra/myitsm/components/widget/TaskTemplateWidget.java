/*
 * Provides an auto-complete field for picking a task template, limited to a company taken from the
 * ticket. The constructor stores the ticket, the type and a preset template name, and derives the
 * company before inflating, because inflateLayout passes that company to the text view and shows
 * the preset name. Item picks go to a dedicated click listener. getValue, getEditView,
 * getLabelView and getValueView return null and setValue does nothing, so the widget interface
 * exposes no value for this field.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.widget.listeners.TaskTemplateItemClickListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.TaskTemplateAutoCompleteTextView;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

/**
 * TaskTemplateWidget derived from the FlyWidget to handle a task template.
 *
 */
public class TaskTemplateWidget extends FlyWidget {
    public static final String TAG = TaskTemplateWidget.class.getName();
    public TaskTemplateAutoCompleteTextView templateView;
    public TicketItem ticket;
    public Company company;
    public String ticketType;
    public String templateName;

    /**
     * Instantiates a new task template widget.
     *
     * @param context        the context
     */
    public TaskTemplateWidget(final Context context, final boolean editMode, final String fieldId, final TicketItem ticketItem,
                              final String ticketType, final String templateName) {
        super(context, editMode, fieldId);
        ticket = ticketItem;
        this.ticketType = ticketType;
        this.templateName = templateName;
        // Incident and work order tickets with a customer use the customer's company; both type
        // names match exactly, in lowercase. Example: an incident whose customer belongs to
        // company A uses A even if the ticket names another company. Other cases use the ticket's
        // company, and company stays null when that is missing as well.
        if (ticketItem.getCustomer() != null && (ticketType.equals("incident") || ticketType.equals("workorder"))) {
            this.company = ticketItem.getCustomer().getCompany();
        } else if (ticketItem.getCompany() != null) {
            this.company = ticketItem.getCompany();
        }
        inflateLayout(R.layout.task_template_widget_layout);
    }

    public static TaskTemplateAutoCompleteTextView getTemplateView(final TaskTemplateWidget widget) {
        return widget.templateView;
    }

    @Override
    public View getLabelView() {
        return null;
    }

    @Override
    public void addTextWatcher() {
    }

    @Override
    public void setData(final CustomFieldMetadata customFieldMetadata, final TicketItem ticketItem,
                        final String sourceType) {
        super.setData(customFieldMetadata, ticketItem, sourceType);
        // Always made editable, whatever the metadata says.
        setEditable(true);
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(final Object value) {
    }

    @Override
    public View getEditView() {
        return null;
    }

    /**
     * Method for Inflate the layout.
     *
     * @param layoutId which to be inflate
     * @return View View
     */
    public View inflateLayout(final int layoutId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, this);
        templateView = findViewById(R.id.templateAutoCompleteTextView);
        if (templateName != null) {
            templateView.setText(templateName);
            // Setting the text of an auto-complete view can start filtering; the dropdown is
            // dismissed so a preset name does not open the list.
            templateView.dismissDropDown();
        }

        templateView.setCompany(company);

        templateView.setOnItemClickListener(new TaskTemplateItemClickListener(this));
        return layout;
    }

    @Override
    public View getValueView() {
        return null;
    }

}
