/*
 * Shows an editable profile screen for the person passed in the hosting activity's intent, and
 * uses the agent layout when that person is support staff. It fills text fields, picker value
 * views and server-defined custom-field panels from that person. Listener classes receive this
 * fragment and reach its views through the static accessors, while picker results come back
 * through onActivityResult into applyPickerResult. saveProfile validates the required fields,
 * builds a PersonAllRequest from the current view texts plus the custom-field edits, and submits
 * it through the provider of a bound DataServiceConnection; photo uploads go through onUriOpened.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SmartItUtils;
import app.text.UiHelpers;
import app.callbacks.BrowserCallback;
import app.ui.listeners.ChangeDepartmentClickListener;
import app.ui.listeners.ChangeOrganizationClickListener;
import app.ui.listeners.ImagePickerClickListener;
import app.ui.listeners.NonGroupFieldClickListener;
import app.ui.listeners.PersonProfileChangeCompanyClickListener;
import app.ui.listeners.PersonProfileChangeSiteClickListener;
import app.ui.listeners.PersonProfileGroupClickListener;
import app.ui.listeners.PersonProfileTouchListener;
import app.ui.listeners.PersonThumbnailListener;
import app.ui.listeners.PersonUpdateListener;
import app.ui.listeners.ProfileClearClickListener;
import app.ui.listeners.ProfileTextWatcher;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.PersonAllRequest;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.PersonAllUpdateResponse;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A fragment for viewing and editing person profiles
 */
public class PersonProfileEditFragment extends BaseFragment implements BrowserCallback, DataServiceConnection.BindingCallback {

    /**
     * The person being edited, reloaded from the intent each time onCreateView runs; saveProfile,
     * onUriOpened and applyPickerResult read its login id and current organization from here.
     */
    public Person person;

    public ImageView photoView;
    public EditText linkedInField;
    public EditText twitterField;
    public EditText emailField;
    public TextView companyValueView;
    public TextView departmentValueView;
    public TextView siteValueView;
    public TextView organizationValueView;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText jobTitleField;
    public EditText cellPhoneField;
    public EditText mobilePhoneField;
    public EditText faxField;
    public EditText introductionField;
    public Spinner assignmentSpinner;
    public Spinner enabledSpinner;
    /**
     * Its provider carries out the update and thumbnail calls. Because the instance is retained,
     * the connection is created and bound only once, and onDestroy releases it.
     */
    public DataServiceConnection dataManager;
    public ProgressShowToggle progressToggle;
    /**
     * Handle returned by updatePersonAll, kept so onDestroyView can unsubscribe it when the view
     * is torn down.
     */
    public InProgress<PersonAllUpdateResponse[]> personUpdateProgress;
    /**
     * Handle returned by updateThumbnail in onUriOpened, unsubscribed in onDestroyView for the
     * same reason.
     */
    public InProgress<String> thumbnailProgress;
    public final DataListener<PersonAllUpdateResponse[]> personUpdateListener = new PersonUpdateListener(this);
    public final DataListener<String> thumbnailListener = new PersonThumbnailListener(this);
    /**
     * One shared watcher, attached only to the first name, last name and mobile phone fields, and
     * only after their initial setText, so filling the form does not notify it.
     */
    public TextWatcher fieldWatcher = new ProfileTextWatcher(this);
    /**
     * Built in onCreateView from the person's custom fields; listener setup, saveProfile,
     * showFieldEditor and restoreState read its fieldViews, tierViews, modifiedValues and
     * fieldValues, so onCreateView must have run first.
     */
    public CustomViewBuilder customViewBuilder;
    public View.OnClickListener clearClickListener = new ProfileClearClickListener(this);
    /**
     * Matches text made only of whitespace, the empty string included; validateField uses find
     * with both anchors, so "   " matches and fails while " a" does not match and passes.
     */
    public static final Pattern EMPTY_PATTERN = Pattern.compile("^\\s*$");

    // Accessors used by the listener classes
    public static Person getPerson(PersonProfileEditFragment fragment) {
        return fragment.person;
    }

    public static ProgressShowToggle getProgressToggle(PersonProfileEditFragment fragment) {
        return fragment.progressToggle;
    }

    public static Spinner getEnabledSpinner(PersonProfileEditFragment fragment) {
        return fragment.enabledSpinner;
    }

    public static Spinner getAssignmentSpinner(PersonProfileEditFragment fragment) {
        return fragment.assignmentSpinner;
    }

    public static ImageView getPhotoView(PersonProfileEditFragment fragment) {
        return fragment.photoView;
    }

    public static EditText getLinkedInField(PersonProfileEditFragment fragment) {
        return fragment.linkedInField;
    }

    public static EditText getTwitterField(PersonProfileEditFragment fragment) {
        return fragment.twitterField;
    }

    public static EditText getEmailField(PersonProfileEditFragment fragment) {
        return fragment.emailField;
    }

    public static EditText getFaxField(PersonProfileEditFragment fragment) {
        return fragment.faxField;
    }

    public static EditText getCellPhoneField(PersonProfileEditFragment fragment) {
        return fragment.cellPhoneField;
    }

    /**
     * Runs the full validation, which also sets or clears error markers on the checked fields as a
     * side effect.
     */
    public static boolean isFormValid(PersonProfileEditFragment fragment) {
        return fragment.validateForm();
    }

    /**
     * Returns the person it stored so a caller can use the value in the same expression.
     */
    public static Person setPerson(PersonProfileEditFragment fragment, Person person) {
        fragment.person = person;
        return person;
    }

    public static void openFieldEditor(PersonProfileEditFragment fragment, View view, String tag) {
        fragment.showFieldEditor(view, tag);
    }

    /**
     * Returning false reports the touch as not consumed, so the touched view still gets its normal
     * handling after focus moves to it.
     */
    public static boolean requestFocusOnTouch(View view, MotionEvent event) {
        view.requestFocusFromTouch();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields such as dataManager and the progress handles survive configuration changes, which
        // is why onCreateView checks whether dataManager already exists.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Load person data
        Intent intent = getActivity().getIntent();
        // The activity must supply this extra; the rest of onCreateView dereferences person
        // directly.
        person = (Person) IntentDataHelper.get(intent, "extraCustomer");

        // Support staff get the agent layout, the only one holding the spinners and read-only
        // agent fields set up further down.
        View content = inflater.inflate(person.getIsSupportStaff() ? R.layout.it_agent_profile_edit : R.layout.person_profile_edit, null);
        ScrollView scrollContainer = (ScrollView) content.findViewById(R.id.scroll_container);
        // The scroll container takes focus ahead of its child edit fields, and the shared touch
        // listener is attached to it.
        scrollContainer.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollContainer.setFocusable(true);
        scrollContainer.setFocusableInTouchMode(true);
        scrollContainer.setOnTouchListener(PersonProfileTouchListener.instance);

        // Starts in the CONTENT state; saveProfile switches it to PROGRESS, and listener classes
        // reach it through getProgressToggle.
        progressToggle = new ProgressShowToggle(
                getActivity(),
                content.findViewById(R.id.load_progress),
                content.findViewById(R.id.layout_block),
                ProgressShowToggle.State.CONTENT);

        // Subscribe to changes
        if (dataManager == null) {
            // First creation binds the service; onServiceBound does nothing here, so requests
            // fetch the provider when they are made.
            dataManager = new DataServiceConnection(getActivity(), this);
            dataManager.bind();
        } else {
            // On a retained instance the connection already exists, so the bound callback is
            // invoked directly instead of binding a second time.
            onServiceBound();
        }

        // Reference views
        companyValueView = (TextView) content.findViewById(R.id.companyValueText);
        departmentValueView = (TextView) content.findViewById(R.id.departmentValueText);
        siteValueView = (TextView) content.findViewById(R.id.siteValueText);
        organizationValueView = (TextView) content.findViewById(R.id.organizationValueText);
        firstNameField = (EditText) content.findViewById(R.id.person_profile_first);
        lastNameField = (EditText) content.findViewById(R.id.person_profile_last);
        jobTitleField = (EditText) content.findViewById(R.id.person_profile_title);
        emailField = (EditText) content.findViewById(R.id.person_profile_email);
        mobilePhoneField = (EditText) content.findViewById(R.id.person_profile_mobile_phone);
        // The watcher marks the field with an error once its length reaches 50; the LengthFilter
        // of 50 set at the end of this method stops further typing at that same point.
        mobilePhoneField.addTextChangedListener(new MaxLengthWatcher(mobilePhoneField, 50));

        faxField = (EditText) content.findViewById(R.id.person_profile_fax_phone);
        faxField.addTextChangedListener(new MaxLengthWatcher(faxField, 50));

        cellPhoneField = (EditText) content.findViewById(R.id.person_profile_cell_phone);
        cellPhoneField.addTextChangedListener(new MaxLengthWatcher(cellPhoneField, 50));

        linkedInField = (EditText) content.findViewById(R.id.person_profile_linkedin);
        linkedInField.addTextChangedListener(new MaxLengthWatcher(linkedInField, 254));

        twitterField = (EditText) content.findViewById(R.id.person_profile_twitter);
        twitterField.addTextChangedListener(new MaxLengthWatcher(twitterField, 254));

        introductionField = (EditText) content.findViewById(R.id.person_introduction);
        introductionField.addTextChangedListener(new MaxLengthWatcher(introductionField, 254));
        photoView = (ImageView) content.findViewById(R.id.person_image);

        // Tapping the photo starts picking an image; the chosen file comes back through
        // onUriOpened.
        photoView.setOnClickListener(new ImagePickerClickListener(this));

        // Load image
        if (person.getThumbnail() != null) {
            // Without a thumbnail the image view keeps whatever the layout gives it.
            photoView.setImageBitmap(person.getThumbnail());
        }

        // Fill in data
        introductionField.setText(person.getIntroduction());
        UiHelpers.moveCursorToEnd(introductionField);

        jobTitleField.setText(person.getJobTitle());
        UiHelpers.moveCursorToEnd(jobTitleField);

        firstNameField.setText(person.getFirstName());
        UiHelpers.moveCursorToEnd(firstNameField);
        firstNameField.addTextChangedListener(fieldWatcher);

        lastNameField.setText(person.getLastName());
        UiHelpers.moveCursorToEnd(lastNameField);
        lastNameField.addTextChangedListener(fieldWatcher);

        emailField.setText(person.getEmail());
        UiHelpers.moveCursorToEnd(emailField);

        mobilePhoneField.setText(person.getPhone());
        UiHelpers.moveCursorToEnd(mobilePhoneField);
        mobilePhoneField.addTextChangedListener(fieldWatcher);

        faxField.setText(person.getFax());
        UiHelpers.moveCursorToEnd(faxField);

        cellPhoneField.setText(person.getCell());
        UiHelpers.moveCursorToEnd(cellPhoneField);

        linkedInField.setText(person.getLinkedIn());
        UiHelpers.moveCursorToEnd(linkedInField);

        twitterField.setText(person.getTwitter());
        UiHelpers.moveCursorToEnd(twitterField);

        companyValueView.setText(person.getCompany().getName());
        companyValueView.setOnClickListener(new PersonProfileChangeCompanyClickListener(this));

        // A missing site shows the label_none_set text, which saveProfile turns back into a null
        // site name.
        if (person.getSite() != null) {
            siteValueView.setText(person.getSite().getName());
        } else {
            siteValueView.setText(R.string.label_none_set);
        }
        siteValueView.setOnClickListener(new PersonProfileChangeSiteClickListener(this));

        // Department and organization are set as they are, so a null value shows empty text rather
        // than the none-set label.
        departmentValueView.setText(person.getDepartment());
        departmentValueView.setOnClickListener(new ChangeDepartmentClickListener(this));

        organizationValueView.setText(person.getOrganization());
        organizationValueView.setOnClickListener(new ChangeOrganizationClickListener(this));


        // A failure while loading metadata or building panels is logged only when logging is
        // enabled, and the screen continues without custom panels.
        try {

            CustomViewMetaData metadata =
                    MetadataRepository.getLayoutMetadata("person");

            customViewBuilder =
                    new CustomViewBuilder(
                            getActivity(),
                            person.getCustomFields(),
                            "person");

            if (metadata != null && metadata.getPanels() != null) {
                LinearLayout panelLayout;
                for (CustomPanelMetadata panel : metadata.getPanels()) {
                    panelLayout = null;
                    // Only the panel named "Person Summary" has a container in these layouts;
                    // every other panel is skipped.
                    if ((panel.getName().equals("Person Summary"))) {
                        panelLayout = (LinearLayout) content.findViewById(R.id.customSummaryPanel);
                    }

                    if (panelLayout != null) {
                        // The container is cleared before the built panel is added and made
                        // visible, so it holds exactly that one panel.
                        panelLayout.removeAllViews();
                        panelLayout.addView(customViewBuilder.createPanelView(false, panel));
                        panelLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        } catch (Exception e) {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error("PersonProfileEditFra ", e);
        }
        // Both setups read view maps filled by customViewBuilder, so they have to run after it is
        // built.
        setupGroupFieldListeners();
        setupDrillDownListeners();
        if (person.getIsSupportStaff()) {
            // These views exist only in the agent layout, so they are looked up only for support
            // staff.
            enabledSpinner = (Spinner) content.findViewById(R.id.enabled_spinner);
            // Both spinners list the same string array; the last constructor argument lands in the
            // adapters' groupName parameter, which SpinnerAdapterBase does not store.
            List<String> enabledValues = Arrays.asList(getResources().getStringArray(R.array.enables));
            EnableSpinnerAdapter enableSpinnerAdapter = new EnableSpinnerAdapter(
                    getActivity(), enabledValues, getString(R.string.spinner_enables), enabledValues.get(0) );
            enabledSpinner.setAdapter(enableSpinnerAdapter);

            assignmentSpinner = (Spinner) content.findViewById(R.id.available_for_assignments_spinner);
            AssigneeSpinnerAdapter assigneeSpinnerAdapter = new AssigneeSpinnerAdapter(
                    getActivity(), enabledValues, getString(R.string.ticket_label_assignee), enabledValues.get(0) );
            assignmentSpinner.setAdapter(assigneeSpinnerAdapter);
            EditText deskLocationField = (EditText) content.findViewById(R.id.desk_location_spinner);
            EditText costCenter = (EditText) content.findViewById(R.id.it_agent_cost_center);
            EditText manager = (EditText) content.findViewById(R.id.it_agent_manager);
            // Manager, cost center and desk location are shown read-only by removing their key
            // listeners, and disabling the company view keeps its change-company click from firing
            // for agents.
            manager.setText(person.getManager().getFullName());
            manager.setKeyListener(null);
            companyValueView.setEnabled(false);
            costCenter.setText(person.getCostCenter());
            costCenter.setKeyListener(null);
            deskLocationField.setText(person.getDeskLocation());
            deskLocationField.setKeyListener(null);

        }
        TextView clearLinkedin = (TextView) content.findViewById(R.id.profile_clear_social_linkedin);
        TextView clearTwitter = (TextView) content.findViewById(R.id.profile_clear_social_twitter);

        TextView clearEmail = (TextView) content.findViewById(R.id.profile_clear_email);
        TextView clearFax = (TextView) content.findViewById(R.id.profile_clear_fax);
        TextView clearCell = (TextView) content.findViewById(R.id.profile_clear_cell);
        // A layout may lack any of these clear buttons, hence each null check; all present buttons
        // share one listener.
        if (clearLinkedin != null)
            clearLinkedin.setOnClickListener(clearClickListener);
        if (clearTwitter != null)
            clearTwitter.setOnClickListener(clearClickListener);
        if (clearEmail != null)
            clearEmail.setOnClickListener(clearClickListener);
        if (clearFax != null)
            clearFax.setOnClickListener(clearClickListener);
        if (clearCell != null)
            clearCell.setOnClickListener(clearClickListener);
        // Restrict text size
        firstNameField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30) });
        lastNameField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30) });
        jobTitleField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(50) });
        faxField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(50) });
        cellPhoneField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(50) });
        mobilePhoneField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(50) });
        emailField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(255) });
        linkedInField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(254) });
        twitterField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(254) });
        introductionField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(254)});


        return content;
    }

    /**
     * Text watcher that marks its field with the field_max_length_reached error once the text
     * length reaches maxLength and clears the error below it; with a limit of 50, a 49-character
     * text has no error and a 50-character text has one. It is an inner class so it can call
     * getString.
     */
    public class MaxLengthWatcher implements TextWatcher {

        public int maxLength;
        public EditText editField;

        public MaxLengthWatcher(EditText field, int maxLength) {
            this.editField = field;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The length is read from the field rather than from the Editable argument; a null
            // field or text leaves the error untouched.
            if (editField != null && editField.getText() != null) {
                if (editField.getText().length() >= maxLength) {
                    editField.setError(getString(R.string.field_max_length_reached));
                } else {
                    editField.setError(null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds only when the connection reports being bound.
        if (dataManager.isBound()) {
            dataManager.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (dataManager != null) {
            // Unsubscribing both handles keeps the provider from calling the listeners for a view
            // that is gone.
            dataManager.getProvider().unsubscribe(thumbnailProgress);
            dataManager.getProvider().unsubscribe(personUpdateProgress);
        }
        super.onDestroyView();
    }

    @Override
    public void onServiceBound() {
    }

    /**
     * Validate form data before sending it to the server
     */
    public final boolean validateForm() {

        // Checks run in the order first name, last name, phone, email and stop at the first
        // failure, so only that field gets an error marker. For example, when both names are empty
        // and required, only the first name is flagged. Custom fields are checked only after all
        // standard ones pass.
        if (ViewStyler.isRequiredField("person", "firstName") &&
                !validateField(firstNameField)) {
            return false;
        }
        if (ViewStyler.isRequiredField("person", "lastName") &&
                !validateField(lastNameField)) {
            return false;
        }
        if (ViewStyler.isRequiredField("person", "phone") &&
                !validateField(mobilePhoneField)) {
            return false;
        }
        if (ViewStyler.isRequiredField("person", "email") &&
                !validateField(emailField)) {
            return false;
        }
        if (customViewBuilder != null) {
            return customViewBuilder.isFormValid();
        }
        return true;
    }

    /**
     * Handle logic of verifying text field against empty string
     */
    public final boolean validateField(TextView field) {
        // Empty text fails on the length check before the regex runs, and whitespace-only text
        // fails on the pattern; a passing field has any earlier error cleared.
        if (field.getText().length() == 0 || EMPTY_PATTERN.matcher(field.getText()).find()){
            field.setError(getString(R.string.required_field));
            return false;
        } else {
            field.setError(null);
            return true;
        }
    }


    public void setupDrillDownListeners() {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("PersonProfileEditFra setupDrillDownListeners()");

        // Each plain custom-field view gets its own NonGroupFieldClickListener; a null or empty
        // map means there is nothing to wire.
        Map<String, View> nonGroupFieldViewMap = customViewBuilder.fieldViews;

        if (nonGroupFieldViewMap == null || nonGroupFieldViewMap.size() == 0 ) {
            return;
        }

        for (View view : nonGroupFieldViewMap.values()) {
            view.setOnClickListener(new NonGroupFieldClickListener(this, view));
        }
    }

    public void setupGroupFieldListeners() {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("PersonProfileEditFra setupGroupFieldListeners()");

        // Views are grouped in lists under integer keys; every view in every list gets its own
        // PersonProfileGroupClickListener.
        Map<Integer, List<View>> groupFieldViewMap = customViewBuilder.tierViews;

        if (groupFieldViewMap == null || groupFieldViewMap.size() == 0 ) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("PersonProfileEditFra Nothing to add from custom fields for listeners ");
            return;
        }

        for (Map.Entry<Integer, List<View>> entry : groupFieldViewMap.entrySet()) {
            for (View view : entry.getValue()) {
                view.setOnClickListener(new PersonProfileGroupClickListener(this, view));
            }
        }
    }

    /**
     * Cached in the row's tag so a recycled convertView skips the findViewById lookups.
     */
    private static class SpinnerItemHolder {
        public TextView nameView;
        public FontIconTextView iconView;
    }

    /**
     * Puts a synthetic entry at position 0 in front of the data. getCount is the data size plus
     * one, getItem(0) is null, and getItem(n) is data element n-1; for data [A, B] the count is 3
     * and positions 1 and 2 give A and B. The resource id passed to super goes unused because both
     * view methods are overridden.
     */
    private abstract class SpinnerAdapterBase<T extends Object> extends ArrayAdapter<T> {

        public String label;

        public SpinnerAdapterBase(Context context, int ignored, List<T> data, String label, String groupName) {
            super(context, ignored, data);
            this.label = label;
        }

        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        public T getItem(int position) {
            return position == 0 ? null : super.getItem(position - 1);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            SpinnerItemHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.customer_edit_spinner_item_drop_down, null);
                holder = new SpinnerItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.spinner_item_name);
                holder.iconView = (FontIconTextView) convertView.findViewById(R.id.font_icon_item);
                convertView.setTag(holder);
            } else {
                holder = (SpinnerItemHolder) convertView.getTag();
            }

            // Make first item empty
            if (position == 0) {
                holder.iconView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                // Hiding the placeholder row keeps it out of the visible drop-down list.
                convertView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                convertView.setVisibility(View.VISIBLE);
            }

            // Show selected icon next to selected drop down item
            if (position != 0 && position == getSpinner().getSelectedItemPosition()) {
                // The check icon appears only for a real entry that is the selected position of
                // the spinner returned by getSpinner. This step overrides the icon visibility set
                // just above.
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }


            // Only real positions get text, and getItem shifts the position back by one into the
            // data list.
            if (position != 0) {
                T entry = getItem(position);
                holder.nameView.setText(entry.toString());
                holder.nameView.setTextColor(Color.BLACK);
            }
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.customer_edit_spinner_item, null);

                holder = new SpinnerItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.spinner_item_name);
                convertView.setTag(holder);
            } else {
                holder = (SpinnerItemHolder) convertView.getTag();
            }

            // The closed spinner shows "select" plus the label at position 0. It uses a freshly
            // inflated view instead of convertView, so the recycled holder's views are never
            // altered.
            if (position == 0) {
                String labelName = label;
                View v = getActivity().getLayoutInflater().inflate(R.layout.empty_spinner_item, parent, false);
                String selectMessage = getString(R.string.select) + " " + labelName;
                ((RobotoTextView) v.findViewById(R.id.spinner_item_name)).setText(selectMessage);
                return v;
            } else {
                T entry = getItem(position);
                holder.nameView.setText(entry.toString());
                holder.nameView.setTextColor(Color.BLACK);
                return convertView;
            }
        }

        /**
         * Lets each subclass name the spinner whose selection drives the check icon; the spinner
         * field must be assigned before the drop-down is drawn, as onCreateView does.
         */
        public abstract Spinner getSpinner();
    }

    /**
     * Same rows as the enable adapter, but the selection mark is read from assignmentSpinner.
     */
    private class AssigneeSpinnerAdapter extends EnableSpinnerAdapter {

        public AssigneeSpinnerAdapter(Context context, List<String> data, String name, String groupName) {
            super(context, data, name, groupName);
        }

        @Override
        public Spinner getSpinner() {
            return assignmentSpinner;
        }
    }

    private class EnableSpinnerAdapter extends SpinnerAdapterBase<String> {

        public EnableSpinnerAdapter(Context context, List<String> data, String name, String groupName) {
            super(context, 0, data, name, groupName);
        }

        @Override
        public Spinner getSpinner() {
            return enabledSpinner;
        }
    }

    @Override
    public void onRefresh() {
        // Browser callback that starts image capture with this fragment as the target and request
        // value 0.
        TicketHelper.startImageCapture(getFragmentManager(),this, 0);
    }

    @Override
    public void onCancel() {
        // Browser callback that starts video capture the same way.
        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onDismiss() {
        // Opens a file picker for any type, limited by the tier limit for the PERSON ticket type,
        // with the show-video flag set and this fragment as target.
        FilePickerDialog dialog = FilePickerDialog.newInstance("*/*", ViewStyler.getTierLimit(TicketType.PERSON.getRaw()));
        Bundle args = new Bundle();
        args.putBoolean("args_to_show_video", true);
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 0);
        SmartItUtils.showDialogReplacing(dialog, getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    @Override
    public void onConfirm() {
    }

    /**
     * Callback for a picked or captured file; it uploads the file as the person's thumbnail under
     * the login id and keeps the handle for unsubscription, and thumbnailListener receives the
     * result.
     */
    @Override
    public void onUriOpened(Uri fileUri, int tag) {
        Toast.makeText(getActivity(), "Sending...", Toast.LENGTH_LONG).show();
        thumbnailProgress = dataManager.getProvider().updateThumbnail(person.getLoginId(),
                fileUri, "person", thumbnailListener);
    }

    public void saveProfile() {
        // On failure nothing is sent; the error markers set by validateForm plus the toast below
        // tell the user why.
        if (validateForm()) {
            // The view switches to the progress state before the request is sent; it is not
            // switched back within this method.
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            // Picker views showing the label_none_set text, compared case-insensitively, are sent
            // as null rather than as that text; for example, a site view showing the none-set
            // label yields siteName null. An empty department text is sent as an empty string.
            PersonAllRequest.Builder builder = new PersonAllRequest.Builder()
            .firstName(firstNameField.getText().toString())
            .lastName(lastNameField.getText().toString())
            .jobTitle(jobTitleField.getText().toString())
            .companyName((companyValueView.getText().toString().equalsIgnoreCase(getString(R.string.label_none_set)))
                    ? null : companyValueView.getText().toString())
            .department((departmentValueView.getText().toString().equalsIgnoreCase(getString(R.string.label_none_set)))
                    ? null : departmentValueView.getText().toString())
            .siteName((siteValueView.getText().toString().equalsIgnoreCase(getString(R.string.label_none_set)))
                    ? null : siteValueView.getText().toString())
            .organization((organizationValueView.getText().toString().equalsIgnoreCase(getString(R.string.label_none_set)))
                            ? null : organizationValueView.getText().toString())
                    .email(emailField.getText().toString())
                    .phone(mobilePhoneField.getText().toString())
                    .cell(cellPhoneField.getText().toString())
                    .fax(faxField.getText().toString())
                    .introduction(introductionField.getText().toString())
                    .linkedIn(linkedInField.getText().toString())
                    .twitter(twitterField.getText().toString())
                    .customFields(customViewBuilder.modifiedValues);

            // Sent only after validation passes; updatePerson stores the progress handle.
            updatePerson(builder);

            // Hide keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            UiHelpers.showStringToast(this, R.string.missing_required_fields, getActivity());
        }
    }

    public void applyPickerResult(Bundle data, String listenerName) {
		// The foundation is read from "extraParams" before the switch, for every operation; the
		// company branch reads "extraCompany" instead. An unknown listener name changes nothing.
		Foundation foundation = (Foundation)data.get("extraParams");
        switch (listenerName) {
            case "changeSite": {
                siteValueView.setText(foundation.getName());
                break;
            }
            case "changeCompany": {
                Company company = (Company)data.get("extraCompany");
                companyValueView.setText(company.getName());
                break;
            }
            case "changeDepartment": {
                departmentValueView.setText(foundation.getName());
                break;
            }
            case "changeOrgnization": {
                organizationValueView.setText(foundation.getName());
                // Department is cleared only when a previous organization exists and differs,
                // ignoring case, from the picked one. For example, "A" to "B" clears it, but "A"
                // to "a" or a null previous organization keeps it.
                if (person.getOrganization() != null && !person.getOrganization().equalsIgnoreCase(foundation.getName())) {
                    departmentValueView.setText("");
                }
                // Storing the new organization makes the next pick compare against it instead of
                // the value loaded at start.
                person.setOrganization(foundation.getName());
                break;
            }
        }
    }

    /**
     * Builds the request and submits it for this person's login id; personUpdateListener receives
     * the response, and the handle is kept for onDestroyView.
     */
    public void updatePerson(PersonAllRequest.Builder builder) {
        personUpdateProgress = dataManager.getProvider().updatePersonAll(
                personUpdateListener, builder.build(),
                person.getLoginId());
    }

    public final void showFieldEditor(View v, String tag) {
        // The view's tag is expected to be a Bundle, possibly holding "custom_field" metadata for
        // a custom field.
        Bundle data = (Bundle) v.getTag();
        Bundle args;
        if (data != null) {
            CustomFieldMetadata metadata = (CustomFieldMetadata)
                    data.getSerializable("custom_field");

            if (metadata != null) {
                // Unsaved edits in modifiedValues take priority over the loaded fieldValues, so
                // the editor opens on the latest value; this writes into the tag Bundle itself
                // before it is copied.
                Object currentValue = customViewBuilder.modifiedValues.get(metadata.getName());
                if (currentValue == null) {
                    currentValue = customViewBuilder.fieldValues.get(metadata.getName());
                }
                if (currentValue != null) {
                    data.putString("extraCurrentVal", currentValue.toString());
                }
            }

            args = new Bundle(data);

        } else {
            args = new Bundle();
        }
        // Every launch is marked as a group_field edit, whether or not the tag held data.
        args.putString("extraEditOperationType", "group_field");

        // Tablets show the editor as a dialog tagged with the given tag. Phones start it as an
        // activity with request code 60301, the same code onActivityResult matches.
        if (SmartItUtils.isTablet(getActivity())) {
            DialogFragment fragment = TicketUpdateBaseActivity.createFragment(args);
            fragment.setArguments(args);
            fragment.show(getFragmentManager(), tag);
        } else {
            Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 60301);
        }
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("PersonProfileEditFra Launch the fragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle resultData;

        // Request 101 passes a successful result to FilePickerDialog's Dropbox handler with tag 0
        // and this fragment.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                FilePickerDialog.handleDropboxResult(data, 0, this);
            }
        } else if (requestCode == 60301) {
            // A result is applied only when it is OK and carries "extraOperation", whose value
            // chooses the branch in applyPickerResult.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("extraOperation")) {
                String listenerName = data.getExtras().getString("extraOperation");
                resultData = data.getExtras();
                applyPickerResult(resultData, listenerName);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handled by SmartItUtils first. The superclass sees only those it does
        // not handle.
        boolean handled = SmartItUtils.handlePermissionResult(requestCode, grantResults, getActivity(), this);
        if (!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // Hands the saved state and the custom-field builder to ViewStyler, so customViewBuilder
        // must already be built.
        ViewStyler.handleCustomFieldResult(getActivity(), savedInstanceState, customViewBuilder );
    }

    /**
     * Returns the same field as getCellPhoneField; showFieldEditorFor behaves the same as
     * openFieldEditor.
     */
    public static EditText getCellField(PersonProfileEditFragment fragment) { return fragment.cellPhoneField; }
    public static void showFieldEditorFor(PersonProfileEditFragment fragment, View v, String tag) { fragment.showFieldEditor(v, tag); }
}
