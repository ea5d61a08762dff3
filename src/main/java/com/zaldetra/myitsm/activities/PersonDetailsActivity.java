/*
 * Shows one person's details screen: header fields, the photo and the VIP flag come from the
 * launching intent, and a list of assigned assets and ticket sections sits below them. The screen
 * binds to DataService through a PersonServiceConnection, which is given the activity itself. The
 * activity keeps its state in public fields, and the static getters and setters let such
 * collaborators read and replace that state. updateListItems turns the current assignedAssets,
 * ticketsByList and ticketCountsByList into adapter sections, so those fields must be filled
 * before it is called. addCustomPanels renders the metadata-driven "Person Summary" panel into a
 * given root view.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.listeners.PersonAssetSelectionListener;
import app.listeners.PersonItemClickListener;
import app.listeners.PersonServiceConnection;
import app.filter.options.AssetListAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonDetailsActivity extends AppBaseActivity {

	public static final String className = PersonDetailsActivity.class.getName();

	/**
	 * Keys shared by ticketsByList and ticketCountsByList, one per ticket section shown in
	 * updateListItems.
	 */
	public enum TicketList {
		all_open, all_close, all_sb_open, all_sb_close
	}

	public DataService.DataBinder dataBinder;
	public boolean isCustomer;
	
	public SectionAdapter adapter;
	public ListView assetsTicketsList;
	public ProgressBar progressBar;

	public ImageView thumbnailImage;
	public TextView nameText, vipFlagText, jobTitleText, companyNameText, emailText, smartRecordRatingsCountText, smartRecordEscalationsText;
	public RatingBar smartRecordRatingBar;

	/**
	 * Any key present here must also have an entry in ticketCountsByList, because updateListItems
	 * unboxes that count to an int and a missing entry throws NullPointerException.
	 */
	public Map<TicketList, ArrayList<Ticket>> ticketsByList = new HashMap<>();
	public Map<TicketList, Integer> ticketCountsByList = new HashMap<>();
	public ArrayList<AssetItemObject> assignedAssets;
	
	/**
	 * Read straight from the intent, so this is null when EXTRA_CHECKED_ASSETS was not supplied;
	 * it is passed as-is to AssetListAdapter.
	 */
	public ArrayList<AssetItemObject> checkedAssets;
	public ArrayList<AssetItemObject> assetList;
	
	public OtherTemplate selectedTemplate;
	public Person person;
	
	/**
	 * Created together with the activity, so the same connection object is used for both
	 * bindService in onCreate and unbindService in onDestroy.
	 */
	public ServiceConnection serviceConnection = new PersonServiceConnection(this) ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_details);

		// EXTRA_PERSON must be present, because person is dereferenced further down with no null
		// check.
		person = (Person) getIntent().getParcelableExtra("EXTRA_PERSON");
		selectedTemplate = (OtherTemplate) getIntent().getParcelableExtra("EXTRA_SELECTED_TEMPLATE");
		checkedAssets = getIntent().getParcelableArrayListExtra("EXTRA_CHECKED_ASSETS");
		assetList = new ArrayList<>();

		isCustomer = getIntent().getBooleanExtra("EXTRA_IS_CUSTOMER", false);
		
		// UI initialisation
		assetsTicketsList = (ListView) findViewById(R.id.assets_tickets_list);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		thumbnailImage = (ImageView) findViewById(R.id.thumbnail_image);
		nameText = (TextView) findViewById(R.id.name_text);
		vipFlagText = (TextView) findViewById(R.id.vipFlag);
		jobTitleText = (TextView) findViewById(R.id.job_title_text);
		companyNameText = (TextView) findViewById(R.id.company_name_text);
		emailText = (TextView) findViewById(R.id.email_text);
		
		smartRecordRatingBar = (RatingBar) findViewById(R.id.smart_record_average_rating_bar);
		
		smartRecordRatingsCountText = (TextView) findViewById(R.id.smart_record_ratings_count_text);
		smartRecordEscalationsText = (TextView) findViewById(R.id.smart_record_escalations);

		// set title
		if (!isCustomer) {
			getActionBarCompat().setTitle(getString(R.string.contact_details));
			progressBar.setVisibility(View.GONE);
		} else {
			assetsTicketsList.setEmptyView(progressBar);
			getActionBarCompat().setTitle(getString(R.string.customer_details));
		}

		if (person.getThumbnail() != null) {
			thumbnailImage.setImageBitmap(person.getThumbnail());
		}
		nameText.setText(person.getFullName());
		if (person.getIsVIP()) {
			vipFlagText.setVisibility(View.VISIBLE);
		} else {
			vipFlagText.setVisibility(View.GONE);
		}
		jobTitleText.setText(person.getJobTitle());
		// person.getCompany() must be non-null or this throws.
		companyNameText.setText(person.getCompany().getName());
		emailText.setText(person.getEmail());
		
		// The adapter is only configured here; it is attached to the ListView on the first call to
		// updateListItems.
		adapter = new SectionAdapter();
		adapter.selectable = true;
		adapter.sectionListener = new PersonItemClickListener(this);
		
		// Bind service
		bindService(new Intent(this, DataService.class), serviceConnection, BIND_AUTO_CREATE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_person_details, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_profile:
				Intent i=new Intent(this,PersonProfileActivity.class);
				i.putExtra("extraType", "person");
				// The person goes under "extraCustomer", the key
				// PersonProfileActivity.restoreState reads it back from.
				IntentDataHelper.put(i, person, "extraCustomer");
				i.putExtra("extraId", person.getPersonId());
				startActivity(i);
				break;
			default:
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds every section from scratch on each call, in a fixed order: assigned assets, open
	 * tickets, open sb requests, resolved tickets, closed sb requests. A section is added only
	 * when its data is non-null, so an empty but non-null list still gets a header.
	 */
	public static void updateListItems(final PersonDetailsActivity activity) {
		// The adapter is attached lazily, once, so later calls only swap its sections.
		if (activity.assetsTicketsList.getAdapter() == null) {
			activity.assetsTicketsList.setAdapter(activity.adapter);
		}
		
		final ArrayList<Section<?>> sections = new ArrayList<>();
		
		if (activity.assignedAssets != null) {
			AssetListAdapter adapter = new AssetListAdapter(activity, activity.assignedAssets, activity.checkedAssets);
			// Whether checkboxes show depends on the type of selectedTemplate; with a
			// SERVICE_REQUEST or WORK_ORDER template they are hidden.
			adapter.setShowCheckboxes(!((activity.selectedTemplate != null) && (activity.selectedTemplate.getType().equals(Template.Type.SERVICE_REQUEST)
					|| activity.selectedTemplate.getType().equals(Template.Type.WORK_ORDER))));
			adapter.itemListener = new PersonAssetSelectionListener(activity);
			sections.add(new Section(R.string.assigned_assets, adapter));
			
		}
		
		if (activity.ticketsByList.get(TicketList.all_open) != null) {
			// The total can differ from the list size; it is handed to TicketHelper together with
			// the loaded tickets.
			int total = activity.ticketCountsByList.get(TicketList.all_open);
			// The third Section argument is a tag: TicketStatus raw values here and for resolved
			// tickets, and the literals "sbOpen" and "sbClose" for the sb sections.
			sections.add(new Section(R.string.open_tickets, TicketHelper.createTicketSection(activity, (ArrayList<Ticket>) activity.ticketsByList.get(TicketList.all_open), total), TicketStatus.ALL_OPEN.getRaw()));
		}
		if (activity.ticketsByList.get(TicketList.all_sb_open) != null) {
			int total = activity.ticketCountsByList.get(TicketList.all_sb_open);
			sections.add(new Section(R.string.sb_open_requests, TicketHelper.createTicketSection(activity, (ArrayList<Ticket>) activity.ticketsByList.get(TicketList.all_sb_open), total), "sbOpen"));
		}
		if (activity.ticketsByList.get(TicketList.all_close) != null) {
			int total = activity.ticketCountsByList.get(TicketList.all_close);
			sections.add(new Section(R.string.resolved_tickets, TicketHelper.createTicketSection(activity, (ArrayList<Ticket>) activity.ticketsByList.get(TicketList.all_close), total), TicketStatus.ALL_CLOSE.getRaw()));
		}
		if (activity.ticketsByList.get(TicketList.all_sb_close) != null) {
			int total = activity.ticketCountsByList.get(TicketList.all_sb_close);
			sections.add(new Section(R.string.sb_close_requests, TicketHelper.createTicketSection(activity, (ArrayList<Ticket>) activity.ticketsByList.get(TicketList.all_sb_close), total), "sbClose"));
		}
		
		// The sections list is replaced rather than mutated, and is followed by
		// notifyDataSetChanged so the ListView re-reads it.
		activity.adapter.sections = sections;
		activity.adapter.notifyDataSetChanged();
		// Runs after the adapter has been notified, so it works from the new section contents.
		ViewStyler.setListViewHeight(activity.assetsTicketsList, activity.adapter);
	}
	
	/**
	 * Static entry point that delegates to the instance method, for callers that only hold the
	 * activity.
	 */
	public static void addCustomPanels(PersonDetailsActivity activity, View rootView, Person person) {
		activity.addCustomPanels(rootView, person);
	}

	/**
	 * Only a panel named exactly "Person Summary" is rendered, into the inearLayoutCustomFields
	 * container of rootView; other panels are skipped. The container is cleared before the new
	 * view is added, so repeated calls do not stack panels, and if several panels carry that name
	 * the last one wins.
	 */
	public final void addCustomPanels(View rootView, Person person) {
	
		try {
			CustomViewMetaData data = MetadataRepository
					.getLayoutMetadata("person");
			CustomViewBuilder customViewBuilder = new CustomViewBuilder(this,
					person.getCustomFields(), "person");
			if (data != null && data.getPanels() != null) {
				for (CustomPanelMetadata panel : data.getPanels()) {
					LinearLayout linearLayout = null;
					if (panel.getName().equals("Person Summary")) {
						linearLayout = (LinearLayout) rootView
								.findViewById(R.id.inearLayoutCustomFields);
					}
					if (linearLayout != null) {
						linearLayout.removeAllViews();
						View view = customViewBuilder.createPanelView(true, panel);
						linearLayout.addView(view);
						linearLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception exception) {
			// Any failure here is swallowed. It is logged only if SmartItUtils.loggingEnabled is true, and the panel
			// area keeps its previous content.
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(className,
						"Exception occurred while creating custom panels {0} ",
						new Object[] { exception.getMessage() });
			}
		}
	}
	
	/**
	 * Static getters and setters over the public fields for helpers that receive the activity as a
	 * parameter; each setter returns the value just stored.
	 */
	public static DataService.DataBinder getDataBinder(PersonDetailsActivity activity) {
		return activity.dataBinder;
	}

	public static DataService.DataBinder setDataBinder(PersonDetailsActivity activity, DataService.DataBinder dataBinder) {
		activity.dataBinder = dataBinder;
		return activity.dataBinder;
	}

	public static boolean isCustomer(PersonDetailsActivity activity) {
		return activity.isCustomer;
	}

	public static Map<TicketList, Integer> getTicketCountsByList(PersonDetailsActivity activity) {
		return activity.ticketCountsByList;
	}

	public static SectionAdapter getAdapter(PersonDetailsActivity activity) {
		return activity.adapter;
	}

	public static ListView getAssetsTicketsList(PersonDetailsActivity activity) {
		return activity.assetsTicketsList;
	}

	public static ArrayList<AssetItemObject> getCheckedAssets(PersonDetailsActivity activity) {
		return activity.checkedAssets;
	}

	public static ArrayList<AssetItemObject> getAssetList(PersonDetailsActivity activity) {
		return activity.assetList;
	}

	public static Person getPerson(PersonDetailsActivity activity) {
		return activity.person;
	}

	public static Map<TicketList, ArrayList<Ticket>> getTicketsByList(PersonDetailsActivity activity) {
		return activity.ticketsByList;
	}

	public static TextView getEscalationsText(PersonDetailsActivity activity) {
		return activity.smartRecordEscalationsText;
	}

	public static RatingBar getRatingBar(PersonDetailsActivity activity) {
		return activity.smartRecordRatingBar;
	}

	public static TextView getRatingsCountText(PersonDetailsActivity activity) {
		return activity.smartRecordRatingsCountText;
	}

	public static ArrayList<AssetItemObject> setAssignedAssets(PersonDetailsActivity activity, ArrayList<AssetItemObject> assignedAssets) {
		activity.assignedAssets = assignedAssets;
		return activity.assignedAssets;
	}
}
