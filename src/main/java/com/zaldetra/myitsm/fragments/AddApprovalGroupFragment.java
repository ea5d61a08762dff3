/*
 * Lets the user choose an approval support group by narrowing a company, then an organization,
 * then a support group, and returns the chosen group to the caller. The fragment starts in
 * LOCATION mode, a form with three labels. Tapping company or support group opens a
 * TicketUpdateBaseActivity for a result, and onActivityResult stores the answer. Tapping
 * organization asks the bound DataServiceConnection provider for organizations, and
 * filterFoundations shows them in a searchable single-choice list. save() in a list mode stores
 * the checked item and goes back to the form, while in LOCATION it finishes with the support
 * group. Choosing a higher level clears the levels below it, and the listener classes reach the
 * public fields through the static accessors.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.adapters.SingleChoiceAdapter;
import app.ui.listeners.ApprovalGroupFoundationsListener;
import app.ui.listeners.ApprovalGroupSearchWatcher;
import app.ui.listeners.ClearTextTouchListener;
import app.util2.DataServiceConnection;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import java.util.ArrayList;
import java.util.List;


public class AddApprovalGroupFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {

   /**
    * Used only as the tag in save()'s error log.
    */
   public static final String fragmentName = ChangeLocationFragment.class.getName();

   public EditText searchEditText;

   public Drawable removeIcon;

   /**
    * Full organization list that filterFoundations narrows; it must be set before the search text
    * reaches three characters, or the filter loop has nothing to iterate.
    */
   public List<Foundation> foundations;

   public SingleChoiceAdapter adapter;

   /**
    * Name to re-check in the list after each filter pass, taken from organizationName when the
    * organization list opens.
    */
   public String selectedName;

   public String searchText;
   public ViewType viewType;
   public DataServiceConnection presenter;
   public String organizationName;
   public TextView companyTextView;
   public SupportGroup supportGroup;
   /**
    * Kept so onDestroy can unsubscribe the organization fetch, and replaced each time the
    * organization label is tapped.
    */
   public InProgress<GetFoundationsResponse[]> organizationsRequest;

   public final DataListener<GetFoundationsResponse[]> organizationsListener = new ApprovalGroupFoundationsListener(this);
   public TextWatcher searchWatcher = new ApprovalGroupSearchWatcher(this);
   public View.OnTouchListener searchTouchListener = new ClearTextTouchListener(this);
   public TextView supportGroupTextView;
   public TextView organizationTextView;
   public String companyName;
   public LinearLayout searchView;
   public ScrollView locationScrollView;
   public ListView locationListView;

   @Override
   public void onServiceBound() {
   }

   public enum ViewType {LOCATION, COMPANY, ORGANIZATION, SUPPORTGROUP}

   @Override
   public void markDirty() {
      // List modes can always save, because saving there only applies the checked item. The final
      // save in LOCATION needs a support group first.
      saveEnabled = viewType != ViewType.LOCATION || supportGroup != null;
      getActivity().invalidateOptionsMenu();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The pickers open over the location form, so any return from them, chosen or cancelled,
      // goes back to LOCATION.
      if (requestCode == 50401 || requestCode == 50402) {
         viewType = ViewType.LOCATION;
      }
      // Only confirmed results that carry extras change the selection, and a wrong extra type is
      // ignored. A new company clears the organization and group, since both depend on it.
      if (resultCode == Activity.RESULT_OK && data != null) {
         Bundle extras = data.getExtras();
         if (extras == null) {
            return;
         }

         if (requestCode == 50401) {
            Object functionalCompanyObject = extras.get("extraCompany");
            if (functionalCompanyObject instanceof Company) {
               Company company = (Company) functionalCompanyObject;
               this.companyName = company.getName();
               organizationName = null;
               supportGroup = null;
               refreshLabels();
               updateViewMode(true);
            }
         }
         // A support group result keeps the current company and organization.
         if (requestCode == 50402) {
            Object supportGroupObject = extras.get("extraSupportGroup");
            if (supportGroupObject instanceof SupportGroup) {
               supportGroup = (SupportGroup) supportGroupObject;
               refreshLabels();
               updateViewMode(true);
            }
         }
      }
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The instance is retained, so the same connection is reused when the fragment is attached
      // again, and it is bound only if it is not bound already.
      if (this.presenter == null) {
         this.presenter = new DataServiceConnection(activity, this);
      }
      if (!this.presenter.isBound()) {
         this.presenter.bind();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      final Bundle arguments = getArguments();
      if (arguments != null) {
         ticketId = arguments.getString("extraId");
         ticketType = arguments.getString("extraType");
         // The caller can pre-fill the company, which the company and organization requests then
         // use.
         companyName = arguments.getString("extraCompany");
         editOperationType = arguments.getString("extraEditOperationType");
      }

      // Keeps viewType, the adapter and the selections across configuration changes;
      // createContentView rebuilds the views from them.
      setRetainInstance(true);

   }

   @Override
   public void onDestroy() {
      if (presenter != null) {
         // Drops the organization subscription before the service is unbound.
         presenter.getProvider().unsubscribe(this.organizationsRequest);
         presenter.unbind();
      }
      super.onDestroy();
   }

   //  Event handlers
   @Override
   public void cancel() {
      // In a list mode, cancel only returns to the form and keeps the earlier selections; in
      // LOCATION it closes the dialog or the host activity.
      if (viewType == ViewType.LOCATION) {
         if (isDialog) {
            this.dismiss();
         } else {
            getActivity().finish();
         }
      } else {
         updateViewMode(true);
      }
   }

   @Override
   public void save() {
      try {
         // The list modes read the item at adapter.selectedPosition. A wrong type or a missing
         // adapter throws before any field is assigned, and the catch below only logs.
         switch (viewType) {
            case COMPANY:
               companyName = (((Company) adapter.getItem(adapter.selectedPosition))).getName();
               organizationName = null;
               supportGroup = null;
               refreshLabels();
               updateViewMode(true);
               break;
            case ORGANIZATION:
               organizationName = ((Foundation) adapter.getItem(adapter.selectedPosition)).getName();
               supportGroup = null;
               refreshLabels();
               updateViewMode(true);
               break;
            case SUPPORTGROUP:
               supportGroup = (SupportGroup) adapter.getItem(adapter.selectedPosition);
               refreshLabels();
               updateViewMode(true);
               break;
            case LOCATION:
               Bundle bundle = new Bundle();
               // The group may be null, and the caller receives it under "extraSupportGroup".
               bundle.putParcelable("extraSupportGroup", supportGroup);
               finishWithResult(bundle, true);

               break;
         }

      } catch (Exception e) {
         if (SmartItUtils.loggingEnabled) {
            UiHelpers.logError(new StringBuilder(), fragmentName, " ", SmartItUtils.logger, e);
         }
      }

   }

   @Override
   public View createContentView() {
      View view = UiHelpers.inflateDialogLayout(this, R.layout.add_approval_group_layout, null, false);

      // Null only on the first build; a retained instance keeps the mode it had before.
      if (viewType == null) {
         viewType = ViewType.LOCATION;
      }

      locationScrollView = view.findViewById(R.id.locationScrollView);

      searchView = view.findViewById(R.id.searchView);

      searchEditText = view.findViewById(R.id.item_search);
      searchEditText.addTextChangedListener(searchWatcher);
      searchEditText.setOnTouchListener(searchTouchListener);
      removeIcon = getResources().getDrawable(R.drawable.icon_remove);

      locationListView = view.findViewById(R.id.locationListView);

      // On a retained instance the previous list is shown again without a new fetch.
      if (adapter != null) {
         locationListView.setAdapter(adapter);
      }

      // Company
      companyTextView = view.findViewById(R.id.companyValueTextView);
      companyTextView.setOnClickListener(clickedView -> {
         // Set before launch; onActivityResult puts it back to LOCATION when the picker returns,
         // whatever the result.
         viewType = ViewType.COMPANY;
         // Launch activity for company
         Bundle args = UiHelpers.createTwoEntryBundle("extraType", "change", "extraEditOperationType",
                 "approvalCompany");
         args.putSerializable("extraCustomerCompany", new Company(companyName));

         Intent requestorOrganizationIntent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
         requestorOrganizationIntent.putExtras(args);
         startActivityForResult(requestorOrganizationIntent, 50401);

      });

      // Organization
      organizationTextView = view.findViewById(R.id.organizationTextView);
      organizationTextView.setOnClickListener(clickedView -> {
         viewType = ViewType.ORGANIZATION;
         // Lets filterFoundations re-check the current organization when the list arrives.
         selectedName = organizationName;

         final SearchItemsRequest searchOptions = new SearchItemsRequest();
         searchOptions.setCompanyName(companyName);
         searchOptions.setRole("changeapprover");

         final FoundationRequest foundationRequest = new FoundationRequest();
         foundationRequest.setType("approverSupportOrganization");
         foundationRequest.setSearchOptions(searchOptions);

         // Organizations are scoped to the current company and the change approver role, and the
         // response goes to organizationsListener.
         organizationsRequest =
                 presenter.getProvider().getOrganizations(foundationRequest, organizationsListener);

         updateSaveButton();
      });

      // SupportGroup
      supportGroupTextView = view.findViewById(R.id.supportGroupTextView);
      supportGroupTextView.setOnClickListener(clickedView -> {
         viewType = ViewType.SUPPORTGROUP;
         // Launch activity for support group
         Bundle args = UiHelpers.createTwoEntryBundle("extraType", "change", "extraEditOperationType",
                 "supportGroup");
         // The current company, organization and group go to the support group picker as extras.
         args.putString("extraCompany", companyName);
         args.putString("extraOrganization", organizationName);
         IntentDataHelper.put(args, supportGroup, "extraSupportGroup");

         Intent requestorOrganizationIntent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
         requestorOrganizationIntent.putExtras(args);
         startActivityForResult(requestorOrganizationIntent, 50402);

      });

      refreshLabels();

      // Restores the saved mode, so a rebuilt view in a list mode opens on the search list.
      updateViewMode(viewType == ViewType.LOCATION);
      updateSaveButton();
      return view;
   }

   /**
    * Each unset level shows the "none set" text. The save button is then updated, because whether
    * saving is allowed depends on these fields.
    */
   public void refreshLabels() {
      if (companyName != null) {
         companyTextView.setText(this.companyName);
      } else {
         companyTextView.setText(R.string.label_none_set);
      }

      if (organizationName != null) {
         organizationTextView.setText(organizationName);
      } else {
         organizationTextView.setText(R.string.label_none_set);
      }


      if (supportGroup != null) {
         supportGroupTextView.setText(supportGroup.getName());
      } else {
         supportGroupTextView.setText(R.string.label_none_set);
      }

      updateSaveButton();
   }

   public static String getSearchText(AddApprovalGroupFragment addApprovalGroupFragment) {
      return addApprovalGroupFragment.searchText;
   }

   public static ListView getLocationListView(AddApprovalGroupFragment addApprovalGroupFragment) {
      return addApprovalGroupFragment.locationListView;
   }

   /**
    * Under three characters the full list is shown as is. Otherwise the filter keeps names that
    * contain the text, ignoring case, and skips null names. For example, "net" keeps "Network Ops"
    * but "ne" keeps everything. A new adapter is built on each pass, and selectedName is
    * re-checked when indexOfItem finds it.
    */
   public static void filterFoundations(AddApprovalGroupFragment addApprovalGroupFragment) {
      addApprovalGroupFragment.searchText = addApprovalGroupFragment.searchEditText.getText().toString();
      List<Foundation> filteredFoundations = new ArrayList<>();
      String searchText = addApprovalGroupFragment.searchText;
      if (searchText == null || searchText.length() < 3) {
         filteredFoundations = addApprovalGroupFragment.foundations;
      } else {
         for (Foundation foundation : addApprovalGroupFragment.foundations) {
            if (foundation.getName() != null
                    && foundation.getName().toLowerCase().contains(addApprovalGroupFragment.searchText.toLowerCase())) {
               filteredFoundations.add(foundation);
            }
         }
      }
      addApprovalGroupFragment.adapter = new SingleChoiceAdapter<>(filteredFoundations);
      int selected = addApprovalGroupFragment.adapter.indexOfItem(addApprovalGroupFragment.selectedName);
      if (selected >= 0) {
         addApprovalGroupFragment.adapter.selectedPosition = selected;
      }
      addApprovalGroupFragment.locationListView.setAdapter(addApprovalGroupFragment.adapter);
   }

   public static EditText getSearchEditText(AddApprovalGroupFragment addApprovalGroupFragment) {
      return addApprovalGroupFragment.searchEditText;
   }

   public static Drawable getRemoveIcon(AddApprovalGroupFragment addApprovalGroupFragment) {
      return addApprovalGroupFragment.removeIcon;
   }

   public static SingleChoiceAdapter getAdapter(AddApprovalGroupFragment addApprovalGroupFragment) {
      return addApprovalGroupFragment.adapter;
   }

   public static String getSelectedName(AddApprovalGroupFragment addApprovalGroupFragment) {
      return addApprovalGroupFragment.selectedName;
   }

   public static void setLocationMode(AddApprovalGroupFragment addApprovalGroupFragment, boolean showLocation) {
      addApprovalGroupFragment.updateViewMode(showLocation);
   }

   /**
    * true shows the form and forces LOCATION mode. false shows the search box and list and leaves
    * viewType unchanged. Both set editOperationType before the title is recomputed, so the title
    * follows the mode.
    */
   public final void updateViewMode(boolean showLocation) {
      if (showLocation) {
         locationScrollView.setVisibility(View.VISIBLE);
         searchView.setVisibility(View.GONE);
         locationListView.setVisibility(View.GONE);
         viewType = ViewType.LOCATION;
         editOperationType = "addApproverGroup";
      } else {
         locationScrollView.setVisibility(View.GONE);
         searchView.setVisibility(View.VISIBLE);
         locationListView.setVisibility(View.VISIBLE);
         editOperationType = "approvalOrganization";
      }
      // Sets the title on either an AppCompat support action bar or the platform action bar,
      // whichever the host has.
      if (getActivity() instanceof AppCompatActivity) {
         ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
         if (actionBar != null) {
            actionBar.setTitle(getUpdateTitle());
         }
      } else {
         android.app.ActionBar actionBar = getActivity().getActionBar();
         if (actionBar != null) {
            actionBar.setTitle(getUpdateTitle());
         }
      }
   }

   /**
    * Returns the value it assigns so that callers can use it inside an expression.
    */
   public static AddApprovalGroupFragment.ViewType setViewType(AddApprovalGroupFragment addApprovalGroupFragment, AddApprovalGroupFragment.ViewType viewType) {
      addApprovalGroupFragment.viewType = viewType;
      return viewType;
   }

   public static SingleChoiceAdapter setAdapter(AddApprovalGroupFragment addApprovalGroupFragment, SingleChoiceAdapter singleChoiceAdapter) {
      addApprovalGroupFragment.adapter = singleChoiceAdapter;
      return singleChoiceAdapter;
   }

}
