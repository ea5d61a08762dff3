/*
 * Shows one person-valued ticket field (customer, contact, assignee, coordinator, manager or
 * requested-for) as a label and a name, with an optional avatar icon and VIP flag. The constructor
 * inflates an edit or view layout and caches its views. setData picks the label text, the Person
 * taken from the ticket item and a role key from the metadata name, stores them in the person and
 * roleKey fields, and fills the views. setEditable wires the shared PersonWidgetClickListener only
 * in edit mode, and onReset reruns setData with the stored metadata and ticket. In view mode the
 * name gets a mention span built from the person's login id.
 */
package com.zaldetra.myitsm.components.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.ui.mention.spans.UserMentionSpan;
import app.ui.widget.listeners.PersonWidgetClickListener;
import app.util2.TicketTextHelper;

public class PersonWidget extends FlyWidget {

    /**
     * Person currently shown; replaced by setData and by setValue, and returned by getValue.
     */
    public Person person;
    /**
     * Chosen in setData from the field name: for example "editPersonName" for customer, "assignee"
     * for assignee or change coordinator, "manager" for the two manager fields, and empty for an
     * unrecognised name.
     */
    public String roleKey;
    public TextView vipFlagView;
    public TextView nameValueView;
    public TextView nameLabelView;
    public FontIconTextView customerImageView;
    /**
     * One listener instance bound to this widget, attached to both the widget and the name view
     * while it is editable in edit mode.
     */
    public View.OnClickListener clickListener = new PersonWidgetClickListener(this);

    public PersonWidget(Context context, boolean isEditMode, String fieldType) {
        super(context, isEditMode, fieldType);
        inflateLayout(isEditMode ? R.layout.person_widget_edit_layout : R.layout.person_widget_layout);
    }

    /**
     * Static accessor for the role key last set by setData.
     */
    public static String getRoleKey(PersonWidget widget) {
        return widget.roleKey;
    }

    public static Person getPerson(PersonWidget widget) {
        return widget.person;
    }

    /**
     * customerImageView and vipFlagView may be absent from a layout; setData null-checks both
     * before use.
     */
    public View inflateLayout(int layout) {
        // Inflating with this widget as parent attaches the layout to it, so the returned root is
        // this view and the lookups below search the inflated children.
        View root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, this);
        customerImageView = findViewById(R.id.customerImageView);
        nameLabelView = findViewById(R.id.nameLabelTextView);
        nameValueView = findViewById(R.id.nameValueTextView);
        vipFlagView = findViewById(R.id.vipFlag);
        return root;
    }

    @Override
    public View getEditView() {
        return nameValueView;
    }

    @Override
    public View getLabelView() {
        return nameLabelView;
    }

    @Override
    public Object getValue() {
        return person;
    }

    @Override
    public View getValueView() {
        return nameLabelView;
    }

    /**
     * Rebuilds everything from the metadata and ticket already held, so a person set through
     * setValue is replaced by the ticket's person again.
     */
    @Override
    public void onReset() {
        setData(getCustomFieldMetadata(), ticketItem, fieldType);
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("PersonWidget, setEditable " + editable + ", field - " + getCustomFieldMetadata().getName());
        }
        // Listeners are attached only when both editable and in edit mode; otherwise both are
        // removed, so a view-mode widget ignores taps.
        if (editable && isEditMode()) {
            setOnClickListener(clickListener);
            nameValueView.setOnClickListener(clickListener);
        } else {
            nameValueView.setOnClickListener(null);
            setOnClickListener(null);
        }
    }

    /**
     * Null and non-Person values are ignored and keep the current person; the views are not
     * refreshed here, only the field changes.
     */
    @Override
    public void setValue(Object value) {
        if (value != null) {
            if (value instanceof Person) {
                this.person = (Person) value;
            }
        }
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
        super.setData(customFieldMetadata, ticketItem, fieldType);
        // Returns after the superclass has received the arguments but before any view is touched,
        // so null metadata leaves the previous display in place.
        if (customFieldMetadata == null) {
            return;
        }
        Person person = null;
        // Defaults: changeManager and requestManager keep "manager", while an unrecognised name
        // ends with an empty role key, an empty label and no person.
        String roleKey = "manager";
        String label = "";
        String name = customFieldMetadata.getName();
        String number = null;
        if (name.equalsIgnoreCase("customer")) {
            label = getResources().getString(R.string.customer);
            person = this.ticketItem.getCustomer();
            roleKey = "editPersonName";
        } else if (name.equalsIgnoreCase("contact")) {
            label = getResources().getString(R.string.contact);
            person = this.ticketItem.getContact();
            roleKey = "editContactName";
        } else if (name.equalsIgnoreCase("assignee")) {
            // The assignee label depends on the widget's fieldType: "request" gives request
            // coordinator, "change" gives change coordinator, "release" gives requested by, and
            // anything else gives assigned to.
            if ("request".equals(this.fieldType)) {
                label = getResources().getString(R.string.request_coordinator);
            } else if ("change".equals(this.fieldType)) {
                label = getResources().getString(R.string.changeCoordinator);
            } else if ("release".equals(this.fieldType)) {
                label = getResources().getString(R.string.requested_by);
            } else {
                label = getResources().getString(R.string.assignedTo);
            }
            person = this.ticketItem.getAssignee();
            roleKey = "assignee";
        } else if ("changeCoordinator".equalsIgnoreCase(name)) {
            label = getResources().getString(R.string.changeCoordinator);
            person = this.ticketItem.getAssignee();
            roleKey = "assignee";
        } else if ("changeManager".equalsIgnoreCase(name)) {
            label = getResources().getString(R.string.change_manager);
            person = this.ticketItem.getManager();
        } else if ("requestedFor".equalsIgnoreCase(name)) {
            label = getResources().getString(R.string.requested_for);
            person = this.ticketItem.getCustomer();
            roleKey = "requestedFor";
        } else if ("requestManager".equalsIgnoreCase(name)) {
            label = getResources().getString(R.string.request_manager);
            person = this.ticketItem.getManager();
        } else {
            roleKey = "";
        }
        this.roleKey = roleKey;
        this.person = person;
        // Editability is set before the views are filled; the read-only check at the end of this
        // method can still turn it off.
        setEditable(canEditWidget(this.customFieldMetadata));

        // Without a ticket item the label becomes the asset owner text, whatever the field name.
        if (this.ticketItem == null) {
            label = getResources().getString(R.string.asset_owner);
        }
        nameLabelView.setText(label);
        setLabel(label);

        String personDetails = null;
        if (person != null) {
            personDetails = person.getFullName();
            // A person whose full name is empty is shown with the none-set text rather than a
            // blank.
            if (TextUtils.isEmpty(person.getFullName())) {
                personDetails = getContext().getString(R.string.label_none_set);
            }
            // The login id is kept only to build the mention span below.
            number = person.getLoginId();

            if (customerImageView != null) {
                if (person.getThumbnail() != null) {
                    customerImageView.setIcon(person.getThumbnail());
                } else {
                    customerImageView.setIcon(R.string.ic_user_circle);
                }
            }
            if (vipFlagView != null) {
                // The VIP flag appears only in view mode; in edit mode it stays hidden even for a
                // VIP.
                if (person.getIsVIP() && !isEditMode()) {
                    vipFlagView.setVisibility(View.VISIBLE);
                } else {
                    vipFlagView.setVisibility(View.GONE);
                }
            }
        } else {
            // With no person, a ticket marked auto-assign shows the auto-assign text; a null
            // ticket item fails the instanceof test and shows the none-set text.
            if (this.ticketItem instanceof TicketItem && this.ticketItem.isAutoAssign()) {
                personDetails = getResources().getString(R.string.auto_assign);
            } else {
                personDetails = getResources().getString(R.string.label_none_set);
            }
        }
        nameValueView.setText(personDetails);
        // Applied only in view mode with a login id; the span covers the whole displayed name, and
        // the cast requires the context to be an Activity.
        if (number != null && !isEditMode()) {
            UserMentionSpan mentionSpan = new UserMentionSpan((Activity) getContext(), number);
            TicketTextHelper.applyClickableSpan(nameValueView, 0, nameValueView.getText().length(), mentionSpan);
        }

        // Metadata marked non-editable with no read-only condition forces the widget read-only,
        // overriding the canEditWidget result.
        if (!this.customFieldMetadata.isEditable() && TextUtils.isEmpty(this.customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    /**
     * The name is picked rather than typed, so there is no text to watch.
     */
    @Override
    public void addTextWatcher() {
    }
}
