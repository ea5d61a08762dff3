/*
 * Turns a click on a person field into an edit request, sent only when the widget's context
 * implements ValueListener. The role key, matched in any case, picks the action. Manager and
 * assignee use that word as ui_action_type and put the person under extraParams. Any other role
 * uses action_edit_person and puts the person under both extraCustomer and extraPerson.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.callbacks.ValueListener;

import com.zaldetra.myitsm.components.widget.PersonWidget;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;

public class PersonWidgetClickListener implements View.OnClickListener {
    public final PersonWidget personWidget;

    public PersonWidgetClickListener(PersonWidget personWidget) {
        this.personWidget = personWidget;
    }

    @Override
    public void onClick(View v) {
        if (personWidget.getContext() instanceof ValueListener) {
            final Bundle paramsBundle = new Bundle();
            paramsBundle.putString("extraId", personWidget.fieldId);
            if ("manager".equalsIgnoreCase(PersonWidget.getRoleKey(personWidget))) {

                paramsBundle.putString("ui_action_type", "manager");
                if (PersonWidget.getPerson(personWidget) != null) {
                    IntentDataHelper.put(paramsBundle, PersonWidget.getPerson(personWidget), "extraParams");
                }
            } else if ("assignee".equalsIgnoreCase(PersonWidget.getRoleKey(personWidget))) {
                paramsBundle.putString("ui_action_type", "assignee");
                if (PersonWidget.getPerson(personWidget) != null) {
                    IntentDataHelper.put(paramsBundle, PersonWidget.getPerson(personWidget), "extraParams");
                }
            } else {
                paramsBundle.putString("ui_action_type", "action_edit_person");
                if (PersonWidget.getPerson(personWidget) != null) {
                    IntentDataHelper.put(paramsBundle, PersonWidget.getPerson(personWidget), "extraCustomer");
                    IntentDataHelper.put(paramsBundle, PersonWidget.getPerson(personWidget), "extraPerson");
                }
            }
            // The ticket id, field type and role key are added for every role. The company name is
            // added only when a person is set, and it is null when that person has no company.
            paramsBundle.putString("extraTicket", personWidget.ticketItem.getId());
            paramsBundle.putString("extraType", personWidget.fieldType);
            if (PersonWidget.getPerson(personWidget) != null) {
                Company company = PersonWidget.getPerson(personWidget).getCompany();
                paramsBundle.putSerializable("extraCustomerCompany", company == null ? null : company.getName());
            }
            paramsBundle.putString("extraEditOperationType", PersonWidget.getRoleKey(personWidget));

            // The ValueListener check is made on the context, but delivery goes through the
            // widget's listener field.
            personWidget.listener.onValue(paramsBundle);
        }
    }
}
