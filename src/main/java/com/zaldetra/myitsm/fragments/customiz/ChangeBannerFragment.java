/*
 * Shows the alert banners for a change item in a swipeable pager. The fragment reads an item id,
 * type and ticket from its arguments or from the host intent, then binds a data service. Each
 * refresh discards the existing banner pages and, once the service is bound, starts requests for
 * relations, the approval summary and the impact job status. Listener and task classes receive the
 * results and call back through the static accessors and show methods, each of which appends a
 * TicketBannerContentFragment page to the adapter. fetchCollisions reads the stored relations to
 * decide whether to add a collision page directly or to ask the service for collisions.
 */
package com.zaldetra.myitsm.fragments.customiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.viewpager.widget.ViewPager;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.view.CirclePageIndicator;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.ApprovalRequest;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.NestedFragment;
import com.zaldetra.myitsm.fragments.TicketBannerContentFragment;

import app.adapters.BannerPagerAdapter;
import app.callbacks.Reloadable;
import app.relations.BannerApprovalListener;
import app.relations.BannerCollisionListener;
import app.relations.BannerPageChangeListener;
import app.relations.BannerRefreshTask;
import app.relations.BannerRelationsListener;
import app.relations.ImpactJobStatusListener;
import app.text.UiHelpers;
import app.util2.DataServiceConnection;
import app.util2.FragmentTabInfo;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This fragment control all the alerts displayed on change details section. All the alert fragments are hosted in a
 * {@link ViewPager} which has a circle indicator so if multiple alerts should be displayed at the same time the user
 * can slide between the alerts without losing context.
 */
public class ChangeBannerFragment extends NestedFragment implements Reloadable, DataServiceConnection.BindingCallback {

    /**
     * Filled from "extraId" and "extraType" in onCreateView, and passed into every request and
     * into every banner page's arguments.
     */
    public String itemId;
    public String itemType;
    /**
     * Decoded from "extraParams". onServiceBound refreshes only when this is non-null, and
     * fetchImpactJob skips its request without it.
     */
    public TicketItem ticket;

    /**
     * Replaced by a new, empty instance on each refreshBanners, so outside classes should read it
     * through getPagerAdapter rather than keep their own reference.
     */
    public BannerPagerAdapter pagerAdapter;

    public CirclePageIndicator indicator;
    public DataServiceConnection dataService;

    /**
     * Handles to the service calls that are still outstanding. onDestroy unsubscribes all of them,
     * and fetchRelations also unsubscribes relationsCall. A handle stays null if its request never
     * started.
     */
    public InProgress<ApprovalSummaryResponse[]> approvalCall;
    public InProgress<CollisionResponse[]> collisionCall;
    public InProgress<ImpactJobResponse[]> impactCall;
    public InProgress<RelationsResponse[]> relationsCall;

    /**
     * Cleared at the start of fetchRelations and filled through setRelations. fetchCollisions
     * passes it to shouldAutoTriggerCollision.
     */
    public Relation[] relations;

    /**
     * Written by setImpactJobStatus and read by getImpactJobStatus.
     */
    public String impactJobStatus;

    public ViewPager pager;

    /**
     * Entry point for Reloadable; it does the same full banner refresh as the other callers.
     */
    @Override
    public void reload() {
        refreshBanners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_change_banner, container, false);

        // The stub is inflated, when present, before the pager and the indicator are looked up on
        // root.
        ViewStub stub = (ViewStub) root.findViewById(R.id.circlesPagerStub);
        if (stub != null) {
            stub.inflate();
        }

        // get extras
        Bundle extras = getArguments() != null ? getArguments() : UiHelpers.getIntentExtras(this);
        // Fragment arguments take priority over intent extras. If neither gives a bundle, the id,
        // type and ticket all stay null.
        if (extras != null) {
            itemId = extras.getString("extraId");
            itemType = extras.getString("extraType");
            ticket = (TicketItem)IntentDataHelper.get(extras, "extraParams");
        }

        // prepare pager adapter
        pagerAdapter = new BannerPagerAdapter(getNestedManager(), new ArrayList<>());

        // prepare pager
        pager = (ViewPager) root.findViewById(R.id.circlesPager);
        // ViewPager keeps up to four pages alive on each side of the current one, so a small set
        // of alerts is not destroyed while the user swipes.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(pagerAdapter);

        // prepare indicator
        indicator = (CirclePageIndicator) root.findViewById(R.id.circlesIndicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new BannerPageChangeListener(this));
        // The indicator starts hidden. Each show method makes it visible only when the adapter
        // reaches a second page.
        indicator.setVisibility(View.GONE);

        // bind data service
        dataService = new DataServiceConnection(getActivity(), this);
        // If the service is not bound yet when refreshBanners runs below, that call only resets
        // the pager. In that case the data requests start from onServiceBound.
        dataService.bind();

        refreshBanners();

        return root;
    }

    @Override
    public void onServiceBound() {
        // With no ticket, a bound service triggers no refresh and the banners stay empty.
        if (ticket != null) {
            refreshBanners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unsubscribe
        if (dataService != null && dataService.isBound()) {
            // Calls are unsubscribed only while the service is bound, because the provider is
            // reached through the bound connection.
            dataService.getProvider().unsubscribe(approvalCall);
            dataService.getProvider().unsubscribe(collisionCall);
            dataService.getProvider().unsubscribe(impactCall);
            dataService.getProvider().unsubscribe(relationsCall);
        }
    }

    public void fetchApprovalSummary() {
        // Sends a one-element request list for the "getListOfApprovers" action, and
        // BannerApprovalListener receives the response.
        ApprovalRequest approvalRequest = new ApprovalRequest("getListOfApprovers", itemType, itemId);
        ArrayList<ApprovalRequest> list = new ArrayList<>();
        list.add(approvalRequest);
        approvalCall = dataService.getProvider().getApprovalSummary(new BannerApprovalListener(this), list);
    }

    public void fetchCollisions() {
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // Collision handling stops here when the global configuration parameters are missing or
        // collision management is disabled.
        if (ticketMetadata.getConfigurationParameters() == null || ticketMetadata.getConfigurationParameters().isCollisionManagementDisabled()) {
            return;
        }
        // && binds tighter than ||, so the test reads (host is a TicketDetailActivity AND its
        // impacted assets trigger) OR (the stored relations trigger). When it is true, a page is
        // built locally and no collision request is sent.
        if (getActivity() instanceof TicketDetailActivity && TicketDetailActivity.shouldAutoTriggerCollision(((TicketDetailActivity) getActivity()).getImpactedAssets()) || TicketDetailActivity.shouldAutoTriggerCollision(relations)) {
            // The local page needs both a scheduled start date and a scheduled end date. Without
            // them nothing is shown, yet the method still returns without querying collisions.
            if (ticket != null && ticket.getScheduledStartDate() != null && ticket.getScheduledEndDate() != null) {
                // The configured CI limit is passed to the banner page as "disableCIsCount".
                int disableCIsCount = ticketMetadata.getConfigurationParameters().getAutoTriggerChangeCollisionForCIsUpto();
                Bundle arguments = new Bundle();
                arguments.putString("extraType", itemType);
                arguments.putString("extraId", itemId);
                arguments.putBoolean("extraIsCollision", true);
                arguments.putInt("disableCIsCount", disableCIsCount);
                arguments.putString("TicketBannerContentFragment.Alert.Type", "collision");

                FragmentTabInfo fti = new FragmentTabInfo(TicketBannerContentFragment.class, arguments);
                pagerAdapter.addItem(fti);
                // For example, if an approval page already exists, adding this page gives a count
                // of 2 and the indicator appears.
                if (pagerAdapter.getCount() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.notifyDataSetChanged();
                }
            }
            return;
        }
        // Relations can arrive before this banner's service is bound; once bound, refreshBanners loads them again.
        if (dataService == null || !dataService.isBound()) {
            return;
        }

        CollisionRequest collisionRequest = new CollisionRequest(itemId, itemType);
        // Reached only when no auto-trigger applies, and the request asks for collisions without
        // CI details.
        collisionRequest.setIncludeCIDetails(false);
        collisionCall = dataService.getProvider().getCollision(collisionRequest, new BannerCollisionListener(this));
    }

    public void fetchImpactJob() {
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // Impact handling stops here when the configuration parameters are missing or impact
        // analysis is disabled.
        if (ticketMetadata.getConfigurationParameters() == null || ticketMetadata.getConfigurationParameters().isImpactAnalysisDisabled()) {
            return;
        }

        // A ticket is also required, and its access mappings must grant write permission for
        // IMPACT.
        if (ticket == null || !AccessMapping.hasWritePermission(ticket.getAccessMappings(), AccessMappingId.IMPACT)) {
            return;
        }

        impactCall = dataService.getProvider().getImpactJobStatus(itemType, itemId, new ImpactJobStatusListener(this));
    }

    public void fetchRelations() {
        // Only relations to assets are requested.
        RelatedItemsFilterModel filter = new RelatedItemsFilterModel<>();
        filter.setLinkedItemTypes(Arrays.asList(TicketType.ASSET));

        RelationsRequest request = new RelationsRequest(itemType, itemId);
        request.setFilter(filter);

        // Stale relations are cleared, and the previous call is unsubscribed before its handle is
        // overwritten. Without that step the old call could no longer be reached from onDestroy.
        relations = null;
        dataService.getProvider().unsubscribe(relationsCall);
        relationsCall = dataService.getProvider().getRelations(request, new BannerRelationsListener(this));
    }

    public final void showApprovalAlert(ApprovalResponse approval) {
        // A page is added only for a non-null approval while the ticket is in approval. The ticket
        // is dereferenced here, so it must be set.
        if (approval == null || !ticket.isInApproval()) {
            return;
        }

        Bundle arguments = new Bundle();
        arguments.putString("extraType", itemType);
        arguments.putString("extraId", itemId);
        IntentDataHelper.put(arguments, ticket, "extraTicket");
        arguments.putSerializable("extraParams", approval);
        // The alert type string selects which kind of banner the page shows. The collision and
        // impact pages use the same keys for type, id and ticket.
        arguments.putString("TicketBannerContentFragment.Alert.Type", "approval");

        FragmentTabInfo fti = new FragmentTabInfo(TicketBannerContentFragment.class, arguments);
        pagerAdapter.addItem(fti);
        if (pagerAdapter.getCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.notifyDataSetChanged();
        }
    }

    public final void showCollisionAlert(Collision[] collisions) {
        if (collisions == null || collisions.length <= 0) {
            return;
        }

        // A banner is added only if at least one collision reports active collisions. For example,
        // three collisions with none active add no page.
        boolean isFlag = false;
        for (Collision collision : collisions) {
            if (collision.hasActiveCollisions()) {
                isFlag = true;
                break;
            }
        }
        if (!isFlag) {
            return;
        }

        Bundle arguments = new Bundle();
        arguments.putString("extraType", itemType);
        arguments.putString("extraId", itemId);
        IntentDataHelper.put(arguments, ticket, "extraTicket");
        arguments.putSerializable("extraParams", collisions);
        arguments.putString("TicketBannerContentFragment.Alert.Type", "collision");

        FragmentTabInfo fti = new FragmentTabInfo(TicketBannerContentFragment.class, arguments);
        pagerAdapter.addItem(fti);
        if (pagerAdapter.getCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other show methods, this one runs no checks, so a page is added for any
     * jobStatus, including null.
     */
    public void showImpactAlert(String jobStatus) {
        Bundle arguments = new Bundle();
        arguments.putString("extraType", itemType);
        arguments.putString("extraId", itemId);
        IntentDataHelper.put(arguments, ticket, "extraTicket");
        arguments.putString("TicketBannerContentFragment.Alert.Type", "impact analysis");
        arguments.putString("impact job status", jobStatus);

        FragmentTabInfo fti = new FragmentTabInfo(TicketBannerContentFragment.class, arguments);
        pagerAdapter.addItem(fti);
        if (pagerAdapter.getCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.notifyDataSetChanged();
        }

        // Schedules BannerRefreshTask one second later, only while the fragment's view is attached.
        View view = getView();
        if (view != null && view.getHandler() != null) {
            view.getHandler().postDelayed(new BannerRefreshTask(this), 1000);
        }
    }

    /**
     * Static accessors and setters through which other classes read and write this fragment's
     * state. The setters return the value they store.
     */
    public static String getImpactJobStatus(ChangeBannerFragment fragment) {
        return fragment.impactJobStatus;
    }

    public static String getItemType(ChangeBannerFragment fragment) {
        return fragment.itemType;
    }

    public static String getItemId(ChangeBannerFragment fragment) {
        return fragment.itemId;
    }

    public static BannerPagerAdapter getPagerAdapter(ChangeBannerFragment fragment) {
        return fragment.pagerAdapter;
    }

    /**
     * Rebuilds the pager from scratch so that repeated refreshes never stack duplicate banners,
     * then restarts the fetches if the service is bound.
     */
    public void refreshBanners() {
        // prepare pager adapter
        if (pagerAdapter != null) {
            // Skipped when no adapter exists yet, as when reload runs before onCreateView.
            indicator.setVisibility(View.GONE);
            // Old banner fragments are removed from the nested manager before a new, empty adapter
            // is set. The indicator stays hidden until pages are added again.
            pagerAdapter.removeBannerFragments(getNestedManager());
            pagerAdapter = new BannerPagerAdapter(getNestedManager(), new ArrayList<>());
            pager.setAdapter(pagerAdapter);
        }

        if (dataService != null && dataService.isBound()) {
            // fetch required data
            if (getActivity() instanceof TicketDetailActivity) {
                ((TicketDetailActivity)getActivity()).loadRelations();
            } else {
                fetchRelations();
            }
            fetchApprovalSummary();
            fetchImpactJob();
        }
    }

    public static Relation[] setRelations(ChangeBannerFragment fragment, Relation[] relations) {
        fragment.relations = relations;
        return relations;
    }

    public static String setImpactJobStatus(ChangeBannerFragment fragment, String status) {
        fragment.impactJobStatus = status;
        return status;
    }

    /**
     * Static wrappers that let outside classes trigger the collision and approval banners.
     */
    public static void showCollisions(ChangeBannerFragment fragment, Collision[] collisions) {
        fragment.showCollisionAlert(collisions);
    }

    public static void showApproval(ChangeBannerFragment fragment, ApprovalResponse approvalResponse) {
        fragment.showApprovalAlert(approvalResponse);
    }
}
