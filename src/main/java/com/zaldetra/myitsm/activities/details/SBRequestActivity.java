/*
 * Shows one SB request as a tabbed detail screen under a navigation drawer, with a record page
 * (unless the layout already embeds the record fragment) and an activity timeline page. onCreate
 * reads the ticket id and type from the launching intent, binds a data-service connection and
 * builds the pager. When the loaded ticket arrives through onTicketSelected, the menu is rebuilt,
 * the title updated and the activity fragment pointed at the ticket. Menu items share the ticket
 * or toggle following, the confirmation callback sends a cancel action, and filter callbacks go to
 * the activity fragment.
 */
package com.zaldetra.myitsm.activities.details;

import androidx.core.view.MenuItemCompat;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.widget.ShareActionProvider;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.components.view.SlidingTabLayout;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.SBERequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.details.SBRequestFragment;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;

import app.ticket.listeners.SBRequestReopenListener;
import app.adapters.ProfilePagerAdapter;
import app.callbacks.TicketCallback;
import app.util2.DataServiceConnection;
import app.util2.FragmentTabInfo;
import app.util2.MessageToaster;
import app.util2.TicketFollowManager;
import app.util2.TicketHelper;

import java.util.ArrayList;
import java.util.List;

public class SBRequestActivity extends DrawerActivity implements TicketCallback, ConfirmationDialog.ConfirmationListener, FilterDialog.FilterCallback {
	public static final String logTag = "SBRequestActivity";
	private DataServiceConnection dataManager;
	/**
	 * Handle of the pending cancel request, kept so onDestroy can unsubscribe it; null until the
	 * user confirms a cancel.
	 */
	private InProgress<SimpleTicketItemResponse[]> cancelCall;
	/**
	 * Set when the options menu is built; stays null if the submenu has no share item, and then
	 * selecting share builds an intent that goes nowhere.
	 */
	private ShareActionProvider shareProvider;
	/**
	 * Built once per activity instance and reused for every cancel call.
	 */
	private final DataListener<SimpleTicketItemResponse[]> cancelListener = new SBRequestReopenListener(this);
	private ConfigurableActionsMap configurableActions;
	/**
	 * Captured in onAttachFragment or looked up by tag in onTicketSelected; the filter callbacks
	 * use it directly.
	 */
	private ActivityFragment activityFragment;
	public ProfilePagerAdapter pagerAdapter;
	private TicketFollowManager followHelper;

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Exact class comparison, so a subclass of ActivityFragment is not captured here.
		if (fragment.getClass() == ActivityFragment.class) {
			activityFragment = (ActivityFragment) fragment;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the configurable-action map written by onSaveInstanceState, so it survives
		// recreation.
		if (savedInstanceState != null) {
			configurableActions = (ConfigurableActionsMap) savedInstanceState.getSerializable("configurable action map");
		}
		setContentView(R.layout.activity_sb_request);

		initDrawerViews(R.id.drawer_layout_details);
		// An empty callback is passed, so this screen adds no work of its own to the connection
		// callback.
		dataManager = new DataServiceConnection(this, () -> {
		});
		// The follow manager uses the same connection; onDestroy cancels its subscription before
		// unbinding.
		followHelper = new TicketFollowManager(dataManager);
		dataManager.bind();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ticketId = bundle.getString("extraId");
			// Defaults to "sberequest" when the intent carries no type.
			ticketType = bundle.getString("extraType", "sberequest");

			ActionBar ab = getActionBarCompat();
			if (ab != null) {
				// This first title uses the id from the intent; onTicketSelected replaces it with
				// the display id once the ticket loads.
				ab.setTitle(getString(R.string.sb_request_id_prefix, ticketId));
			}
		}

		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info("{} ticketId= {}  ,ticketType= {}", logTag, ticketId, ticketType);
		}

		// Build out the tabs and fragment list.
		List<FragmentTabInfo> fragmentList = new ArrayList<>();
		// When the layout already holds the record fragment the pager has only the activity tab;
		// otherwise the record page comes first, at index 0.
		if (findViewById(R.id.sbe_request_fragment) == null) {
			fragmentList.add(new FragmentTabInfo(SBRequestFragment.class, getString(R.string.record)));
		}
		fragmentList.add(new FragmentTabInfo(ActivityFragment.class, getString(R.string.activity)));

		// ViewPager is a layout manager that allows the user to flip left and right through pages of data
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ProfilePagerAdapter(getFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);

		// Give the SlidingTabLayout the ViewPager
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setViewPager(viewPager);

		// Turned on here and not turned off anywhere in this class.
		setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_service_request, menu);
		// Follow is not offered on this screen, and the three removals below drop the
		// request-again, reopen and cancel items from the submenu.
		menu.removeItem(R.id.service_request_mi_follow);
		SubMenu moreOptions = menu.findItem(R.id.action_show_more_sr).getSubMenu();

		// remove unneeded in this view items
		moreOptions.removeItem(R.id.menu_request_again);
		moreOptions.removeItem(R.id.menu_reopen);
		moreOptions.removeItem(R.id.menu_cancel);

		// Share lives inside the more-options submenu; its provider is kept so selecting share can
		// hand it an intent.
		MenuItem shareMenuItem = moreOptions.findItem(R.id.menuShare);
		if (shareMenuItem != null) {
			shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Cleanup runs only while bound, and unbinding comes last so the provider is still
		// reachable for the unsubscribe call.
		if (dataManager.isBound()) {
			dataManager.getProvider().unsubscribe(cancelCall);
			followHelper.cancelSubscription();
			dataManager.unbind();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.menuShare:
				// Until onTicketSelected delivers a ticket there is nothing to share, so the user
				// is told to wait.
				if (ticket == null) {
					MessageToaster.showPleaseWait();
					return true;
				}
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// The subject combines the prefixed display id with the service name; the cast
				// throws ClassCastException if the loaded ticket is not an SBERequest.
				String text = getString(R.string.email_subject, getString(R.string.sb_request_id_prefix, ticket.getDisplayId()), ((SBERequest) ticket).getServiceName());
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
				shareIntent.setType("text/plain");
				if (shareProvider != null) {
					// The intent is only handed to the provider; no activity is started here.
					shareProvider.setShareIntent(shareIntent);
				}
				return true;
			case R.id.service_request_mi_follow:
				if (ticket == null) {
					MessageToaster.showPleaseWait();
				} else {
					// When the manager reports the new state, the local ticket flag is updated and
					// the menu rebuilt so the follow item matches it.
					TicketFollowManager.FollowCallback callback = following -> {
						ticket.setFollowing(following);
						invalidateOptionsMenu();
					};
					if (ticket.isFollowing()) {
						followHelper.unfollowTicket(ticketType, ticket.getId(), callback);
					} else {
						followHelper.followTicket(ticketType, ticket.getId(), callback);
					}
				}

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem rightMenuItem = menu.findItem(R.id.toggle_right_drawer);
		// Hides the right-drawer toggle while no ticket is loaded.
		if (ticket == null && rightMenuItem != null) {
			rightMenuItem.setVisible(false);
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("configurable action map", configurableActions);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTicketSelected(TicketItem ticket) {
		this.ticket = ticket;
		// A null ticket skips the menu and title update but still hides the extra right panel.
		if (this.ticket != null) {
			refreshMenu(this.ticket);
			// The title is replaced only when the display id is printable; otherwise the title
			// built from the intent id stays.
			if (!TicketHelper.isNotPrintable(this.ticket.getDisplayId())) {
				ActionBar ab = getActionBarCompat();
				if (ab != null) {
					ab.setTitle(getString(R.string.sb_request_id_prefix, this.ticket.getDisplayId()));
				}
			}
		}

		hideExtraRightPanel();
		// The fragment may not have passed through onAttachFragment, so it is looked up by tag as
		// a fallback.
		if (activityFragment == null) {
			activityFragment = (ActivityFragment) getFragmentManager().findFragmentByTag(ActivityFragment.TAG);
		}
		if (activityFragment != null && ticket != null) {
			activityFragment.setTicketId(ticket.getId());
			// Add-note is shown only if the ticket's access mappings grant write permission on the
			// timeline.
			activityFragment.setAddNoteVisible(AccessMapping.hasWritePermission(ticket.getAccessMappings(), AccessMappingId.TIMELINE));
		}
	}

	public void refreshMenu(TicketItem ticketItem) {
		// Makes the framework call onCreateOptionsMenu and onPrepareOptionsMenu again.
		invalidateOptionsMenu();
	}

	@Override
	public void onConfirmed(DialogInterface dialog, int buttonId, Parcelable tag) {
		// Only the positive button sends the cancel; the progress dialog is shown first and the
		// response goes to cancelListener.
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
			// Uses the id and type read from the intent, not the loaded ticket.
			TicketRequest cancelRequest = new TicketRequest(ticketId, ticketType, "cancel");
			cancelCall = dataManager.getProvider().actionAPI(cancelListener, cancelRequest, SimpleTicketItemResponse[].class);
		}
	}

	@Override
	public void onFilterApplied(FilterModel model) {
		// Forwarded without a null check, so the activity fragment must already be attached or
		// found.
		activityFragment.onFilterApplied(model);
	}

	@Override
	public void onClearFilters() {
		activityFragment.onClearFilters();
	}

	@Override
	public void onSaveFilters() {
	}

}
