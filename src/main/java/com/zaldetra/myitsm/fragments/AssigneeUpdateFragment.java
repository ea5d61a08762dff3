/*
 * Lets the user pick who a ticket or knowledge article is assigned to. The pick can be an
 * assignee, manager or coordinator, depending on the edit type, and can also be the whole support
 * group. onCreate reads the intent extras. onCreateView works out the company context and role,
 * fills three cascading selectors (company, then organization, then support group) and wires the
 * auto-assign and assign-to-me checkboxes. Each selection change calls searchAssignees, which
 * sends a SearchItemsRequest with assigneeListener. showAssignees turns a result array into a
 * deduplicated list with an optional group row and a preselected entry. markDirty decides whether
 * Save is enabled, and save returns the choice to the activity in a Bundle.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CompanyAutoCompleteTextView;
import com.zaldetra.myitsm.components.OrganizationAutoCompleteTextView;
import com.zaldetra.myitsm.components.SupportGroupAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.SupportGroupPersonResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.adapters.AssigneeAdapter;
import app.SessionState;
import app.ui.listeners.AssigneeSelectionCallback;
import app.ui.listeners.AssigneeUpdateHandler;
import app.ui.listeners.AssigneePersonsListener;
import app.ui.listeners.AssigneeSearchListener;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives the data-service binding callback and the selection and clear callbacks of all three
 * autocomplete fields.
 */
public class AssigneeUpdateFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback,
		CompanyAutoCompleteTextView.CompanyAutoCompleteListener,
		OrganizationAutoCompleteTextView.OrganizationListener,
		SupportGroupAutoCompleteTextView.OnSupportGroupSelectedListener {
	public static final String TAG = AssigneeUpdateFragment.class.getName();

	/**
	 * Bundle key under which the current assignees list is saved and restored.
	 */
	private static final String SAVED_ASSIGNEES = "savedAssignees";

	/**
	 * Replaced by a new adapter on every showAssignees call and null until the first result
	 * arrives, which is why most methods check it for null.
	 */
	public AssigneeAdapter assigneeAdapter;

	/**
	 * When true, save returns the auto-assign marker instead of a person, and the manual selection
	 * layout is hidden.
	 */
	public boolean autoAssign = false;

	/**
	 * When true, each search is narrowed to the signed-in user's login id, and the selectors are
	 * forced to "all".
	 */
	public boolean assignToMe = false;

	/**
	 * Recomputed in filterAssigneeList: true sends the query to the server, false filters the
	 * loaded list locally.
	 */
	public boolean typeAheadSearch = false;

	/**
	 * Handler on the main looper, constructed with this fragment.
	 */
	public final Handler handler = new AssigneeUpdateHandler(this, Looper.getMainLooper());

	/**
	 * Latest search request, kept so it can be unsubscribed before a new search is sent and in
	 * onDestroy.
	 */
	public InProgress<SupportGroupPersonResponse[]> assigneeRequest;

	/**
	 * Created and bound in onAttach; searches run only once the connection is bound.
	 */
	public DataServiceConnection serviceHelper;

	/**
	 * Null when editing a knowledge article.
	 */
	public TicketItem ticketItem;

	/**
	 * Loaded only for tasks whose assignee has no login id; supplies the company through its
	 * customer.
	 */
	public TicketItem parentTicketItem;

	public KnowledgeArticle knowledgeArticle;

	public ViewGroup assignmentLayout;

	/** Person that was assigned at the time of opening this blade. */
	public Person assignedPerson;

	/**
	 * Group the ticket currently has for the edited role; markDirty compares the selection against
	 * it to decide whether anything changed.
	 */
	public SupportGroup ticketSupportGroup;

	/**
	 * Current group filter for searches; its id is sent as the support group id.
	 */
	public SupportGroup selectedSupportGroup;

	/**
	 * Each saved* field holds the previous selection while assign-to-me, or an empty ticket group,
	 * replaces it with "all"; the unchecked branch restores them.
	 */
	public SupportGroup savedSupportGroup;

	/**
	 * Person to preselect in the list; starts as a clone of assignedPerson, and a new group
	 * selection resets it to one.
	 */
	public Person selectedPerson;

	/**
	 * When true, markDirty enables Save at once; every handler in this file sets it back to false.
	 */
	public boolean needsRefresh;

	public CompanyAutoCompleteTextView companyAutocomplete;

	public OrganizationAutoCompleteTextView organizationAutocomplete;

	public SupportGroupAutoCompleteTextView supportGroupAutocomplete;

	public SupportOrganization selectedOrganization;

	public SupportOrganization savedOrganization;

	public Company selectedCompany;

	public Company savedCompany;

	/**
	 * Current query text; assign-to-me sets it to the user's full name, and unchecking clears it.
	 */
	public String searchText;

	public ListView assigneeListView;

	/**
	 * Role sent with every search and given to the selectors; it stays null for ticket type and
	 * edit type pairs the mapping in onCreateView does not match.
	 */
	public String assigneeRole;

	/**
	 * These company names are context passed unchanged to all three selectors and to every search
	 * request.
	 */
	public String customerCompanyName;

	public String primaryCompanyName;

	public String locationCompanyName;

	public String ownerCompanyName;

	public String authorCompanyName;

	public TextView searchResultMessage;

	// checkbox elements

	public CheckBox assignCheckBox;

	public CheckBox assignToMeCheckBox;

	public TextView autoAssignDescription;

	/**
	 * Localized "select" label; markDirty treats a selected row with this name as no choice.
	 */
	public String selectPlaceholder;

	/**
	 * Fragment-owned list handed to the adapter; searches clear and refill it, and it is saved and
	 * restored with the instance state.
	 */
	public ArrayList<Person> assignees;

	/** Entry shown at the top of the list to assign the ticket to the whole group. */
	public final Person placeholderPerson;

	/**
	 * The default edit type is "assignee", and the placeholder is created here so the final field
	 * exists before onCreate names it.
	 */
	public AssigneeUpdateFragment() {
		editOperationType = "assignee";
		assignees = new ArrayList<>();
		placeholderPerson = new Person();
	}

	/**
	 * The null and bound checks keep a repeated attach from creating or binding a second
	 * connection.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (serviceHelper == null) {
			serviceHelper = new DataServiceConnection(activity, this);
		}

		if (!serviceHelper.isBound()) {
			serviceHelper.bind();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setRetainInstance keeps this instance, and its selection fields, when the activity is
		// recreated; onCreateView relies on this when state is restored.
		setHasOptionsMenu(true);
		setRetainInstance(true);

		typeAheadSearch = false;

		selectPlaceholder = getResources().getString(R.string.dialog_select_with_hyphen);
		// Until showAssignees renames it to the group label, the placeholder carries the "select"
		// label that markDirty checks for.
		placeholderPerson.setFullName(selectPlaceholder);
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {

			ticketId = extras.getString("extraId");
			ticketType = extras.getString("extraType");
			// Knowledge articles arrive as a plain Serializable, and tickets through
			// IntentDataHelper.
			if ("knowledge".equals(ticketType)) {
				knowledgeArticle = (KnowledgeArticle) extras.getSerializable("extraParams");
				primaryCompanyName = extras.getString("primaryCompany");
			} else {
				ticketItem = (TicketItem) IntentDataHelper.get(extras, "extraParams");
				// a task without an assignee takes its company from the parent ticket
				if (ticketType.equalsIgnoreCase(TicketType.TASK.toString()) && (ticketItem.getAssignee() == null || ticketItem.getAssignee().getLoginId() == null)) {
					parentTicketItem = (TicketItem) IntentDataHelper.get(extras, "parent_ticket_item");
					if (parentTicketItem != null) {
						parentTicketType = extras.getString("parent_ticket_type");
					}
				}
			}

			// Every flag defaults to false and the edit type to "assignee" when the extra is
			// absent.
			isNewTicket = extras.getBoolean("extraIsNewTicket", false);

			editOperationType = extras.getString("extraEditOperationType",
					"assignee");
			assignedPerson = (Person) IntentDataHelper.get(extras, "extraPerson");
			autoAssign = extras.getBoolean("extraIsAutoAssign", false);
			assignToMe = extras.getBoolean("extraIsAssignToMe", false);
		}

		// On restore, the assignees list from the saved state replaces the empty list made by the
		// constructor.
		if (savedInstanceState != null) {
			assignees = (ArrayList<Person>) savedInstanceState.getSerializable(SAVED_ASSIGNEES);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.assignee_update_layout, null, false);

		assignmentLayout = (ViewGroup) root.findViewById(R.id.assignmentLayout);
		autoAssignDescription = (TextView) root.findViewById(R.id.autoAssignDescTextView);

		Person customer = null;
		Company company = null;

		if (ticketItem != null) {

			// Picks the group and current person for the edited role: assignee uses the support
			// group, manager the manager group, coordinator the coordinator group. If the matching
			// group is null, assignedPerson keeps the value read from the extras.
			if (ticketItem.getSupportGroup() != null && editOperationType.equals("assignee")) {
				ticketSupportGroup = ticketItem.getSupportGroup();
				assignedPerson = ticketItem.getAssignee();
			} else if (ticketItem.getManagerGroup() != null && editOperationType.equals("manager")) {
				ticketSupportGroup = ticketItem.getManagerGroup();
				assignedPerson = ticketItem.getManager();
			} else if (ticketItem.getCoordinatorGroup() != null && editOperationType.equals("coordinator")) {
				ticketSupportGroup = ticketItem.getCoordinatorGroup();
				assignedPerson = ticketItem.getCoordinator();
			}

			// Customer and company are taken for every ticket; the checks below decide which of
			// them seeds the selectors.
			customer = ticketItem.getCustomer();
			company = ticketItem.getCompany();
			if (ticketItem.getLocationCompany() != null) {
				locationCompanyName = ticketItem.getLocationCompany().getName();
			} else {
				// change, problem and known error tickets fall back to the ticket company
				if (("change".equals(ticketType) || "problem".equals(ticketType) || "knownerror".equals(ticketType)) && ticketItem.getCompany() != null) {
					locationCompanyName = ticketItem.getCompany().getName();
				}
			}

		}

		// For tasks, the parent's customer company replaces the task's own company.
		if (TicketType.TASK.getRaw().equals(ticketType)) {
			if (parentTicketItem != null && parentTicketItem.getCustomer() != null) {
				company = parentTicketItem.getCustomer().getCompany();
			}
		}

		// For knowledge articles, the company comes from the author, the location company is
		// cleared, and the customer is nulled, so the customer branch below never runs for
		// articles.
		if (knowledgeArticle != null) {
			if (knowledgeArticle.getAuthor() != null) {
				company = knowledgeArticle.getAuthor().getCompany();
			}
			locationCompanyName = null;
			ticketSupportGroup = knowledgeArticle.getSupportGroup();

			// owner company comes from the owner's default support group, else from the owner's company
			ownerCompanyName = null;
			if (knowledgeArticle != null && knowledgeArticle.getOwner() != null) {
				SupportGroup group = knowledgeArticle.getOwner().getDefaultSupportGroup();
				if (group != null && group.getCompany() != null && !TextUtils.isEmpty(group.getCompany().getName())) {
					ownerCompanyName = group.getCompany().getName();
				} else if (knowledgeArticle.getOwner().getCompany() != null && !TextUtils.isEmpty(knowledgeArticle.getOwner().getCompany().getName())) {
					ownerCompanyName = knowledgeArticle.getOwner().getCompany().getName();
				}
			}

			// For articles, company is by now the author's company or null, so the author context
			// stays null when there is no author.
			if (company != null) {
				authorCompanyName = company.getName();
			}

			customer = null;
		}

		// Maps ticket type and edit type to a role. For example, workorder with manager gives
		// workordermanager, and change with any other edit type gives changecoordinator. Problem
		// and known error map only for coordinator, and knowledge only for assignee; anything else
		// leaves the role null.
		if ("workorder".equals(ticketType)) {
			if (editOperationType.equals("manager")) {
				assigneeRole = "workordermanager";
			} else {
				assigneeRole = "workorderassignee";
			}
		} else if ("change".equals(ticketType)) {
			if (editOperationType.equals("manager")) {
				assigneeRole = "changemanager";
			} else {
				assigneeRole = "changecoordinator";
			}
		} else if (("problem".equals(ticketType) || "knownerror".equals(ticketType)) &&
				(editOperationType.equals("coordinator"))) {
			assigneeRole = "problemcoordinator";
		} else if ("knowledge".equals(ticketType) && editOperationType.equals("assignee")) {
			assigneeRole = "knowledgeassignee";
		}

		companyAutocomplete = (CompanyAutoCompleteTextView) root.findViewById(R.id.companyAutocomplete);
		organizationAutocomplete = (OrganizationAutoCompleteTextView) root.findViewById(R.id.organizationAutocomplete);
		supportGroupAutocomplete = (SupportGroupAutoCompleteTextView) root.findViewById(R.id.supportGroupAutocomplete);

		// The fragment receives selection and clear events from all three selectors.
		companyAutocomplete.setCompanyAutoCompleteListener(this);
		organizationAutocomplete.setOrganizationAutoCompleteListener(this);
		supportGroupAutocomplete.setSupportGroupAutoCompleteListener(this);

		companyAutocomplete.setLoadingIndicator((ProgressBar) root.findViewById(R.id.company_loading_indicator));
		companyAutocomplete.setLoadingIndicator((ProgressBar) root.findViewById(R.id.org_loading_indicator));
		supportGroupAutocomplete.setLoadingIndicator((ProgressBar) root
				.findViewById(R.id.pb_loading_indicator));

		assigneeListView = (ListView) root.findViewById(R.id.assigneeListView);

		searchResultMessage = (TextView) root.findViewById(R.id.search_result_message);

		final SearchView searchView = (SearchView) root.findViewById(R.id.searchAssignee);

		// when restoring from saved instance state, reuse the selected company
		if (savedInstanceState == null) {
			// An explicit company takes precedence over the customer. The customer supplies both
			// the company and the organization, and the organization also carries the company
			// name.
			if (company != null) {

				selectedCompany = company;
				companyAutocomplete.setText(company.getName());

				// use the extracted company to populate the org and support group selectors
				organizationAutocomplete.setCompany(company);

				supportGroupAutocomplete.setCompany(company);
				customerCompanyName = selectedCompany.getName();

			} else if (customer != null) {

				selectedCompany = customer.getCompany();
				selectedOrganization = new SupportOrganization(customer.getOrganization());
				if (customer.getCompany() != null) {
					companyAutocomplete.setText(customer.getCompany().getName());
					selectedOrganization.setCompanyName(customer.getCompany().getName());
					customerCompanyName = customer.getCompany().getName();
				}

				organizationAutocomplete.setCompany(customer.getCompany());
				supportGroupAutocomplete.setOrganization(selectedOrganization);
				supportGroupAutocomplete.setCompany(customer.getCompany());

			} else {

				organizationAutocomplete.setCompany(null);
				supportGroupAutocomplete.setOrganization(null);
				supportGroupAutocomplete.setCompany(null);

				selectedCompany = null;
				customerCompanyName = null;
			}
		} else {

			// On restore, the retained selectedCompany scopes the organization and group
			// selectors, and the customer company context is dropped.
			organizationAutocomplete.setCompany(selectedCompany);
			supportGroupAutocomplete.setCompany(selectedCompany);
			customerCompanyName = null;
		}

		// All three selectors get the same company context, role and ticket, so their suggestions
		// match what searchAssignees will query.
		supportGroupAutocomplete.setCustomerCompany(customerCompanyName);
		supportGroupAutocomplete.setLocationCompany(locationCompanyName);
		supportGroupAutocomplete.setAssigneRole(assigneeRole);
		supportGroupAutocomplete.setOwnerCompany(ownerCompanyName);
		supportGroupAutocomplete.setPrimaryCompany(primaryCompanyName);
		supportGroupAutocomplete.setAuthorCompany(authorCompanyName);
		supportGroupAutocomplete.setFromAssigneeBlade(true);

		organizationAutocomplete.setCustomerCompany(customerCompanyName);
		organizationAutocomplete.setLocationCompany(locationCompanyName);
		organizationAutocomplete.setAssigneeRole(assigneeRole);
		organizationAutocomplete.setOwnerCompany(ownerCompanyName);
		organizationAutocomplete.setPrimaryCompany(primaryCompanyName);
		organizationAutocomplete.setAuthorCompany(authorCompanyName);
		organizationAutocomplete.setFromAssigneeBlade(true);

		companyAutocomplete.setCustomerCompany(customerCompanyName);
		companyAutocomplete.setLocationCompany(locationCompanyName);
		companyAutocomplete.setAssigneeRole(assigneeRole);
		companyAutocomplete.setOwnerCompany(ownerCompanyName);
		companyAutocomplete.setPrimaryCompany(primaryCompanyName);
		companyAutocomplete.setAuthorCompany(authorCompanyName);
		companyAutocomplete.setSearchType("assigneeSupportCompany");
		companyAutocomplete.setFromAssigneeBlade(true);
		companyAutocomplete.setTicketItem(ticketItem);
		organizationAutocomplete.setTicketItem(ticketItem);
		supportGroupAutocomplete.setTicketItem(ticketItem);

		// A named ticket group overrides the company and organization chosen above and fills all
		// three fields. When there is no group at all, organization and group start as "all", and
		// the previous values are stashed.
		if (savedInstanceState == null && ticketSupportGroup != null && ticketSupportGroup.getName() != null) {

			selectedCompany = ticketSupportGroup.getCompany();
			selectedOrganization = new SupportOrganization(ticketSupportGroup.getOrganization());
			if (ticketSupportGroup.getCompany() != null) {
				companyAutocomplete.setText(ticketSupportGroup.getCompany().getName());
				selectedOrganization.setCompanyName(ticketSupportGroup.getCompany().getName());
			}

			organizationAutocomplete.setCompany(ticketSupportGroup.getCompany());
			organizationAutocomplete.setText(ticketSupportGroup.getOrganization());
			supportGroupAutocomplete.setCompany(ticketSupportGroup.getCompany());
			supportGroupAutocomplete.setOrganization(selectedOrganization);
			supportGroupAutocomplete.setText(ticketSupportGroup.getName());
		} else if (savedInstanceState == null && ticketSupportGroup == null) {

			savedOrganization = selectedOrganization;
			selectedOrganization = new SupportOrganization(getResources().getString(R.string.all));
			savedSupportGroup = selectedSupportGroup;
			selectedSupportGroup = new SupportGroup(getResources().getString(R.string.all));
			resetSelectionTexts();
		}

		// Runs after the initial texts are set, for all three selectors.
		companyAutocomplete.updateClearButton();
		companyAutocomplete.attachTextWatcher();
		organizationAutocomplete.updateClearButton();
		organizationAutocomplete.attachTextWatcher();
		supportGroupAutocomplete.updateClearButton();
		supportGroupAutocomplete.attachTextWatcher();

		assignCheckBox = (CheckBox) root.findViewById(R.id.assignCheckBox);
		assignToMeCheckBox = (CheckBox) root.findViewById(R.id.assigntoMeCheckBox);

		// Checking stashes the three selections, sets each to "all", and puts the user's full name
		// in the query. Unchecking restores the stashed selections and clears the query.
		assignToMeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

			assignToMe = isChecked;
			if (isChecked) {
				savedCompany = selectedCompany;
				selectedCompany = new Company(getResources().getString(R.string.all));
				savedOrganization = selectedOrganization;
				selectedOrganization = new SupportOrganization(getResources().getString(R.string.all));
				savedSupportGroup = selectedSupportGroup;
				selectedSupportGroup = new SupportGroup(getResources().getString(R.string.all));
				resetSelectionTexts();

				searchText = MyITSMApplication.settings.getFullName();
				searchView.setQuery(searchText, false);

			} else {
				selectedCompany = savedCompany;
				savedCompany = null;
				selectedOrganization = savedOrganization;
				savedOrganization = null;
				selectedSupportGroup = savedSupportGroup;
				savedSupportGroup = null;
				resetSelectionTexts();

				searchText = "";
				searchView.setQuery(searchText, false);

			}
			needsRefresh = false;
			updateSaveButton();
		});

		// Checking hides the manual layout and the assign-to-me box. Unchecking shows them again,
		// using the same visibility rule as the initial setup below.
		assignCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

			autoAssign = isChecked;

			if (isChecked) {

				autoAssignDescription.setVisibility(View.VISIBLE);
				assignmentLayout.setVisibility(View.GONE);
				assignToMeCheckBox.setVisibility(View.GONE);
			} else {

				autoAssignDescription.setVisibility(View.GONE);
				assignmentLayout.setVisibility(View.VISIBLE);
				assignToMeCheckBox.setChecked(assignToMe);
				assignToMeCheckBox.setVisibility(!autoAssign && (isNewTicket || (canSelfAssign())) ? View.VISIBLE : View.GONE);
			}
			needsRefresh = false;
			updateSaveButton();
		});

		// Called after the listener is attached, so an initial true state fires it and applies the
		// hidden layout.
		assignCheckBox.setChecked(autoAssign);

		if (!autoAssign) {

			// Assign-to-me shows for new tickets or when self-assignment is permitted. Otherwise
			// it shows unless the current assignee's login equals the signed-in user's login,
			// compared ignoring case.
			if (isNewTicket || (canSelfAssign())) {
				assignToMeCheckBox.setVisibility(View.VISIBLE);
				assignToMeCheckBox.setChecked(assignToMe);

			} else {

				boolean allowAssign = true;

				// check if the self assignment conditions are fulfilled for existing tickets
				if (ticketItem != null && ticketItem.getAssignee() != null && ticketItem.getAssignee().getLoginId() != null) {
					allowAssign = !ticketItem.getAssignee().getLoginId().equalsIgnoreCase(MyITSMApplication.settings.getLoginId());
				} else if (knowledgeArticle != null && knowledgeArticle.getAssignee() != null && knowledgeArticle.getAssignee().getLoginId() != null) {
					allowAssign = !knowledgeArticle.getAssignee().getLoginId().equalsIgnoreCase(MyITSMApplication.settings.getLoginId());
				}

				// various conditions to evaluate the visibility of the checkbox
				if (allowAssign) {
					assignToMeCheckBox.setVisibility(View.VISIBLE);
					assignToMeCheckBox.setChecked(assignToMe);
				} else {
					assignToMeCheckBox.setVisibility(View.GONE);
				}
			}

		} else {
			assignToMeCheckBox.setVisibility(View.GONE);
		}

		// Auto-assign is never offered when editing the requested-for person.
		if (editOperationType != null && editOperationType.equals("requestedFor")) {
			assignCheckBox.setVisibility(View.GONE);
		}

		// Without a restored selection, the ticket's group becomes the initial search filter.
		if (savedInstanceState == null && selectedSupportGroup == null) {
			selectedSupportGroup = ticketSupportGroup;
		}

		// A clone, so later changes to selectedPerson leave assignedPerson untouched; if cloning
		// is unsupported, both share one instance.
		if (selectedPerson == null && assignedPerson != null) {
			try {
				selectedPerson = (Person) assignedPerson.clone();
			} catch (CloneNotSupportedException e) {
				selectedPerson = assignedPerson;
			}
		}

		if (searchText != null) {
			searchView.setQuery(searchText, false);
		} else {
			searchView.setQuery("", false);
		}

		searchView.setOnQueryTextListener(new AssigneeSearchListener(this));

		// Searches at once only if the service is already bound; otherwise onServiceBound starts
		// the first search.
		if (serviceHelper != null && serviceHelper.isBound()) {
			if (assignToMe)
				searchAssignees(SessionState.getInstance().person.getFullName());
			else
				searchAssignees(null);
		}

		return root;
	}

	public final AssigneeAdapter.SelectionListener adapterListener =
			new AssigneeSelectionCallback(this);

	/**
	 * Copies the selected names into the three fields, using an empty string for any null
	 * selection.
	 */
	public final void resetSelectionTexts() {
		companyAutocomplete.setText(selectedCompany != null ? selectedCompany.getName() : "");
		organizationAutocomplete.setText(selectedOrganization != null ? selectedOrganization.getName() : "");
		supportGroupAutocomplete.setText(selectedSupportGroup != null ? selectedSupportGroup.getName() : "");
	}

	@Override
	public View createContentView() {
		return null;
	}

	/**
	 * The Save action is titled "Assign" except when editing the requested-for person, and the
	 * icons are tinted to the action bar text colour.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_edit, menu);

		MenuItem item = menu.findItem(R.id.action_save);
		if (item != null && editOperationType != null) {
			// the Save button reads "Assign" unless the requested-for person is edited
			if (!editOperationType.equals("requestedFor")) {
				item.setTitle(R.string.label_assign);
			}
		}

		MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save returns true; cancel finishes the activity and then returns false.
		switch (item.getItemId()) {
		case R.id.action_save:
			save();
			return true;
		case R.id.action_cancel:
			finishWithCancel();
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The Save enabled state comes from saveEnabled, which markDirty sets before invalidating the
	 * menu.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.action_save);
		item.setEnabled(saveEnabled);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(SAVED_ASSIGNEES, assignees);
	}

	/**
	 * Starts the first search once binding completes, narrowed to the user's full name when
	 * assign-to-me is on.
	 */
	@Override
	public void onServiceBound() {

		if (assignToMe)
			searchAssignees(MyITSMApplication.settings.getFullName());
		else
			searchAssignees(null);
	}

	/**
	 * Cancels the pending search and releases the connection before the fragment goes away.
	 */
	@Override
	public void onDestroy() {
		if (serviceHelper.isBound()) {

			serviceHelper.getProvider().unsubscribe(assigneeRequest);
			serviceHelper.unbind();
		}
		super.onDestroy();
	}

	/**
	 * With auto-assign on, the Bundle holds only the flag and the "autoAssign" marker. Otherwise
	 * the selected person goes under both person keys, except for the group placeholder row, where
	 * only the group is sent. A group without an id falls back to the person's first support
	 * group. When no row is selected, the Bundle is returned empty.
	 */
	@Override
	public void save() {

		Bundle data = new Bundle();

		if (assignCheckBox.isChecked()) {

			data.putBoolean("extraIsAutoAssign", true);
			data.putSerializable("extraParams", "autoAssign");
		} else {

			Person selectedAssignee = (Person) assigneeAdapter.getItem(assigneeAdapter.selectedPosition);
			if (selectedAssignee != null) {

				if (!selectedAssignee.getFullName().equals(placeholderPerson.getFullName())) {
					IntentDataHelper.put(data, selectedAssignee, "extraPerson");
					IntentDataHelper.put(data, selectedAssignee, "extraParams");
				}
				SupportGroup supportGroup = selectedSupportGroup;
				if (supportGroup == null || supportGroup.getId() == null) {
					ArrayList<SupportGroup> supportGroups = selectedAssignee.getSupportGroups();
					if (supportGroups != null && !supportGroups.isEmpty()) {
						supportGroup = supportGroups.get(0);
					}
				}

				IntentDataHelper.put(data, supportGroup, "extraSupportGroup");

				if (selectedCompany != null)
					data.putSerializable("extraCompany", selectedCompany);
			}
		}

		finishWithResult(data, true);
	}

	/**
	 * Returns RESULT_CANCELED with no data and always returns true.
	 */
	public boolean finishWithCancel() {

		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
		return true;
	}

	/**
	 * Filters the loaded assignees by the search text, or searches the server
	 * when the selected group has more members than were loaded.
	 */
	public final void filterAssigneeList() {
		if (SmartItUtils.enabled) {
			SmartItUtils.logger.info("{},  filterAssigneeList() doTypeAheadSearchForAssignees={}", TAG, typeAheadSearch);
		}

		showResultMessage(0);

		// Server search is the default. The selected group's hasMoreElements value replaces it
		// when present, and a missing company forces local filtering. For example, a group
		// reporting false filters the loaded list by the query.
		typeAheadSearch = true;
		if (selectedSupportGroup != null && selectedSupportGroup.hasMoreElements() != null) {
			typeAheadSearch = selectedSupportGroup.hasMoreElements();
		}
		if (selectedCompany==null) {
			typeAheadSearch = false;
		}

		// filter locally unless a server search is needed
		if (!typeAheadSearch) {
			if (assigneeAdapter != null) {
				// set the adapters persons to the last query results before using it for filtering
				assigneeAdapter.setPersons(assignees);
				assigneeAdapter.filter.filter(searchText);
			}
		} else {
			// Server queries are sent only for an empty query or one of at least three characters;
			// typing "ab" sends nothing.
			if (TextUtils.isEmpty(searchText) || searchText.length() >= 3) {
				searchAssignees(searchText);
			}
		}
	}

	public final DataListener<SupportGroupPersonResponse[]> assigneeListener =
			new AssigneePersonsListener(this);

	/**
	 * Chooses an access mapping from the ticket type and edit type and returns its write
	 * permission. Change assignees are checked against the coordinator mapping. Knowledge articles
	 * use the article's own mappings. Any other edit type, such as requestedFor, returns false.
	 */
	public final boolean canSelfAssign() {

		boolean canSelfAssign = false;
		if ("knowledge".equals(ticketType)) {
			canSelfAssign = AccessMapping.hasWritePermissionDefaultYes(knowledgeArticle.getAccessMappings(),
					AccessMappingId.ASSIGNEE_SELF_ASSIGNMENT);
		} else if (editOperationType.equalsIgnoreCase("assignee")) {

			// special case for change assignee self assignment
			if ("change".equalsIgnoreCase(ticketType)) {
				canSelfAssign = AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(),
						AccessMappingId.COORDINATOR_SELF_ASSIGNMENT);
			} else {
				canSelfAssign = AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(),
						AccessMappingId.ASSIGNEE_SELF_ASSIGNMENT);
			}
		} else if (editOperationType.equalsIgnoreCase("manager")) {
			canSelfAssign = AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(),
					AccessMappingId.MANAGER_SELF_ASSIGNMENT);
		} else if (editOperationType.equalsIgnoreCase("coordinator")) {
			canSelfAssign = AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(),
					AccessMappingId.COORDINATOR_SELF_ASSIGNMENT);
		}
		return canSelfAssign;

	}

	@Override
	public void clearSupportGroup() {

		// Empties the group filter and the list but sends no new search.
		selectedSupportGroup = null;
		assignees.clear();
		if (assigneeAdapter != null) {
			assigneeAdapter.setPersons(assignees);
			assigneeAdapter.notifyDataSetChanged();
		}
		needsRefresh = false;
		updateSaveButton();
	}

	/**
	 * Save is enabled at once if auto-assign is checked or needsRefresh is set. Otherwise a real
	 * selection and a group are needed, either selected or the person's first group. In a
	 * different group, any selection enables Save. In the ticket's own group, only a person other
	 * than assignedPerson does. Example: ticket in group Net assigned to A; picking A keeps Save
	 * off, and picking B enables it.
	 */
	@Override
	public void markDirty() {

		saveEnabled = false;

		String selectedAssignee = "";

		if (assignCheckBox.isChecked() || needsRefresh) {
			saveEnabled = true;
			getActivity().invalidateOptionsMenu();
			return;
		}

		if (assigneeAdapter != null && assigneeAdapter.getItem(assigneeAdapter.selectedPosition) != null) {
			selectedAssignee = ((Person) assigneeAdapter.getItem(assigneeAdapter.selectedPosition)).getFullName();
			// The group placeholder row is compared by the group's name, so it counts as a change
			// when it differs from the assigned person's name.
			if (selectedAssignee.equals(placeholderPerson.getFullName())) {
				selectedAssignee = selectedSupportGroup.getName();
			}
		}

		// A local copy, so the fallback to the person's first group never changes the field.
		SupportGroup selectedSupportGroup = this.selectedSupportGroup;
		ArrayList<SupportGroup> supportGroups = null;
		if (selectedSupportGroup == null && selectedPerson != null) {
			supportGroups = selectedPerson.getSupportGroups();
			if (supportGroups != null && !supportGroups.isEmpty()) {
				selectedSupportGroup = supportGroups.get(0);
			}
		}

		if (selectedAssignee.equals(selectPlaceholder) || selectedSupportGroup == null) {
			getActivity().invalidateOptionsMenu();
			return;
		}

		if (ticketSupportGroup == null || ticketSupportGroup.getName() == null ||
				selectedSupportGroup.getName() == null ||
				!selectedSupportGroup.getName().equals(ticketSupportGroup.getName())) {
			if (!selectedAssignee.isEmpty()) {
				saveEnabled = true;
			}
		} else {
			if (!selectedAssignee.isEmpty()) {
				if (assignedPerson == null || !selectedAssignee.equals(assignedPerson.getFullName())) {
					saveEnabled = true;
				}
			}
		}
		getActivity().invalidateOptionsMenu();
	}

	//
	// CompanyAutoCompleteTextView.CompanyAutoCompleteListener
	//

	@Override
	public void onCompanySelected(Company company) {
		// Re-selecting a company with the same name is ignored, and a null company does nothing. A
		// new company resets organization and group to "all", empties the list and searches again.
		if (company != null && selectedCompany != null && company.getName() != null && company.getName().equals(selectedCompany.getName())) {
			return;
		}

		if (company != null) {

			selectedCompany = company;
			companyAutocomplete.reset();
			companyAutocomplete.setText(selectedCompany.getName());
			companyAutocomplete.updateClearButton();
			selectedOrganization = new SupportOrganization(getResources().getString(R.string.all));
			organizationAutocomplete.setCompany(selectedCompany);
			organizationAutocomplete.setText(selectedOrganization.getName());
			selectedSupportGroup = new SupportGroup(getResources().getString(R.string.all));
			supportGroupAutocomplete.setCompany(selectedCompany);
			supportGroupAutocomplete.setOrganization(selectedOrganization);
			supportGroupAutocomplete.setText(selectedSupportGroup.getName());
			assignees.clear();
			if (assigneeAdapter != null) {
				assigneeAdapter.setPersons(assignees);
			}

			searchAssignees(null);
		}

	}

	@Override
	public void onCompanySearchCleared() {

		// Clears all three selections and the list without searching again.
		selectedCompany = null;
		selectedOrganization = null;
		selectedSupportGroup = null;
		organizationAutocomplete.setCompany(null);
		organizationAutocomplete.setText("");
		supportGroupAutocomplete.setCompany(null);
		supportGroupAutocomplete.setOrganization(null);
		assignees.clear();
		if (assigneeAdapter != null) {
			assigneeAdapter.setPersons(assignees);
		}
		needsRefresh = false;
		updateSaveButton();
	}

	//
	// OrganizationAutoCompleteTextView.OrganizationAutoCompleteListener
	//

	@Override
	public void onSearchCleared() {

		// Keeps the company, clears organization and group, and does not search.
		selectedOrganization = null;
		selectedSupportGroup = null;
		supportGroupAutocomplete.setOrganization(null);
		supportGroupAutocomplete.setText("");
		assignees.clear();
		if (assigneeAdapter != null) {
			assigneeAdapter.setPersons(assignees);
		}
		needsRefresh = false;
		updateSaveButton();
	}

	@Override
	public void onOrganizationSelected(SupportOrganization organization) {
		// Re-selecting the same organization name is ignored. A new one resets the group to "all"
		// under the current company and searches again.
		if (organization != null && selectedOrganization != null && organization.getName().equals(selectedOrganization.getName())) {
			return;
		}

		if (organization != null) {

			selectedOrganization = organization;
			organizationAutocomplete.setText(selectedOrganization.getName());
			organizationAutocomplete.setCompany(selectedCompany);
			selectedSupportGroup = new SupportGroup(getResources().getString(R.string.all));
			supportGroupAutocomplete.setText(selectedSupportGroup.getName());
			supportGroupAutocomplete.setCompany(selectedCompany);
			supportGroupAutocomplete.setOrganization(selectedOrganization);
			assignees.clear();
			if (assigneeAdapter != null) {
				assigneeAdapter.setPersons(assignees);
			}

			searchAssignees(null);
		}

	}

	//
	// SupportGroupAutoCompleteTextView.SupportGroupAutoCompleteListener
	//

	@Override
	public void onSupportGroupSelected(SupportGroup supportGroup) {

		// Re-selecting the same group id is ignored. Otherwise selectedPerson is reset to a clone
		// of the assigned person so it can be preselected in the new results.
		if (supportGroup != null && selectedSupportGroup != null && supportGroup.getId() != null && supportGroup.getId().equals(selectedSupportGroup.getId())) {
			return;
		}

		if (assignedPerson != null) {
			try {
				selectedPerson = (Person) assignedPerson.clone();
			} catch (CloneNotSupportedException e) {
				selectedPerson = assignedPerson;
			}
		}

		// A group without an id removes the group filter. A real group shows the search-all-groups
		// hint until showAssignees replaces it. Both paths search again.
		if (supportGroup != null && supportGroup.getId() == null) {

			selectedSupportGroup = null;
			assignees.clear();
			if (assigneeAdapter != null) {
				assigneeAdapter.setPersons(assignees);
			}
		} else {

			selectedSupportGroup = supportGroup;
			showResultMessage(R.string.info_message_search_all_groups);
			assignees.clear();
			if (assigneeAdapter != null) {
				assigneeAdapter.setPersons(assignees);
			}
		}
		searchAssignees(null);
	}

	/**
	 * "All" company and organization labels, matched ignoring case, become null so they do not
	 * filter. The selected company and the original customer company are sent as separate fields.
	 * The list is cleared before the request so old rows do not stay visible while the new search
	 * runs.
	 */
	public final void searchAssignees(String personId) {

		String customerCompany = selectedCompany != null
				&& !getResources().getString(R.string.all).equalsIgnoreCase(
						selectedCompany.getName()) ? selectedCompany.getName() : null;
		String supportGroupId = selectedSupportGroup != null ? selectedSupportGroup.getId() : null;
		String organization = selectedOrganization != null
				&& selectedOrganization.getName() != null
				&& !getResources().getString(R.string.all).equalsIgnoreCase(
						selectedOrganization.getName()) ? selectedOrganization.getName() : null;
		if (assigneeRequest != null) {
			serviceHelper.getProvider().unsubscribe(assigneeRequest);
		}

		assignees.clear();
		if (assigneeAdapter != null) {
			assigneeAdapter.setPersons(assignees);
			assigneeAdapter.notifyDataSetChanged();
		}

		if (assigneeRequest != null) {
			serviceHelper.getProvider().unsubscribe(assigneeRequest);
		}

		SearchItemsRequest searchRequest = new SearchItemsRequest();

		searchRequest.setCompanyName(customerCompany);
		searchRequest.setOrganization(organization);
		searchRequest.setSupportGroupId(supportGroupId);
		searchRequest.setRole(assigneeRole);
		searchRequest.setPersonText(personId);
		searchRequest.setCustomerCompany(customerCompanyName);
		searchRequest.setLocationCompany(locationCompanyName);
		searchRequest.setOwnerCompany(ownerCompanyName);
		searchRequest.setPrimaryCompany(primaryCompanyName);
		searchRequest.setAuthorCompany(authorCompanyName);
		searchRequest.setAvailable(true);

		// Assign-to-me narrows the search to the signed-in login.
		if (assignToMe) {
			searchRequest.setPersonLoginId(MyITSMApplication.settings.getLoginId());
		}

		assigneeRequest = serviceHelper.getProvider().getAssigneeSupportGroupMembers("", assigneeListener, null,
				searchRequest);

	}

	/**
	 * Null results show "not found". An empty array shows "not found" when no group is selected
	 * and the search-all-groups hint when one is. A too-many flag shows its warning, and any other
	 * result hides the message.
	 */
	public final void showAssignees(Person[] persons, boolean isTooManyResults) {
		if (persons != null) {

			if (persons.length == 0) {
				if (selectedSupportGroup == null) {
					showResultMessage(R.string.info_message_assignee_not_found);
				} else {
					showResultMessage(R.string.info_message_search_all_groups);
				}
			} else if (isTooManyResults) {
				showResultMessage(R.string.info_message_too_many_results);
			} else {
				showResultMessage(0);
			}
		} else {
			showResultMessage(R.string.info_message_assignee_not_found);
		}

		// Null results give an empty list and leave the existing assignees list untouched.
		ArrayList<Person> personsList = persons != null ? new ArrayList<>(Arrays.asList(persons)) : new ArrayList<>();

		// skip persons already listed with the same first support group
		if (persons != null) {
			assignees.clear();
			String alreadyPresentSupportLogin;
			String newPersonLogin;
			boolean alreadyPresent;
			for (int i = 0; i < personsList.size(); i++) {

				if (assignees.isEmpty()) {
					assignees.add(personsList.get(i));
				} else {
					alreadyPresent = false;
					for(int j = 0; j < assignees.size(); j++) {
						alreadyPresentSupportLogin = assignees.get(j).getLoginId();
						newPersonLogin = personsList.get(i).getLoginId();
						if (alreadyPresentSupportLogin.equals(newPersonLogin)) {

							String alreadyPresentSupportGroupId = assignees.get(j).getSupportGroups().get(0).getId();
							String newPersonSupportGroupId = personsList.get(i).getSupportGroups().get(0).getId();
							if (alreadyPresentSupportGroupId.equals(newPersonSupportGroupId)) {
								alreadyPresent = true;
							}
						}
					}

					if (!alreadyPresent) {
						assignees.add(personsList.get(i));
					}
				}
			}
		}

		String selectedSupportGroupId = null;
		String selectedSupportGroupName = null;
		if (selectedSupportGroup != null) {
			selectedSupportGroupId = selectedSupportGroup.getId();
			selectedSupportGroupName = selectedSupportGroup.getName();
		}
		// The group row is added at the top only for a group with both id and name, not in
		// assign-to-me, and not for requested-for. For knowledge articles it is added only in
		// content review, SME review or proofreading status.
		if (!assignToMe && !(editOperationType != null && editOperationType.equals("requestedFor"))
				&& selectedSupportGroupId != null && selectedSupportGroupName != null) {
			if ("knowledge".equals(ticketType) && knowledgeArticle != null) {
				String status = knowledgeArticle.getStatus();
				if (TicketStatus.CONTENT_REVIEW.getRaw().equalsIgnoreCase(status)
						|| TicketStatus.SME_REVIEW.getRaw().equalsIgnoreCase(status)
						|| TicketStatus.PROOFREADING.getRaw().equalsIgnoreCase(status)) {
					placeholderPerson.setFullName(String.format(getResources().getString(R.string.assign_to_group), selectedSupportGroupName));
					placeholderPerson.setOrganization(getResources().getString(R.string.assign_to_group_description));
					placeholderPerson.setThumbnail(R.string.ic_users_circle);
					assignees.add(0, placeholderPerson);
				}
			} else {
				placeholderPerson.setFullName(String.format(getResources().getString(R.string.assign_to_group), selectedSupportGroupName));
				placeholderPerson.setOrganization(getResources().getString(R.string.assign_to_group_description));
				placeholderPerson.setThumbnail(R.string.ic_users_circle);
				assignees.add(0, placeholderPerson);
			}
		}

		// A new adapter is built on each result and wired to the shared selection callback.
		assigneeAdapter = new AssigneeAdapter();
		assigneeAdapter.setPersons(assignees);
		assigneeAdapter.selectionListener = adapterListener;

		// Preselection order: for knowledge articles with assign-to-me, match the person's login
		// within the article's group; otherwise match selectedPerson. With assign-to-me, a single
		// result is selected; otherwise -1, meaning no selection.
		int selection;
		if (knowledgeArticle != null && knowledgeArticle.getSupportGroup() != null && assignToMe && selectedPerson != null) {
			selection = assigneeAdapter.findPositionByLoginAndGroup(selectedPerson.getLoginId(), knowledgeArticle.getSupportGroup().getId());
		} else if (selectedPerson != null) {

			selection = assigneeAdapter.findPosition(selectedPerson);
		} else if (assignToMe && assigneeAdapter.allPersons.size() == 1) {
			selection = 0;
		} else {
			selection = -1;
		}

		// The selection is applied before updateSaveButton so the Save state reflects the
		// preselected row.
		assigneeAdapter.selectedPosition = selection;
		updateSaveButton();

		assigneeListView.setVisibility(View.VISIBLE);
		assigneeListView.setAdapter(assigneeAdapter);
		assigneeListView.setSelection(selection);
	}

	public final void showResultMessage(int messageId) {

		// Any id above zero shows that string; zero hides the message and clears its text.
		if (messageId > 0) {
			searchResultMessage.setVisibility(View.VISIBLE);
			searchResultMessage.setText(messageId);
		} else {
			searchResultMessage.setVisibility(View.GONE);
			searchResultMessage.setText("");
		}
	}

	/**
	 * Static accessors expose the fragment's fields and methods to code that holds a fragment
	 * reference; the setters return the value they assign.
	 */
	public static ListView getAssigneeListView(AssigneeUpdateFragment fragment) { return fragment.assigneeListView; }

	public static SupportGroup getSelectedSupportGroup(AssigneeUpdateFragment fragment) { return fragment.selectedSupportGroup; }

	public static Person setSelectedPerson(AssigneeUpdateFragment fragment, Person person) { return fragment.selectedPerson = person; }

	public static String getSearchText(AssigneeUpdateFragment fragment) { return fragment.searchText; }

	public static void showResultMessageFor(AssigneeUpdateFragment fragment, int id) {
		fragment.showResultMessage(id);
	}

	public static void showAssigneesFor(AssigneeUpdateFragment fragment, Person[] persons, boolean isTooManyResults) {
		fragment.showAssignees(persons, isTooManyResults);
	}

	public static boolean isAssignToMe(AssigneeUpdateFragment fragment) { return fragment.assignToMe; }

	public static CheckBox getAssignToMeCheckBox(AssigneeUpdateFragment fragment) { return fragment.assignToMeCheckBox; }

	public static String setSearchText(AssigneeUpdateFragment fragment, String searchText) { return fragment.searchText = searchText; }

	public static boolean setTypeAheadSearch(AssigneeUpdateFragment fragment, boolean typeAheadSearch) { return fragment.typeAheadSearch = typeAheadSearch; }

	public static void runFilterAssigneeList(AssigneeUpdateFragment fragment) { fragment.filterAssigneeList(); }

	public static Handler getHandler(AssigneeUpdateFragment fragment) { return fragment.handler; }

	public static AssigneeAdapter getAssigneeAdapter(AssigneeUpdateFragment fragment) { return fragment.assigneeAdapter; }

	public static boolean setAssignToMe(AssigneeUpdateFragment fragment, boolean assignToMe) { return fragment.assignToMe = assignToMe; }
}
