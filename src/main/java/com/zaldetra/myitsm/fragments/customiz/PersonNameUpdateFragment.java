/*
 * Lets the user choose the person for a ticket field from an auto-complete search and returns the
 * choice to the caller. onCreate reads the ticket, the current person, the companies and the edit
 * operation from the arguments. createContentView then shows the current name and scopes the
 * search by company. Picking a suggestion stores it in selectedPerson, and markDirty compares text
 * and login ids to decide whether save is allowed. save sends selectedPerson under "extraPerson",
 * falling back to an empty Person or a clone of the original.
 */
package com.zaldetra.myitsm.fragments.customiz;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import app.relations.AutoCompleteClearListener;
import app.relations.CompanyNameWatcher;
import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.BaseCustomAutoCompleteTextView;
import com.zaldetra.myitsm.components.PersonAutoCompleteTextView;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.fragments.TicketUpdateBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonNameUpdateFragment extends TicketUpdateBaseFragment {
    public PersonAutoCompleteTextView nameView;
    /**
     * Person picked from the suggestion list; stays null until a pick, and save fills it if it is
     * still null.
     */
    public Person selectedPerson;
    /**
     * Person passed in through the arguments; createContentView replaces a null with an empty
     * Person, so later code can call its getters.
     */
    public Person person;
    /**
     * Company that scopes the person search; onCreate falls back to "extraCompany", and
     * updatePerson overwrites it whenever the shown person carries a company.
     */
    public String customerCompany;
    public BaseCustomAutoCompleteTextView.OnClearListener clearListener = new AutoCompleteClearListener(this);
    /**
     * Set false for "editContactName", which makes createContentView search with no company
     * filter.
     */
    public boolean companyEnabled = true;
    public String company;
    public Drawable clearIcon;

    /**
     * Views that the required-field check in markDirty runs over.
     */
    public List<View> views = new ArrayList<>();

    public PersonNameUpdateFragment() {
        super();
        // Default operation; onCreate replaces it with the argument value whenever arguments
        // exist.
        this.editOperationType = "editPersonName";
    }

    public static Person setSelectedPerson(PersonNameUpdateFragment fragment, Person person) {
        fragment.selectedPerson = person;
        return person;
    }

    public static boolean isCompanyEnabled(PersonNameUpdateFragment fragment) {
        return fragment.companyEnabled;
    }

    public static String getCustomerCompany(PersonNameUpdateFragment fragment) {
        return fragment.customerCompany;
    }

    /**
     * validateInput and revalidateInput both just delegate to updateSaveButton.
     */
    public static boolean validateInput(PersonNameUpdateFragment fragment) {
        return fragment.updateSaveButton();
    }

    @Override
    public void markDirty() {
        // Save starts disabled and only the branches below turn it on. Example: original login
        // "jdoe", user picks "asmith" and the box shows the name, so the second branch enables
        // save; picking "jdoe" again matches no branch and save stays off.
        saveEnabled = false;

        if (ViewStyler.hasEmptyRequiredField(views, false)) {
            saveEnabled = false;
            getActivity().invalidateOptionsMenu();
            return;
        }
        // Order matters: this first branch catches a cleared box with no pick, so the later
        // empty-text branches are reached only when a person was picked.
        if ((selectedPerson == null) && (TextUtils.isEmpty(nameView.getText()))) {
            saveEnabled = true;
        } else if (!TextUtils.isEmpty(nameView.getText()) && person != null && selectedPerson != null
                && person.getLoginId() != null && selectedPerson.getLoginId() != null && !person.getLoginId().equals(selectedPerson.getLoginId())) {
            saveEnabled = true;
        } else if (person != null && person.getLoginId() == null && TextUtils.isEmpty(nameView.getText())) {
            // For a person-name edit, clearing the box of a person with no login id keeps save
            // off; for other operations it is allowed.
            saveEnabled = editOperationType.equals("editPersonName") ? false : true;
        } else if (person != null && person.getLoginId() == null && selectedPerson != null) {
            saveEnabled = true;
        } else if (person != null && person.getLoginId() != null && TextUtils.isEmpty(nameView.getText())) {
            saveEnabled = editOperationType.equals("editPersonName") ? false : true;
        }

        // Redraws the options menu so the save action reflects saveEnabled.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();

        clearIcon = getResources().getDrawable(R.drawable.icon_remove);

        if (args != null) {
            ticketId = args.getString("extraId");
            ticketType = args.getString("extraType");
            // May be null when the extra is absent; createContentView substitutes an empty Person.
            person = (Person) IntentDataHelper.get(args, "extraCustomer");
            customerCompany = args.getString("extraCustomerCompany");
            company = args.getString("extraCompany");
            editOperationType = args.getString("extraEditOperationType");

            if ("editContactName".equalsIgnoreCase(editOperationType)) {
                companyEnabled = false;
            }

            // Search falls back to the ticket company when no customer company was passed.
            if (customerCompany == null) {
                if (company != null) {
                    customerCompany = company;
                }
            }

        }
    }

    @Override
    public void save() {
        try {

            Bundle data = new Bundle();
            // An empty box on a contact or person-name edit returns an empty Person, which clears
            // the field; with a typed name but no pick, a clone of the original is returned
            // unchanged.
            if (("editContactName".equalsIgnoreCase(editOperationType) || "editPersonName".equalsIgnoreCase(editOperationType)) && TextUtils.isEmpty(nameView.getText())) {
                selectedPerson = new Person();
            } else if (selectedPerson == null){
                selectedPerson = (Person) person.clone();
            }

            IntentDataHelper.put(data, selectedPerson, "extraPerson");
            finishWithResult(data, true);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("PersonNameUpdateFrag onSaveBtnClicked", e);
            }
        }
    }

    @Override
    public View createContentView() {
        View view = UiHelpers.inflateDialogLayout( this, R.layout.person_name_update_layout, null, false );
        nameView = (PersonAutoCompleteTextView) view.findViewById( R.id.nameAutoCompleteTextView );
        ProgressBar progressBar = (ProgressBar) view.findViewById( R.id.loading_indicator_name );
        nameView.setLoadingIndicator( progressBar );
        nameView.setImgClearButton(clearIcon);
        nameView.setOnClearListener(clearListener);

        if (person == null) {
            person = new Person();
        }

        // The name is filled before the text watcher is attached, so this initial text does not
        // trigger the watcher.
        updatePerson(person);

        PersonSearchRequest personSearchRequest = new PersonSearchRequest();
        if (companyEnabled) {
            personSearchRequest.setCompanyName(customerCompany);
        } else {
            personSearchRequest.setCompanyName(null);
        }

        nameView.setFieldType(personSearchRequest);
        nameView.addTextChangedListener(new CompanyNameWatcher(this));

        // A picked suggestion replaces selectedPerson, updates the shown name and company, then
        // refreshes save.
        nameView.setOnItemClickListener( (parent, itemView, position, id) -> {

            Object object = parent.getItemAtPosition(position);

            try {
                if (object instanceof Person) {
                    selectedPerson = (Person) object;
                    updatePerson(selectedPerson);
                    updateSaveButton();
                }
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("PersonNameUpdateFrag personname ", e);
                }
            }
        } );

        return view;

    }

    public static boolean revalidateInput(PersonNameUpdateFragment fragment) {
        return fragment.updateSaveButton();
    }

    public void updatePerson(Person person) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("PersonNameUpdateFrag updatePerson " + person.toString());
        }
        // Company is taken from the person before the text changes; a person without a company
        // keeps the current filter.
        if (person.getCompany() != null) {
            this.customerCompany = person.getCompany().getName();
        }
        nameView.setText(person.getFullName());
    }
}
