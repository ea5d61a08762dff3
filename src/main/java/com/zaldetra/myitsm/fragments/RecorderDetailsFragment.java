/*
 * Keeps the ordered list of persons, assets and business services picked while recording a ticket,
 * and shows each one as a row in this list fragment. Tablets get the full DetailsAdapter cards;
 * phones get PhoneDetailsAdapter header rows and a start-over footer. The shared items list is the
 * single source of rows: every add or remove method changes it, then calls notifyDataSetChanged,
 * and removals also report through the optional DetailsChangeListener. The fragment binds
 * DataService in onStart and unbinds it in onStop; addPerson (when loadRelated is set) and
 * loadTickets call the data provider through binder, so they need it set. addPerson and addAsset
 * assign roles so that new persons fill customer, then contact, then mentioned, and the newest
 * non-service asset becomes the affected one.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.StatsItem;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.request.StatsRequest;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.filter.options.AssetListAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.ui.listeners.AssetClickListener;
import app.ui.listeners.DetailsItemSelectedListener;
import app.ui.listeners.DetailsStatsListener;
import app.ui.listeners.ItemToggleClickListener;
import app.ui.listeners.PersonDetailsClickListener;
import app.ui.listeners.PersonLookupListener;
import app.ui.listeners.ItemClickListener;
import app.ui.listeners.PersonTypeSpinnerListener;
import app.ui.listeners.ReconciliationClickListener;
import app.ui.listeners.RecorderDetailsClickListener;
import app.ui.listeners.RecorderDetailsItemListener;
import app.ui.listeners.RecorderItemCallback;
import app.ui.listeners.RecorderItemSelectedListener;
import app.ui.listeners.RecorderRemoveClickListener;
import app.ui.listeners.RecorderServiceConnection;
import app.ui.listeners.SiteAddressClickListener;
import app.ui.listeners.StartOverClickListener;
import app.ui.listeners.TicketActionListener;
import app.ui.listeners.TicketListLoadListener;
import app.ui.mention.spans.AssetMentionSpan;
import app.ui.mention.spans.UserMentionSpan;
import app.util2.CategorizationUtils;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as a template selection listener, so changing or clearing the template redraws the
 * rows, which decides whether asset checkboxes show in the customer's asset section.
 */
public class RecorderDetailsFragment extends ListFragment implements ResourcesCommonFragment.TemplateSelectionListener {

    /**
     * Used as the prefix of the error message that addCustomPanels logs.
     */
    public static final String TAG = RecorderDetailsFragment.class.getName();
    /**
     * Each row is a pair: index 0 is the text shown in the closed spinner and index 1 is the text
     * shown in its drop-down list. Row order must match the indexes chosen in setupPersonSpinner.
     */
    public String[][] personTypeOptions;
    public String[][] assetTypeOptions;
    public String[][] serviceOptions;
    /**
     * Saved and restored with the instance state; on tablets its custom fields are drawn into
     * every newly inflated row, whichever item that row shows.
     */
    public Person selectedPerson = null;//Person Object to store person details for adding custom fields
    /**
     * Read from the global ticket metadata in onViewCreated; it switches which role rules
     * addPerson uses.
     */
    public boolean secondPersonAsCustomer; //variable for configurationPerfrences
    /**
     * When true, addPerson also starts the asynchronous lookups of the person's tickets, assets,
     * stats and details.
     */
    public boolean loadRelated = false;
    public DetailsAdapter adapter;
    /**
     * Holds the most recently inflated row view, overwritten by each getView that inflates a new
     * row.
     */
    public View listItemView;
    /**
     * May be null, so every call on it is guarded.
     */
    public DetailsChangeListener listener;
    /**
     * List order is display order, and each item is one row; the adapters read it directly, so
     * changes only show after notifyDataSetChanged.
     */
    public ArrayList<DetailsItem> items = new ArrayList<>();
    /**
     * Only appended and removed here; getLastCompany reads the newest entry.
     */
    public ArrayList<Company> companies = new ArrayList<>();
    public OtherTemplate selectedTemplate;
    public com.zaldetra.myitsm.data.DataService.DataBinder binder;
    public boolean serviceBound;

    /**
     * Final so that the very same connection object reaches both bindService and unbindService,
     * since unbinding needs the instance that was bound.
     */
    public final ServiceConnection serviceConnection = new RecorderServiceConnection(this);
    /**
     * Only created on phones, so on tablets it stays null and showStartOverButton and
     * hideStartOverButton do nothing.
     */
    public LinearLayout startOverButton;

    /**
     * Removing a customer also removes the contact and every mentioned person before the item
     * itself. Each removal goes through removePersonByLoginId, so each one notifies the listener
     * and the last one may clear the activity.
     */
    public void removeItem(DetailsItem item) {

        if (item.getPersonType() == PersonType.CUSTOMER) {
            if (getContactPerson() != null)
                removePersonByLoginId(getContactPerson().getLoginId());

            // getMentionedPersons returns a new array, so removing from items inside this loop
            // does not disturb the iteration.
            Person[] mentionedPersons = getMentionedPersons();
            for (Person person : mentionedPersons) {
                removePersonByLoginId(person.getLoginId());
            }
        }

        removePersonByLoginId(item.getPerson().getLoginId());
    }

    /**
     * A white list background goes with no items; showStartOverButton switches it to the concrete
     * color while items exist.
     */
    public final void hideStartOverButton() {
        if (startOverButton != null ) {
            startOverButton.setVisibility(View.GONE);
            getListView().setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public final void showStartOverButton() {
        if (startOverButton != null ) {
            startOverButton.setVisibility(View.VISIBLE);
            getListView().setBackgroundColor(getResources().getColor(R.color.concrete));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK carries the asset picker's checked and unchecked lists.
        // For example, with assets A and B shown, checked {B, C} and unchecked {A}, C is added, A
        // is removed and B is left alone.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            @SuppressWarnings("unchecked")
            ArrayList<AssetItemObject> checked = data.getParcelableArrayListExtra("EXTRA_CHECKED_ASSETS");
            @SuppressWarnings("unchecked")
            ArrayList<AssetItemObject> unchecked = data.getParcelableArrayListExtra("EXTRA_UNCHECKED_ASSETS");

            // Snapshot of the assets shown before any change; service rows are left out, so a
            // business service is compared as never present.
            ArrayList<AssetItemObject> details = new ArrayList<>();
            for(DetailsItem item : items) {
                if(item.getDetailType() == DetailType.ASSET) {
                    details.add(item.getAssetItem());
                }
            }

            for(AssetItemObject asset : checked) {
                if(!details.contains(asset)) {
                    addAsset(asset);
                }
            }

            for(AssetItemObject asset : unchecked) {
                if(details.contains(asset)) {
                    removeAsset(asset.getReconciliationId());
                }
            }
        }
        // Called for every result, handled or not, so the base class still sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here rather than in a field initializer because getString needs the fragment to be
        // attached to its activity.
        this.personTypeOptions = new String[][] {
            {getString(R.string.customer), getString(R.string.customer_spinner_message)},
            {getString(R.string.contact), getString(R.string.contact_spinner_message)},
            {getString(R.string.mentioned), getString(R.string.mentioned_spinner_message)},
        };

        // Index 0 is affected and 1 is related, the order getView and setAssetType rely on.
        this.assetTypeOptions = new String[][] {
            {getString(R.string.affected_asset), getString(R.string.affected_asset)},
            {getString(R.string.related_asset), getString(R.string.related_asset)},
        };

        this.serviceOptions = new String[][] {
                {getString(R.string.business_service), getString(R.string.business_service)}
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys must match the ones onViewCreated reads back.
        IntentDataHelper.put(outState, items, "key items");
        outState.putParcelable("key selected template",selectedTemplate);
        IntentDataHelper.put(outState, selectedPerson, "PersonObject");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(getActivity(), DataService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the bound binder is what the
        // provider calls later go through.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the bind in onStart so the connection does not outlive the visible fragment.
        getActivity().unbindService(serviceConnection);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TicketMetadata metaData = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // If the metadata has no configuration parameters, secondPersonAsCustomer keeps its
        // current value, which is false on a fresh fragment.
        if(metaData.getConfigurationParameters()!= null){
            secondPersonAsCustomer = metaData.getConfigurationParameters().isSmartRecorderSetSecondPersonAsCustomer();
        }
        // Restores the state saved in onSaveInstanceState before the adapter is built, so the
        // first draw already uses the restored items.
        if (savedInstanceState != null) {
            items = (ArrayList<DetailsItem>) IntentDataHelper.get(savedInstanceState, "key items");
            selectedTemplate = savedInstanceState.getParcelable("key selected template");
            selectedPerson = (Person) IntentDataHelper.get(savedInstanceState, "PersonObject");
        }

        // The adapter type is chosen once per view creation from the device type; phones also drop
        // the list divider.
        if (SmartItUtils.isTablet(getActivity())) {
            adapter = new DetailsAdapter();
        } else {
            adapter = new PhoneDetailsAdapter();
            getListView().setDivider(null);
        }
        if (!SmartItUtils.isTablet(getActivity())) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
           // Inflated with attachToRoot false because addFooterView attaches it to the list.
           startOverButton =
                   (LinearLayout)inflater.
                       inflate(R.layout.start_over_button, getListView(), false);

            startOverButton.setOnClickListener(new StartOverClickListener(this));
            // Starts hidden; adding a person, asset or company shows it.
            hideStartOverButton();
            // The footer is added before setListAdapter, an order that older ListView versions
            // require.
            getListView().addFooterView(startOverButton);
        }
        setListAdapter(adapter);
    }

	/**
	 * Removes a person having the given loginId.
	 *
	 * @param loginId the loginId of the person to remove
	 */
    public void removePersonByLoginId(String loginId) {
        // Uses the iterator's remove so items can shrink while being scanned; every person row
        // with a matching login id is removed, and each removal is reported to the listener.
        Iterator<DetailsItem> iter = items.iterator();
        while (iter.hasNext()) {
          DetailsItem item = iter.next();
          if (item.getDetailType() == DetailType.PERSON
                  && item.getPerson().getLoginId().equals(loginId)) {
            iter.remove();
            if (listener != null) {
              listener.onPersonRemoved(item.getPerson());
              listener.onDetailsChanged();
            }
          }
        }
        // Only when no row of any kind is left does the activity get cleared; remaining assets or
        // services keep the record alive.
        if (items.isEmpty()) {
          hideStartOverButton();
          ((SmartRecordActivity) getActivity()).clear();
        }
        adapter.notifyDataSetChanged();
    }

	/**
	 * Returns the first service row's asset, or null if there is none.
	 */
	public AssetItemObject getServiceItem() {
		for (DetailsItem item : items) {
			if (item.getDetailType() == DetailType.SERVICE) {
				return item.getAssetItem();
			}
		}
		return null;
	}

	/**
	 * Returns the most recently added company, or null when the list is empty.
	 */
	public Company getLastCompany() {
		if (!companies.isEmpty()) {
			return companies.get(companies.size() - 1);
		} else {
			return null;
		}
	}

    /**
     * Tablet adapter that draws each item as a full card with header, role spinner, remove button
     * and expandable details.
     */
    public class DetailsAdapter extends BaseAdapter {
        public final RecorderDetailsFragment fragment = RecorderDetailsFragment.this;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Three view types so that recycled person, asset and service rows are never mixed up;
            // getItemViewType maps each DetailType to one of them.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            switch (items.get(position).getDetailType()) {
                case PERSON: return 0;
                case ASSET: return 1;
                case SERVICE: return 2;
            }
            return -1;
        }

        /**
         * Fills the header views that all three tablet row layouts share.
         */
        public final void bindHolderViews(View convertView, BaseHolder holder) {
            holder.headerName = (TextView) convertView.findViewById(R.id.header_name);
            holder.typeSpinner = (Spinner) convertView.findViewById(R.id.type_spinner);
            holder.removeButton = (Button) convertView.findViewById(R.id.remove_button);
            holder.hideDetails = (Button) convertView.findViewById(R.id.hide_details);
        }

        /**
         * A flagged item is expanded, so its button offers to hide the details; an unflagged one
         * offers to show them.
         */
        public final void updateDetailsToggle(BaseHolder holder, DetailsItem item) {
            holder.hideDetails.setText(item.isFlagged() ? getString(R.string.hide_details)
                    : getString(R.string.show_details));
            holder.hideDetails.setOnClickListener(new ItemToggleClickListener(this, item));
        }

        /**
         * The adapter is rebuilt on every bind. CUSTOMER and any other role keep index 0, CONTACT
         * uses 1, MENTIONED uses 2, matching the order of personTypeOptions.
         */
        public void setupPersonSpinner(Spinner personTypeSpinner, DetailsItem item) {
            personTypeSpinner.setAdapter(new SpinnerOptionAdapter(getActivity(), Arrays.asList(personTypeOptions)));
            int index = 0;
            switch (item.getPersonType()) {
                case CONTACT: index = 1; break;
                case MENTIONED: index = 2; break;
            }

            personTypeSpinner.setSelection(index);
            personTypeSpinner.setOnItemSelectedListener(new PersonTypeSpinnerListener(this, item));
        }

        private class PersonHolder extends BaseHolder {
            View content;
            ImageView customerImage;
            TextView customerName;
            TextView vipFlag;
            TextView customerPosition;
            TextView customerDepartment;
            TextView customerEmail;
            TextView customerPhone;
            TextView customerAddress;
            RatingBar averageRatingBar;
            TextView ratingsCountText;
            TextView ratingNumber;
            TextView escalations;
            TextView directionsText;
            ListView ticketsAssetsList;
        }

        private class AssetHolder extends BaseHolder {
            View content;
            TextView assetTitle;
            TextView assetsCompany;
            TextView assetsPartNumber;
            TextView assetsId;
            ImageView thumbnailImage;
            View uploadProgress;
            TextView assetType;
            TextView assetSubtype;
        }

        private class ServiceHolder extends BaseHolder {

        }

        private class BaseHolder {
            TextView headerName;
            Spinner typeSpinner;
            Button removeButton;
            Button hideDetails;
        }

        /**
         * Inflates a row and fills its holder only when no recycled view is given; otherwise the
         * holder is read back from the view's tag, and every field is then set again so no value
         * is left over from the recycled item.
         */
        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DetailsItem item = items.get(position);
            switch (getItemViewType(position)) {
                case 0:
                    PersonHolder holder;
                    if (convertView == null) {
                        holder = new PersonHolder();
                        convertView = LayoutInflater.from(getActivity()).
                                inflate(R.layout.recorder_details_person_list_item, parent, false);
                        listItemView = convertView;
                        // On tablets a new person row also gets the custom field table of
                        // selectedPerson, not of the row's own person.
                        if (SmartItUtils.isTablet(getActivity()))
                            if (selectedPerson != null) addCustomFieldTable(convertView, selectedPerson);
                        if (convertView != null) {
                            bindHolderViews(convertView, holder);
                            holder.content = convertView.findViewById(R.id.content);
                            holder.customerImage = (ImageView) convertView.findViewById(R.id.customer_image);
                            holder.customerName = (TextView) convertView.findViewById(R.id.customer_name);
                            holder.vipFlag = (TextView) convertView.findViewById(R.id.vipFlag);

                            holder.customerPosition = (TextView) convertView.findViewById(R.id.customer_position);
                            holder.customerDepartment = (TextView) convertView.findViewById(R.id.customer_department);
                            holder.customerEmail = (TextView) convertView.findViewById(R.id.customer_email);
                            holder.customerPhone = (TextView) convertView.findViewById(R.id.customer_phone);
                            holder.customerAddress = (TextView) convertView.findViewById(R.id.customer_address);

                            holder.averageRatingBar = (RatingBar) convertView.findViewById(R.id.smart_record_average_rating_bar);
                            holder.ratingsCountText = (TextView) convertView.findViewById(R.id.smart_record_ratings_count_text);
                            holder.ratingNumber = (TextView) convertView.findViewById(R.id.customer_rating_number);
                            holder.escalations = (TextView) convertView.findViewById(R.id.smart_record_escalations);
                            holder.directionsText = (TextView) convertView.findViewById(R.id.directions_text);
                            holder.ticketsAssetsList = (ListView) convertView.findViewById(R.id.tickets_assets_list);

                            convertView.setTag(holder);
                        }
                    } else
                        holder = (PersonHolder) convertView.getTag();
                    Person person = items.get(position).getPerson();

                    // Only flagged items show their details; addPerson flags the newest person and
                    // clears the flag on the others it touches.
                    holder.content.setVisibility(item.isFlagged() ? View.VISIBLE : View.GONE);

                    holder.headerName.setText(person.getFullName());
                    setupPersonSpinner(holder.typeSpinner, items.get(position));

                    holder.removeButton.setOnClickListener(new RecorderDetailsClickListener(this, item));
                    updateDetailsToggle(holder, item);
                    holder.customerName.setText(person.getFullName());

                    // The span covers the whole name, from 0 to its length, so tapping anywhere on
                    // the name opens that user's mention.
                    UserMentionSpan ums = new UserMentionSpan(getActivity(), person.getLoginId());
                    TicketTextHelper.applyClickableSpan(holder.customerName, 0, person.getFullName().length(), ums);
                    if (person.getIsVIP()) {
                        holder.vipFlag.setVisibility(View.VISIBLE);
                    } else {
                        holder.vipFlag.setVisibility(View.GONE);
                    }

                    holder.customerPosition.setText(person.getDepartment());
                    holder.customerDepartment.setText(person.getOrganization());

                    if (person.getThumbnail() != null) {
                        holder.customerImage.setImageBitmap(person.getThumbnail());
                    } else {
                        holder.customerImage.setImageResource(R.drawable.placeholder_profile_70);
                    }

                    holder.customerPhone.setText(person.getPhone());
                    holder.customerEmail.setText(person.getEmail());
                    if (person.getSite() != null && person.getSite().getAddress() != null) {
                        holder.customerAddress.setText(person.getSite().getAddress().getAddress());
                    } else {
                        holder.customerAddress.setText(null);
                    }

                    // Only the first stats entry is read; its metrics are matched by exact name.
                    StatsMetrics[] statsMetrics = null;
                    if (items.get(position).getStatsMetrics() != null) {
                        statsMetrics = items.get(position).getStatsMetrics()[0].getStatsMetrics();
                    }
                    if (statsMetrics != null) {
                        for (StatsMetrics metrics : statsMetrics) {
                            if (metrics.getName().equals("Number of Escalations")) {
                                // The whole-number part of the value picks the plural form, so a
                                // value of 1 gives the singular text.
                                holder.escalations.setText(
                                        getResources().getQuantityString(R.plurals.escalations_in_last_month, metrics.getValue().intValue(), metrics.getValue()));
                            } else if (metrics.getName().equals("Number of Ratings")){
                                holder.ratingsCountText.setText(
                                        getResources().getQuantityString(R.plurals.ratings, metrics.getValue().intValue(), metrics.getValue()));

                            } else if (metrics.getName().equals("Average Rating")){
                                holder.ratingNumber.setText(metrics.getValue() + " " + getString(R.string.average_rating));
                                // The text shows the value as it is, while the bar gets its
                                // whole-number part, so a value of 4.6 shows as 4.6 but fills four
                                // stars.
                                holder.averageRatingBar.setRating(metrics.getValue().intValue());
                            }
                        }
                    } else {
                        // Clears the stats a recycled row may still show when this item has none.
                        holder.averageRatingBar.setRating(0.0f);
                        holder.ratingsCountText.setText(null);
                        holder.escalations.setText(null);
                    }
                    holder.directionsText.setOnClickListener(new SiteAddressClickListener(this, person));
                    // Only the customer's row shows the tickets and assets list.
                    holder.ticketsAssetsList.setVisibility(item.getPersonType() == PersonType.CUSTOMER ? View.VISIBLE : View.GONE);
                    ListView ticketsList = holder.ticketsAssetsList;
                    // The section adapter is created once per inner list view and kept across
                    // recycling; only its sections are replaced on each bind.
                    SectionAdapter ticketSections = (SectionAdapter) ticketsList.getAdapter();
                    if (ticketSections == null) {
                        ticketSections = new SectionAdapter();
                        ticketSections.selectable = true;
                        ticketSections.sectionListener = new TicketActionListener(this, ticketsList, ticketSections);
                        ticketsList.setAdapter(ticketSections);
                    }

                    ArrayList<Section<?>> sections = new ArrayList<>();

                    // The selected list holds every asset and service already on the record, so
                    // the asset list adapter can mark them.
                    if(item.getAssetItems() != null) {
                        ArrayList <AssetItemObject> selectedAssets = new ArrayList<>();

                        for(DetailsItem di : items) {
                            if(di.getDetailType() == DetailType.ASSET || di.getDetailType() == DetailType.SERVICE) {
                                selectedAssets.add(di.getAssetItem());
                            }
                        }

                        AssetListAdapter assetListAdapter =
                                new AssetListAdapter(getActivity(), Arrays.asList(item.getAssetItems()),selectedAssets);
                        // Checkboxes are hidden when the chosen template is a service request or a
                        // work order, and shown otherwise, including when no template is chosen.
                        boolean hideCheckBoxes = selectedTemplate!=null && (selectedTemplate.getType().equals(Template.Type.SERVICE_REQUEST) ||
                                selectedTemplate.getType().equals(Template.Type.WORK_ORDER));
                        assetListAdapter.setShowCheckboxes(hideCheckBoxes ? false:true);
                        assetListAdapter.itemListener = new RecorderItemCallback(this);
                        sections.add(new Section(R.string.assigned_assets, assetListAdapter));
                    }

                    // Each ticket section is added only when its list has been loaded, in the
                    // order open, sb open, resolved, sb closed; the last argument is the tag that
                    // tells the sections apart.
                    if (item.getTickets(DetailsItem.TicketList.all_open) != null) {
                        int ticketCount = item.getTicketCount(DetailsItem.TicketList.all_open);
                        sections.add(new Section(R.string.open_tickets, TicketHelper.createTicketSection(
                                getActivity(), Arrays.asList(item.getTickets(DetailsItem.TicketList.all_open)), ticketCount),
                                TicketStatus.ALL_OPEN.getRaw()));
                    }
                    if (item.getTickets(DetailsItem.TicketList.all_sb_open) != null) {
                        int ticketCount = item.getTicketCount(DetailsItem.TicketList.all_sb_open);
                        sections.add(new Section(R.string.sb_open_requests, TicketHelper.createTicketSection(
                                getActivity(), Arrays.asList(item.getTickets(DetailsItem.TicketList.all_sb_open)), ticketCount),
                                "sbOpen"));
                    }
                    if (item.getTickets(DetailsItem.TicketList.all_close) != null) {
                        int ticketCount = item.getTicketCount(DetailsItem.TicketList.all_close);
                        sections.add(new Section(R.string.resolved_tickets, TicketHelper.createTicketSection(
                                getActivity(), Arrays.asList(item.getTickets(DetailsItem.TicketList.all_close)), ticketCount),
                                TicketStatus.ALL_CLOSE.getRaw()));
                    }
                    if (item.getTickets(DetailsItem.TicketList.all_sb_close) != null) {
                        int ticketCount = item.getTicketCount(DetailsItem.TicketList.all_sb_close);
                        sections.add(new Section(R.string.sb_close_requests, TicketHelper.createTicketSection(
                                getActivity(), Arrays.asList(item.getTickets(DetailsItem.TicketList.all_sb_close)), ticketCount),
                                "sbClose"));
                    }

                    // The inner list sits inside a list row, so after refreshing it its height is
                    // set by ViewStyler to fit the sections.
                    ticketSections.sections = sections;
                    ticketSections.notifyDataSetChanged();
                    ViewStyler.setListViewHeight(ticketsList,ticketSections);
                    break;
                case 1:
                    AssetHolder assetHolder;
                    if (convertView == null) {
                        assetHolder = new AssetHolder();
                        convertView = LayoutInflater.from(getActivity()).
                                inflate(R.layout.recorder_details_asset_list_item, parent, false);
                        listItemView = convertView;
                        if (SmartItUtils.isTablet(getActivity()))
                            if (selectedPerson != null) addCustomFieldTable(convertView, selectedPerson);
                        if (convertView != null) {
                            bindHolderViews(convertView, assetHolder);
                            assetHolder.content = convertView.findViewById(R.id.content);
                            assetHolder.assetTitle = (TextView) convertView.findViewById(R.id.assetTitle);
                            assetHolder.assetType = (TextView) convertView.findViewById(R.id.asset_type);
                            assetHolder.assetSubtype = (TextView) convertView.findViewById(R.id.asset_subtype);
                            assetHolder.assetsCompany = (TextView) convertView.findViewById(R.id.assets_company);
                            assetHolder.assetsPartNumber = (TextView) convertView.findViewById(R.id.assets_part_number);
                            assetHolder.assetsId = (TextView) convertView.findViewById(R.id.assets_id);
                            assetHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail_image);
                            assetHolder.uploadProgress = convertView.findViewById(R.id.thumbnail_upload_progress);
                            convertView.setTag(assetHolder);
                        }
                    } else
                        assetHolder = (AssetHolder) convertView.getTag();

                    AssetItemObject assetItem = items.get(position).getAssetItem();

                    assetHolder.content.setVisibility(item.isFlagged() ? View.VISIBLE : View.GONE);
                    updateDetailsToggle(assetHolder, item);

                    assetHolder.headerName.setText(assetItem.getName());
                    assetHolder.typeSpinner.setAdapter(new SpinnerOptionAdapter(getActivity(), Arrays.asList(assetTypeOptions)));
                    // AFFECTED selects index 0 and RELATED index 1, matching assetTypeOptions.
                    assetHolder.typeSpinner.setSelection(item.getAssetType() == AssetType.AFFECTED ? 0 : 1);
                    assetHolder.typeSpinner.setOnItemSelectedListener(new DetailsItemSelectedListener(this, item));

                    // The lambda captures the position of this bind and removes by that index,
                    // then reports the asset as removed.
                    assetHolder.removeButton.setOnClickListener(v -> {
                        items.remove(position);
                        if (listener != null) {
                            listener.onAssetRemoved(assetItem);
                            listener.onDetailsChanged();
                        }
                        notifyDataSetChanged();
                    });

                    assetHolder.assetTitle.setText(assetItem.getDesc());
                    // The type label comes from the asset type metadata; the subtype label is
                    // looked up among that type's subtypes only when the asset has a type,
                    // otherwise the raw subtype is shown.
                    TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(TicketType.ASSET.getRaw());
                    String assetType = MetadataRepository.getLabelOrName(metadata.getAssetTypes(), assetItem.getType());
                    assetHolder.assetType.setText(assetType);

                    String assetSubtype = assetItem.getType() != null ? MetadataRepository.getLabelOrName(
                                    MetadataRepository.findItemByName(metadata.getAssetTypes(), assetItem.getType()).getSubType(),
                                    assetItem.getSubType()) : assetItem.getSubType();
                    assetHolder.assetSubtype.setText(assetSubtype);

                    AssetMentionSpan ams = new AssetMentionSpan(
                            getActivity(), assetItem.getReconciliationId(), assetItem.getClassId());
                    // The mention span covers the whole description, using the asset's
                    // reconciliation id and class id.
                    TicketTextHelper.applyClickableSpan(assetHolder.assetTitle, 0, assetItem.getDesc().length(), ams);

                    assetHolder.assetsCompany.setText(assetItem.getCompany().getName());
                    assetHolder.assetsPartNumber.setText(assetItem.getAssetExtension().getPartNumber());
                    assetHolder.assetsId.setText(assetItem.getId());
                    if (assetItem.getThumbnail() != null) {
                        assetHolder.thumbnailImage.setImageBitmap(assetItem.getThumbnail());
                    } else {
                        assetHolder.thumbnailImage.setImageResource(R.drawable.ic_asset_placeholder);
                    }
                    // The upload spinner is always hidden in this row.
                    assetHolder.uploadProgress.setVisibility(View.GONE);
                    break;
                // Service rows have no expandable details; on tablets a new one gets the custom
                // panels of selectedPerson instead of the field table.
                case 2:
                    BaseHolder serviceHolder;
                    if (convertView == null) {
                        serviceHolder = new ServiceHolder();
                        convertView = LayoutInflater.from(getActivity()).
                                inflate(R.layout.recorder_details_service_list_item, parent, false);
                        listItemView = convertView;
                        if (SmartItUtils.isTablet(getActivity()))
                            if (selectedPerson != null) addCustomPanels(convertView, selectedPerson);
                        if (convertView != null) {
                            bindHolderViews(convertView, serviceHolder);
                            convertView.setTag(serviceHolder);
                        }
                    } else
                        serviceHolder = (ServiceHolder) convertView.getTag();

                    AssetItemObject serviceItem = items.get(position).getAssetItem();

                    serviceHolder.headerName.setText(serviceItem.getName());
                    serviceHolder.typeSpinner.setAdapter(new SpinnerOptionAdapter(getActivity(), Arrays.asList(serviceOptions)));
                    // Services have a single option, so the spinner always shows index 0.
                    serviceHolder.typeSpinner.setSelection(0);

                    // Removes by the captured position and reports the service, not an asset, to
                    // the listener.
                    serviceHolder.removeButton.setOnClickListener(v -> {
                        items.remove(position);
                        if (listener != null) {
                            listener.onServiceRemoved(serviceItem);
                            listener.onDetailsChanged();
                        }
                        notifyDataSetChanged();
                    });

                    break;
            }
            return convertView;
        }

        /**
         * Shows option[0] in the closed spinner and option[1] in the drop-down; the layout
         * resource is 0 because both views are built in code.
         */
        protected class SpinnerOptionAdapter extends ArrayAdapter<String[]> {

            public SpinnerOptionAdapter(Context context, List<String[]> objects) {
                super(context, 0, objects);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                String[] option = getItem(position);
                TextView tv = new TextView(getContext());
                tv.setTextColor(getResources().getColor(R.color.mine_shaft));
                tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                tv.setText(option[1]);

                // Only drop-down rows get padding, taken from the default margin dimension.
                int padding = (int) getResources().getDimension(R.dimen.default_margin);
                tv.setPadding(padding, padding, padding, padding);
                return tv;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String[] option = getItem(position);
                TextView tv = new TextView(getContext());
                tv.setTextColor(getResources().getColor(R.color.mine_shaft));
                tv.setText(option[0]);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                return tv;
            }
        }

        /**
         * Position 0 makes the item affected and position 1 makes it related. When a related asset
         * becomes affected, every other affected asset turns related first, so only one stays
         * affected; for example, A affected and B related, then B set to 0, leaves A related and B
         * affected. The listener is told in every case, even when nothing changed.
         */
        public void setAssetType(DetailsItem item, int position) {

            if(position == 0) {

               if(item.getAssetType() == AssetType.RELATED) {
                   for (DetailsItem di : items) {
                       if (di.getDetailType() == DetailType.ASSET && di.getAssetType() == AssetType.AFFECTED)
                       {
                           di.setAssetType(AssetType.RELATED);
                       }
                   }
                   item.setAssetType(AssetType.AFFECTED);
                   // Only this branch redraws, because it may have changed other rows too.
                   adapter.notifyDataSetChanged();
               }
            } else {
               item.setAssetType(AssetType.RELATED);
            }

            if (listener != null) {
                listener.onDetailsChanged();
            }
        }
    }

    /**
     * Phone adapter that draws every item with the same header layout; tapping a person or asset
     * row opens its details through the click listeners.
     */
    public class PhoneDetailsAdapter extends DetailsAdapter {

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeaderHolder headerHolder;
            if (convertView == null) {
                headerHolder = new HeaderHolder();
                convertView = LayoutInflater.from(getActivity()).
                        inflate(R.layout.recorder_details_list_item_header, parent, false);
                if (convertView != null) {
                    headerHolder.headerName = (TextView) convertView.findViewById(R.id.header_name);
                    headerHolder.typeSpinner = (Spinner) convertView.findViewById(R.id.type_spinner);
                    headerHolder.removeButton = (Button) convertView.findViewById(R.id.remove_button);
                    headerHolder.vipFlag = (TextView) convertView.findViewById(R.id.vipFlag);
                    convertView.setTag(headerHolder);
                }
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }
            // Reset first because a recycled header may have belonged to a VIP person.
            headerHolder.vipFlag.setVisibility(View.GONE);
            int type = getItemViewType(position);
            DetailsItem item = items.get(position);
            switch (type) {
                case 0:
                    Person headerPerson = items.get(position).getPerson();
                    headerHolder.headerName.setText(headerPerson.getFullName());
                    if (headerPerson.getIsVIP()) {
                        headerHolder.vipFlag.setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.vipFlag.setVisibility(View.GONE);
                    }
                    setupPersonSpinner(headerHolder.typeSpinner, item);

                    headerHolder.removeButton.setOnClickListener(new ItemClickListener(this, item));
                    // The whole row is the tap target for the person's details, separate from the
                    // remove button.
                    convertView.setOnClickListener(new PersonDetailsClickListener(this, headerPerson, item));
                    break;
                case 1:
                    AssetItemObject headerAsset = items.get(position).getAssetItem();
                    headerHolder.headerName.setText(headerAsset.getName());
                    headerHolder.typeSpinner.setAdapter(new SpinnerOptionAdapter(getActivity(), Arrays.asList(assetTypeOptions)));
                    headerHolder.typeSpinner.setSelection(item.getAssetType() == AssetType.AFFECTED ? 0 : 1);
                    headerHolder.typeSpinner.setOnItemSelectedListener(new RecorderItemSelectedListener(this, item));

                    // Assets are removed by reconciliation id on phones rather than by position.
                    headerHolder.removeButton.setOnClickListener(new ReconciliationClickListener(this, headerAsset));
                    convertView.setOnClickListener(new AssetClickListener(this, headerAsset));
                    break;
                case 2:
                    AssetItemObject headerService = items.get(position).getAssetItem();
                    headerHolder.headerName.setText(headerService.getName());
                    headerHolder.typeSpinner.setAdapter(new SpinnerOptionAdapter(getActivity(), Arrays.asList(serviceOptions)));
                    headerHolder.typeSpinner.setSelection(0);

                    // Services are removed by the position of this bind.
                    headerHolder.removeButton.setOnClickListener(new RecorderRemoveClickListener(this, position, headerService));
                    break;
            }
            return convertView;
        }

        private class HeaderHolder {
            TextView headerName;
            Spinner typeSpinner;
            Button removeButton;
            TextView vipFlag;
        }
    }

    /**
     * @return the business service's product categorization
     */
    public Categorization getProductCategorization() {
        Categorization productCategorization = null;
        AssetItemObject serviceItem = getServiceItem();
        if (serviceItem != null) {
            if (serviceItem.getProduct() != null && serviceItem.getProduct().getCategorizations() != null) {
                productCategorization = CategorizationUtils.findCategorization(
                        serviceItem.getProduct().getCategorizations(), "product");
            }
        }
        return productCategorization;
    }

    /**
     * @return the related asset's product categorization
     */
    public Categorization getRelatedCategorization() {
	    Categorization relatedCategorization = null;
	    // Same lookup as above, but on the first related asset.
	    AssetItemObject relatedAsset = getRelatedAsset();
	    if (relatedAsset != null) {
		    if (relatedAsset.getProduct() != null && relatedAsset.getProduct().getCategorizations() != null) {
			    relatedCategorization = CategorizationUtils.findCategorization(
					    relatedAsset.getProduct().getCategorizations(), "product");
		    }
	    }
	    return relatedCategorization;
    }

    /**
     * Returns only the first related asset; getRelatedAssets returns all of them.
     */
    public AssetItemObject getRelatedAsset() {
        for (DetailsItem item : items) {
            if (item.getDetailType() == DetailType.ASSET && item.getAssetType() == AssetType.RELATED) {
                return item.getAssetItem();
            }
        }
        return null;
    }

    /**
     * Shows the start-over button even if no person or asset has been added yet.
     */
    public void addCompany(Company company) {
        companies.add(company);
        showStartOverButton();
        adapter.notifyDataSetChanged();
    }

    // complicated because we might add more than one of each type
    public void addPerson(Person person) {
        DetailsItem di;

        // In this mode the new person is a customer while either the customer or the contact is
        // missing, and mentioned once both exist; a new customer turns the existing customer into
        // the contact. For example: A becomes customer; B becomes customer and A contact; C is
        // mentioned.
        if (secondPersonAsCustomer) {
            di = new DetailsItem(person);
            di.setPersonType((getCustomerPerson() == null) || (getContactPerson() == null) ? PersonType.CUSTOMER : PersonType.MENTIONED);
            // if a customer already exists and the new person is not mentioned, the existing customer becomes contact
            if (getCustomerPerson() != null) {
                DetailsItem customer = null;
                // If several customers were listed, the last one found is the one demoted.
                for (DetailsItem item : items) {
                    item.setFlagged(false);
                    if (item.getDetailType() == DetailType.PERSON && item.getPersonType() == PersonType.CUSTOMER) {
                        customer = item;
                    }
                }
                if ((di.getPersonType() != PersonType.MENTIONED) && (customer != null)) {
                    customer.setPersonType(PersonType.CONTACT);
                }
            }
        } else {
            // Default mode fills customer, then contact, then mentioned: A becomes customer, B
            // contact, C and later persons mentioned.
            di = new DetailsItem(person);
            if (getCustomerPerson() == null) {
                di.setPersonType(PersonType.CUSTOMER);
            } else if (getCustomerPerson() != null && getContactPerson() == null) {
                di.setPersonType(PersonType.CONTACT);
            } else {
                di.setPersonType(PersonType.MENTIONED);
            }

            // Set all other instances as flag as false
            if (items != null && !items.isEmpty()) {
                for (DetailsItem item : items)
                    item.setFlagged(false);
            }
        }
        // The newest person is expanded.
        di.setFlagged(true);

        // Starts asynchronous requests for open and closed tickets, the same for sberequest
        // tickets when that feature is on, the person's assets, service summary stats and the
        // person record. The listeners hold di, so they update the item after it is added below.
        if (loadRelated) {
            loadTickets(TicketStatus.ALL_OPEN, person, di, 0, null);
            loadTickets(TicketStatus.ALL_CLOSE, person, di, 0, null);
            if (MyITSMApplication.instance.hasFeature(Feature.SBE_REQUEST)) {
                loadTickets(TicketStatus.ALL_OPEN, person, di, 0, "sberequest");
                loadTickets(TicketStatus.ALL_CLOSE, person, di, 0, "sberequest");
            }
            binder.getProvider().asset(new RecorderDetailsItemListener(this, di),
                    new PersonRequest(person.getLoginId()));

            MTCFilterModel filterModel = new MTCFilterModel();
            Person filterPerson = new Person(person.getLoginId());
            filterModel.setCustomer(filterPerson);

            // The stats request is filtered to this customer's login id.
            StatsRequest statsRequest = new StatsRequest(filterModel);
            statsRequest.addStatsItem(new StatsItem("service-summary"));

            binder.getProvider().foundationStats(new DetailsStatsListener(this, di), statsRequest);

            PersonRequest request = new PersonRequest(person.getLoginId());
            binder.getProvider().person(new PersonLookupListener(this), request);
        }

        showStartOverButton();
        // New persons always go at the end of the list.
        items.add(di);
        adapter.notifyDataSetChanged();
    }

    public Person getCustomerPerson() {
        for (DetailsItem item : items) {
            if (item.getDetailType() == DetailType.PERSON && item.getPersonType() == PersonType.CUSTOMER) {
                return item.getPerson();
            }
        }
        return null;
    }

    public Person getContactPerson() {
        for (DetailsItem item : items) {
            if (item.getDetailType() == DetailType.PERSON && item.getPersonType() == PersonType.CONTACT) {
                return item.getPerson();
            }
        }
        return null;
    }

    /**
     * Returns a new array, so callers may remove persons while looping over it; empty when no one
     * is mentioned.
     */
    public Person[] getMentionedPersons() {
        ArrayList<Person> mentionedPersons = new ArrayList<>();
        for (DetailsItem item : items) {
            if (item.getDetailType() == DetailType.PERSON && item.getPersonType() == PersonType.MENTIONED) {
                mentionedPersons.add(item.getPerson());
            }
        }
        return mentionedPersons.toArray(new Person[0]);
    }

    public ArrayList<AssetItemObject> getRelatedAssets() {
        ArrayList<AssetItemObject> relatedAssets = new ArrayList<>();
        for (DetailsItem item : items) {
            if (item.getDetailType() == DetailType.ASSET && item.getAssetType() == AssetType.RELATED) {
                relatedAssets.add(item.getAssetItem());
            }
        }
        return relatedAssets;
    }

    /**
     * An asset whose type is "Business Service" becomes a service row with no asset role. Any
     * other asset joins as affected and every other asset row turns related; for example, adding C
     * to affected A and related B leaves A and B related and C affected.
     */
    public void addAsset(AssetItemObject asset) {

        if(asset.getType().equals("Business Service")) {
            DetailsItem item = new DetailsItem(asset);
            items.add(item);
        } else {
            DetailsItem item = new DetailsItem(asset, AssetType.AFFECTED);
            items.add(item);
            // the new asset stays affected, all others become related
            for (DetailsItem di : items) {
                if (di != item && di.getDetailType() == DetailType.ASSET) {
                    di.setAssetType(AssetType.RELATED);
                }
            }
        }
        showStartOverButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first company whose name matches ignoring case, then returns at once, so
     * the loop never continues after the list has changed. Neither the button nor the adapter is
     * updated.
     */
    public void removeCompany(String name) {
        if (companies.isEmpty()) return;

        for(Company company : companies) {
            if(company.getName().equalsIgnoreCase(name)) {
                companies.remove(company);
                return;
            }
        }
    }

    /**
     * Removes every asset row with this reconciliation id and reports each one; service rows never
     * match. An empty list hides the button but does not clear the activity.
     */
    public void removeAsset(String reconId) {
        Iterator<DetailsItem> iter = items.iterator();
        while (iter.hasNext()) {
            DetailsItem item = iter.next();
            if (item.getDetailType() == DetailType.ASSET
                    && item.getAssetItem().getReconciliationId().equals(reconId)) {
                iter.remove();

                if (listener != null) {
                    listener.onAssetRemoved(item.getAssetItem());
                    listener.onDetailsChanged();
                }
            }
        }
        if (items.isEmpty()) {
            hideStartOverButton();
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(DetailsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list without reporting removals to the listener.
     */
    public void clearItems() {
        items.clear();
        hideStartOverButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Lays out the person's custom fields three per table row, pairing each key and value by index
     * across the two lists. Rows are the field count divided by three, rounded up: 7 fields give 3
     * rows, the last starting at index 6 with only its first column shown.
     */
    public final void addCustomFieldTable(View v,Person person) {

        List<Object> customFieldLabelList = new ArrayList<>(person.getCustomFields().values());
        List<String> customFieldkeyList = new ArrayList<>(person.getCustomFields().keySet());
        TableLayout layout = ((TableLayout) v.findViewById(R.id.tableLayout));
        layout.setVisibility(View.VISIBLE);
        v.findViewById(R.id.scroll_view_tablet).setVisibility(View.VISIBLE);
        int rows = 0;
        // No fields gives zero rows, so nothing is added but the table is still made visible.
        if (person.getCustomFields().size() % 3 == 0) {
            rows =person.getCustomFields().size() / 3;
        } else {
            rows =person.getCustomFields().size() / 3 + 1;
        }
        for (int i = 0; i < rows; i++) {
            // Inflated with no parent and then added, so the row takes the table's layout params.
            View view = getActivity().getLayoutInflater().inflate(R.layout.table_row_items_perdcustfld, null);
            layout.addView(view);
            int numoffields = (i) * 3;
            View coloumn1 = view.findViewById(R.id.coloumn1);
            View coloumn2 = view.findViewById(R.id.coloumn2);
            View coloumn3 =  view.findViewById(R.id.coloumn3);
            // Columns two and three start hidden and are shown only when their index is within the
            // field count.
            coloumn2.setVisibility(android.view.View.GONE);
            coloumn3.setVisibility(android.view.View.GONE);

            ((TextView) coloumn1.findViewById(R.id.textView1)).setText(customFieldkeyList.get(numoffields));
            ((TextView) coloumn1.findViewById(R.id.textView2)).setText(customFieldLabelList.get(numoffields).toString());

            if (numoffields + 1 <= person.getCustomFields().size() - 1) {
                ((TextView) coloumn2.findViewById(R.id.textView1)).setText(customFieldkeyList.get(numoffields + 1));
                ((TextView) coloumn2.findViewById(R.id.textView2)).setText(customFieldLabelList.get(numoffields + 1).toString());
                coloumn2.setVisibility(android.view.View.VISIBLE);
            }
            if (numoffields + 2 <= person.getCustomFields().size() - 1) {
                ((TextView) coloumn3.findViewById(R.id.textView1)).setText(customFieldkeyList.get(numoffields + 2));
                ((TextView) coloumn3.findViewById(R.id.textView2)).setText(customFieldLabelList.get(numoffields + 2).toString());
                coloumn3.setVisibility(android.view.View.VISIBLE);
            }
        }
        // The scroll view is reset to full width and wrapped height so it grows with the rows just
        // added.
        v.findViewById(R.id.scroll_view_tablet).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.findViewById(R.id.content).invalidate();
        v.findViewById(R.id.scroll_view_tablet).invalidate();
    }

    /**
     * Renders the "person" layout metadata, but only the panel named "Person Summary", into the
     * row's container, replacing any views already there. Any exception is logged when logging is
     * on and otherwise swallowed, so the row simply shows no panel.
     */
    public final void addCustomPanels(View v, Person person) {
        try {
            CustomViewMetaData viewMetadata = MetadataRepository.getLayoutMetadata("person");
            CustomViewBuilder customViewBuilder = new CustomViewBuilder(getActivity(), person.getCustomFields(), "person");
            if (viewMetadata != null) {
                if (viewMetadata.getPanels() != null) {
                    for (CustomPanelMetadata customPanelsMetaData : viewMetadata.getPanels()) {
                        LinearLayout layout = null;
                        if (customPanelsMetaData.getName().equals("Person Summary")) {
                            layout = (LinearLayout) v.findViewById(R.id.inearLayoutCustomFields);
                        }
                        if (layout != null) {
                            layout.removeAllViews();
                            layout.addView(customViewBuilder.createPanelView(true, customPanelsMetaData));
                            layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + e.toString(), e);
            }

        }
    }

    /**
     * Requests one page of 30 tickets from startIndex, newest modified first, for this person as
     * customer and this one status. The type is passed to both the provider and the listener: null
     * for standard tickets, "sberequest" for the extra lists addPerson loads.
     */
    public final void loadTickets(TicketStatus status, Person person, DetailsItem item, int startIndex, String type) {
        // load the tickets
        IndexChunkInfo chunkInfo = new IndexChunkInfo(startIndex, 30);
        SortInfo sortInfo = new SortInfo("modifiedDate", "DESC");

        MTCFilterModel filterModel = new MTCFilterModel();
        Person filterPerson = new Person(person.getLoginId());
        filterModel.setCustomer(filterPerson);
        ArrayList<TicketStatus> statusList = new ArrayList<>(1);
        statusList.add(status);
        filterModel.setStatusMappings(statusList);

        WorkItemsRequest workItemsRequest = new WorkItemsRequest(filterModel, chunkInfo, sortInfo);
        binder.getProvider().workitems(new TicketListLoadListener(
                this, type, status, item), workItemsRequest, type);
    }

    /**
     * Redrawing lets the customer's asset section show or hide its checkboxes for the new
     * template.
     */
    @Override
    public void onTemplateSelected(OtherTemplate template) {
        selectedTemplate = template;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTemplateCleared() {
        selectedTemplate=null;
        adapter.notifyDataSetChanged();
    }

    /**
     * onDetailsChanged follows every removal report and every asset role change; clear is not
     * called from this fragment.
     */
    public interface DetailsChangeListener {
        void onDetailsChanged();
        void onPersonRemoved(Person person);
        void onAssetRemoved(AssetItemObject asset);
        void onServiceRemoved(AssetItemObject service);
        void clear();
    }

    /**
     * Spinner indexes are set by explicit switches, not by this declaration order.
     */
    public enum PersonType {
        CUSTOMER, CONTACT, MENTIONED
    }

    public enum AssetType {
        AFFECTED, RELATED
    }

    /**
     * getItemViewType maps these to view types 0, 1 and 2 through a switch, so the mapping does
     * not depend on ordinals.
     */
    public enum DetailType {
        PERSON, ASSET, SERVICE
    }
}
