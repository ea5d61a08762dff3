/*
 * Shows a person's profile in a swipeable tab pager and builds an options menu that reflects the
 * person's access rights and the server-configured actions. onCreate restores any cached actions
 * map, builds the tabs and binds a DataServiceConnection. restoreState (reached through
 * setPersonData) then loads the person from a bundle, sets up the activity fragment and, if no map
 * is cached, requests the configurable actions for the person type. PersonProfileActionsListener
 * stores the result through the static setter. Pending requests are kept in fields so onDestroy
 * can unsubscribe them before unbinding.
 */
package com.zaldetra.myitsm.activities;

import androidx.core.view.MenuItemCompat;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.widget.ShareActionProvider;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.view.SlidingTabLayout;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;

import app.listeners.PersonProfileActionsListener;
import app.adapters.ProfilePagerAdapter;
import app.util2.DataServiceConnection;
import app.util2.FragmentTabInfo;
import app.util2.MessageToaster;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PersonProfileActivity extends DrawerActivity implements AssetProfileFragment.ProfileListener, FilterDialog.FilterCallback {

	public Person person;
	public DataServiceConnection requestHelper;
	public InProgress<GetActionsResponse[]> actionsRequest;
	public InProgress<?> actionRequest;

	public ActivityFragment activityFragment;
	public PersonProfileFragment profileFragment;

	public ConfigurableActionsMap configurableActionsMap;
	public ShareActionProvider shareActionProvider;

	@Override
	public void restoreState(Bundle stateToUse) {
		if (stateToUse != null) {
		person=(Person) IntentDataHelper.get(stateToUse, "extraCustomer");
		}
		invalidateOptionsMenu();
		if (activityFragment != null && person != null) {
			activityFragment.setVendorAccess(false);;
			// Whether the activity fragment offers an add-note action depends on the person's
			// write access for TIMELINE.
			activityFragment.setAddNoteVisible(AccessMapping.hasWritePermissionDefaultYes(person.getAccessMappings(), AccessMappingId.TIMELINE));
		}
		// A map restored from saved state skips the network request; otherwise the asynchronous
		// result arrives in PersonProfileActionsListener.
		if (configurableActionsMap == null) {
			actionsRequest = requestHelper.getProvider().getConfigurableActions(TicketType.PERSON).executeAsync(new PersonProfileActionsListener(this));
		}
	}
	
	public void setPersonData(Bundle extras) {
		restoreState(extras);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1234 is the request code used when launching the edit screen; on success the profile
		// fragment reloads the person so the saved values show.
		if (requestCode == 1234
				&& resultCode == DrawerActivity.RESULT_OK) {
			Bundle bsdl = data.getExtras();
			MessageToaster.showSuccess(this, this.getResources().getString(R.string.saved_successfully));
			profileFragment.loadPerson();
		}
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Exact class comparison, so subclasses are not matched; retained instances survive
		// configuration changes, keeping these references valid.
		if (fragment.getClass() == ActivityFragment.class) {
			fragment.setRetainInstance(true);
			activityFragment = (ActivityFragment) fragment;
		} else if (fragment.getClass() == PersonProfileFragment.class) {
			fragment.setRetainInstance(true);
			profileFragment = (PersonProfileFragment) fragment;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before the menu is built so configurable actions appear without another
			// request.
			configurableActionsMap = (ConfigurableActionsMap) savedInstanceState.getSerializable("configurable action map");
		}
		setContentView(R.layout.activity_person_profile);
		initDrawerViews(R.id.drawer_layout_customer_profile);

		// ActionBar
		if (getActionBarCompat() != null) {
			getActionBarCompat().setIcon(SmartItUtils.createActionBarTitle(this, getString(R.string.person_profile)));
			getActionBarCompat().setDisplayHomeAsUpEnabled(true);
			setHomeUpIndicator();
		}

		FragmentTabInfo profileTab = new FragmentTabInfo(PersonProfileFragment.class, getString(R.string.record));
		FragmentTabInfo activityTab = new FragmentTabInfo(ActivityFragment.class, getString(R.string.activity));

		// When the layout has a view with id left, only the activity tab is paged; otherwise the
		// record tab comes first, then the activity tab.
		List<FragmentTabInfo> tabs = findViewById(R.id.left) != null ? Collections.singletonList(activityTab) : Arrays.asList(profileTab, activityTab);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ProfilePagerAdapter(getFragmentManager(), tabs));
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setViewPager(pager);

		requestHelper = new DataServiceConnection(this, () -> {});
		requestHelper.bind();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_person_profile, menu);

		SubMenu moreMenu = menu.findItem(R.id.action_show_more_person_profile).getSubMenu();

		// Edit is offered only once a person is loaded and hasWritePermissionDefaultYes grants
		// DETAILS.
		boolean hasEditAccess = person != null
				&& AccessMapping.hasWritePermissionDefaultYes(person.getAccessMappings(), AccessMappingId.DETAILS);
		if(!hasEditAccess){
			moreMenu.removeItem(R.id.menuEdit);
		}

		// The share provider is captured from the item before the item is removed from the
		// submenu.
		MenuItem shareAction = moreMenu.findItem(R.id.menuShare);
		if (shareAction != null) {
			moreMenu.removeItem(R.id.menuShare);
			shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareAction);
		}

		// add configurable actions
		if (configurableActionsMap != null) {
			configurableActionsMap.addToMenu(moreMenu);
		}

		// If nothing is left in the submenu, the item with id action_show_more_knowledge is
		// removed from the top-level menu.
		if (moreMenu.size() == 0) {
			menu.removeItem(R.id.action_show_more_knowledge);
		}

		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Both pending requests are unsubscribed before unbinding, and only when the connection is
		// bound.
		if (requestHelper.isBound()) {
			requestHelper.getProvider().unsubscribe(actionRequest);
			requestHelper.getProvider().unsubscribe(actionsRequest);
			requestHelper.unbind();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.menuEdit:
				Intent editIntent = new Intent(PersonProfileActivity.this, PersonProfileEditActivity.class);
				Bundle b=new Bundle();
				// Uses the same "extraCustomer" key as restoreState, with request code 1234
				// matched in onActivityResult.
				IntentDataHelper.put(b, person, "extraCustomer");
				editIntent.putExtras(b);
				startActivityForResult(editIntent, 1234);
				return true;
			case R.id.menuShare:
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, new StringBuilder("person: ").append(person.getLoginId()).toString());
				sendIntent.setType("text/plain");
				if (shareActionProvider != null) {
					shareActionProvider.setShareIntent(sendIntent);
				}
				return true;
			default:
				// Any other id is looked up among the configurable actions; the returned request
				// is kept so onDestroy can unsubscribe it.
				if (configurableActionsMap != null) {
					Action action = configurableActionsMap.getAction(item.getItemId());
					if (action != null) {
						actionRequest = action.execute(this, requestHelper, person);
						return true;
					}
				}
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Same key as read in onCreate, so the fetched actions survive recreation.
		outState.putSerializable("configurable action map", configurableActionsMap);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Filter callbacks are forwarded to the activity fragment, which must already be attached.
	 */
	@Override
	public void onFilterApplied(FilterModel model) {
		activityFragment.onFilterApplied(model);
	}

	@Override
	public void onClearFilters() {
		activityFragment.onClearFilters();
	}

	@Override
	public void onSaveFilters() {}

	/**
	 * Static setter for the actions map, for collaborators that hold the activity; it returns the
	 * stored map.
	 */
	public static ConfigurableActionsMap setConfigurableActionsMap(PersonProfileActivity activity, ConfigurableActionsMap map) {
		activity.configurableActionsMap = map;
		return activity.configurableActionsMap;
	}
}
