/*
 * Shows one service request as a tabbed detail screen under a navigation drawer, with a record
 * page (unless the layout embeds the record fragment) and an activity timeline page. onCreate
 * reads the ticket id and type from the intent, binds a data-service connection and builds the
 * pager. The loaded ticket arrives through onTicketSelected, which stores it via
 * setTicketAndRefresh and rebuilds the menu. The menu depends on permissions: request-again,
 * reopen and cancel are kept only when the access mappings allow them, and configurable actions
 * fetched from the server are cached and appended. Each asynchronous call handle is kept in a
 * field so onDestroy can unsubscribe it before unbinding.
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
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.ServiceRequestResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;

import app.ticket.listeners.ServiceRequestReopenListener;
import app.ticket.listeners.ServiceRequestNoopCallback;
import app.ticket.listeners.ServiceRequestActionsListener;
import app.ticket.listeners.ServiceRequestFollowCallback;
import app.ticket.listeners.ServiceRequestDraftListener;
import app.adapters.ProfilePagerAdapter;
import app.callbacks.TicketCallback;
import app.util2.DataServiceConnection;
import app.util2.FragmentTabInfo;
import app.util2.MessageToaster;
import app.util2.TicketFollowManager;
import app.util2.TicketHelper;

import java.util.ArrayList;
import java.util.List;

public class ServiceRequestActivity extends DrawerActivity implements TicketCallback, ConfirmationDialog.ConfirmationListener, FilterDialog.FilterCallback {
	public static final String logTag = "ServiceRequestActivity";
	private DataServiceConnection dataManager;
	/**
	 * Ticket that drives the menu and configurable actions; set only by setTicketAndRefresh and
	 * kept separately from the inherited ticket field.
	 */
	private TicketItem ticketItem;
	private InProgress<SimpleTicketItemResponse[]> cancelCall;
	/**
	 * Pending request-again call, whose response goes to ServiceRequestDraftListener.
	 */
	private InProgress<ServiceRequestResponse[]> listCall;
	private ShareActionProvider shareProvider;
	/**
	 * Shared by the cancel and reopen calls, so both responses are handled by the same listener.
	 */
	private final DataListener<SimpleTicketItemResponse[]> cancelListener = new ServiceRequestReopenListener(this);
	private InProgress<SimpleTicketItemResponse[]> reopenCall;
	private InProgress<GetActionsResponse[]> actionsCall;
	/**
	 * Last configurable action started; each new action overwrites it, so only the most recent one
	 * is unsubscribed in onDestroy.
	 */
	private InProgress<?> executedActionCall;
	/**
	 * Null until setConfigurableActions is called or saved state restores it; while null, each
	 * menu build with a ticket starts a fetch.
	 */
	private ConfigurableActionsMap configurableActions;
	private ActivityFragment activityFragment;
	public ProfilePagerAdapter pagerAdapter;
	private TicketFollowManager followHelper;

	// The record fragment is either part of the layout or the first pager page.
	public static ServiceRequestFragment getServiceRequestFragment(ServiceRequestActivity activity) {
		// Looks in the layout first, then falls back to pager page 0, which holds the record tab
		// whenever the layout lacks the fragment.
		ServiceRequestFragment fragment = (ServiceRequestFragment) activity.getFragmentManager().findFragmentById(R.id.service_request_fragment);
		return fragment == null ? (ServiceRequestFragment) activity.pagerAdapter.getCachedFragment(0) : fragment;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment.getClass() == ActivityFragment.class) {
			activityFragment = (ActivityFragment) fragment;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			configurableActions = (ConfigurableActionsMap) savedInstanceState.getSerializable("configurable action map");
		}
		setContentView(R.layout.activity_service_request);

		initDrawerViews(R.id.drawer_layout_details);
		dataManager = new DataServiceConnection(this, new ServiceRequestNoopCallback(this));
		followHelper = new TicketFollowManager(dataManager);
		dataManager.bind();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ticketId = bundle.getString("extraId");
			// Defaults to "request" when absent; the type also picks the plural label shown in the
			// action bar.
			ticketType = bundle.getString("extraType", "request");

			ActionBar ab = getActionBarCompat();
			// The plural type label is turned into an image and set as the action-bar icon rather
			// than as a title.
			ab.setIcon(SmartItUtils.createActionBarTitle(this, TicketHelper.getPluralTypeLabel(this, ticketType)));
		}

		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info(logTag + " ticketId= " + ticketId + " " + "," + "ticketType= " + ticketType);
		}

		// Build out the tabs and fragment list.
		List<FragmentTabInfo> fragmentList = new ArrayList<>();
		// When the layout already holds the record fragment the pager has only the activity tab;
		// otherwise the record page is index 0, which getServiceRequestFragment relies on.
		if (findViewById(R.id.service_request_fragment) == null) {
			fragmentList.add(new FragmentTabInfo(ServiceRequestFragment.class, getString(R.string.record)));
		}

		fragmentList.add(new FragmentTabInfo(ActivityFragment.class, getString(R.string.activity)));

		// ViewPager is a layout manager that allows the user to flip left and right through pages of data
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ProfilePagerAdapter(getFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);

		// Give the SlidingTabLayout the ViewPager
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setViewPager(viewPager);

		setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_service_request, menu);
		if (ticket != null) {
			// The follow icon follows the inherited ticket and is left as inflated until one is
			// loaded.
			SmartItUtils.setFollowIcon(menu.findItem(R.id.service_request_mi_follow), ticket.isFollowing());
		}
		SubMenu subMenu = menu.findItem(R.id.action_show_more_sr).getSubMenu();

		// which of the static actions the user may perform on this ticket
		boolean isRequestAgainExists = ticketItem != null && ticketItem.getAccessMappings() != null && AccessMapping.hasWritePermissionDefaultYes(this.ticketItem.getAccessMappings(), AccessMappingId.REQUEST_AGAIN);
		boolean isReopenExists = ticketItem != null && ticketItem.getAccessMappings() != null && AccessMapping.hasWritePermissionDefaultYes(this.ticketItem.getAccessMappings(), AccessMappingId.REOPEN);
		boolean isCancelExists = ticketItem != null && ticketItem.getAccessMappings() != null && AccessMapping.hasWritePermissionDefaultYes(this.ticketItem.getAccessMappings(), AccessMappingId.CANCEL);

		// remove the actions that are not permitted
		if (!isRequestAgainExists) {
			subMenu.removeItem(R.id.menu_request_again);
		}
		if (!isReopenExists) {
			subMenu.removeItem(R.id.menu_reopen);
		}
		if (!isCancelExists) {
			subMenu.removeItem(R.id.menu_cancel);
		}

		MenuItem shareMenuItem = subMenu.findItem(R.id.menuShare);
		if (shareMenuItem != null) {
			shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
		}
		//add configurable actions to menu
		if (ticketItem != null) {
			// Without a cached map an asynchronous fetch starts and nothing is added on this
			// build, and each such build replaces actionsCall; once setConfigurableActions has
			// stored a map, later builds append its items.
			if (configurableActions == null) {
				actionsCall = dataManager.getProvider().getConfigurableActions(TicketType.SERVICE_REQUEST).executeAsync(new ServiceRequestActionsListener(this));
			} else {
				configurableActions.addToMenu(subMenu);
			}
		}
		// Drops the more-options entry when every submenu item was removed and nothing was
		// appended.
		if (subMenu.size() == 0) {
			menu.removeItem(R.id.action_show_more_sr);
		}
		// The superclass result is ignored and true is returned, so the menu is always shown.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (dataManager.isBound()) {
			// Every tracked call, including the latest configurable action, is unsubscribed before
			// unbinding.
			dataManager.getProvider().unsubscribe(executedActionCall);
			dataManager.getProvider().unsubscribe(actionsCall);
			dataManager.getProvider().unsubscribe(listCall);
			dataManager.getProvider().unsubscribe(reopenCall);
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
			case R.id.service_request_mi_follow:
				if (ticket == null) {
					MessageToaster.showPleaseWait();
				} else {
					ServiceRequestFollowCallback callback = new ServiceRequestFollowCallback(this);
					if (ticket.isFollowing()) {
						followHelper.unfollowTicket(ticketType, ticket.getId(), callback);
					} else {
						followHelper.followTicket(ticketType, ticket.getId(), callback);
					}
				}

				return true;
			case R.id.menu_request_again:
				// Uses the intent's id and type; the response, an array of service requests, goes
				// to the draft listener.
				TicketRequest rtc = new TicketRequest(ticketId, ticketType, "requestagain");
				listCall = dataManager.getProvider().actionAPI(new ServiceRequestDraftListener(this), rtc, ServiceRequestResponse[].class);
				return true;
			case R.id.menu_cancel:
				// Cancel is not sent here; onConfirmed sends it only if the dialog's positive
				// button is pressed.
				ConfirmationDialog.createForActivity(this, 0,
						R.string.confirm_cancel_service_request, R.string.yes, android.R.string.no).showDialog();
				return true;
			case R.id.menu_reopen:
				TicketRequest reopenRequest = new TicketRequest(ticketId, ticketType, "reopen");
				// Reopen runs without confirmation and reports through the same listener as
				// cancel.
				reopenCall = dataManager.getProvider().actionAPI(cancelListener, reopenRequest, SimpleTicketItemResponse[].class);
				return true;
			case R.id.menuShare:
				if (ticket == null) {
					MessageToaster.showPleaseWait();
					// break jumps to the final return true, so the item still counts as handled.
					break;
				}
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// The same text, built from the display id and the summary, is used for both
				// subject and body.
				String text = getString(R.string.email_subject, ticket.getDisplayId(), ticket.getSummary());
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				shareIntent.setType("text/plain");

				if (shareProvider != null) {
					shareProvider.setShareIntent(shareIntent);
				}
				break;
			case R.id.menuEdit:
				// Edit is consumed without any action on this screen.
				break;
			default:
				//not statically existing action, checking if its configurable
				if (configurableActions != null) {
					Action action = configurableActions.getAction(item.getItemId());
					if (action != null) {
						// Runs against ticketItem rather than the inherited ticket, and its handle
						// replaces any earlier one.
						executedActionCall = action.execute(this, dataManager, ticketItem);
						return true;
					}
				}
				return super.onOptionsItemSelected(item);
		}
		return true;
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
		if (this.ticket != null) {
			// Copying the ticket into ticketItem and rebuilding the menu is what enables the
			// permission-based items and the configurable-action fetch.
			setTicketAndRefresh(this.ticket);
			// Replaces the type-label icon set in onCreate, but only when the display id is
			// printable.
			if (!TicketHelper.isNotPrintable(this.ticket.getDisplayId())) {
				getActionBarCompat().setIcon(SmartItUtils.createActionBarTitle(this, this.ticket.getDisplayId()));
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
			// Add-note is shown only if the access mappings grant write permission on the
			// timeline.
			activityFragment.setAddNoteVisible(AccessMapping.hasWritePermission(ticket.getAccessMappings(), AccessMappingId.TIMELINE));
		}
	}

	public void setTicketAndRefresh(TicketItem ticketItem) {
		this.ticketItem = ticketItem;
		invalidateOptionsMenu();
	}

	public void setConfigurableActions(ConfigurableActionsMap configurableActions) {
		// Only stores the map and does not rebuild the menu; its items appear on the next
		// onCreateOptionsMenu.
		this.configurableActions = configurableActions;
	}

	@Override
	public void onConfirmed(DialogInterface dialog, int buttonId, Parcelable tag) {
		// Only the positive button sends the cancel, using the intent's id and type; the progress
		// dialog is shown before the call starts.
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
			TicketRequest ctr = new TicketRequest(ticketId, ticketType, "cancel");
			cancelCall = dataManager.getProvider().actionAPI(cancelListener, ctr, SimpleTicketItemResponse[].class);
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
