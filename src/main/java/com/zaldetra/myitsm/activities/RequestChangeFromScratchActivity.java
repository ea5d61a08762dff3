/*
 * Shows a fixed list of six change types for a change request started without a template, and asks
 * the data service for a blank or related change draft. onCreate reads the person, company and
 * site from the launching intent, fills the list through ChangeTypeAdapter, hands item clicks to
 * RequestChangeItemClickListener and binds draftLoader with a progress listener. loadDraft works
 * on the activity's shared fields progressToggle and draftLoader, and keeps the pending call in
 * draftRequest. onDestroy unsubscribes that call before unbinding the connection.
 */
package com.zaldetra.myitsm.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelatedDraftTicketRequest;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.devspark.robototextview.widget.RobotoTextView;

import app.filter.options.RequestChangeItem;
import app.listeners.ChangeTicketCreatedListener;
import app.listeners.RequestChangeItemClickListener;
import app.listeners.RequestChangeProgressListener;
import app.text.UiHelpers;
import app.util2.DataServiceConnection;

import java.util.ArrayList;
import java.util.List;

public class RequestChangeFromScratchActivity extends AppBaseActivity {

    public Person person;
    public Company company;
    public Site site;

    public ListView changeTypeList;
    public ChangeTypeAdapter changeTypeAdapter;
    public ProgressShowToggle progressToggle;
    public DataServiceConnection draftLoader;
    public InProgress<SimpleTicketItemResponse[]> draftRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_request_from_scratch);

        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setTitle(R.string.request_change);
        setHomeUpIndicator();

        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null) {
            if (extras != null) {
                this.person = IntentDataHelper.get(extras, "extraPerson");
                this.company = extras.getParcelable("extraCompany");
                this.site = extras.getParcelable("extraSite");
            }
        }

        changeTypeList = (ListView) findViewById(R.id.from_scratch_request_change_listview);

        // Starts in PROGRESS, so the content view stays hidden behind the loading view until
        // something else changes the state.
        progressToggle = new ProgressShowToggle(
                this,
                findViewById(R.id.draft_template_loading),
                findViewById(R.id.content),
                ProgressShowToggle.State.PROGRESS
        );

        // Each item pairs a fixed English key (first argument) with a localized name and
        // description. The adapter shows only the localized pair, and the order in which items are
        // added here is the order on screen.
        ArrayList<RequestChangeItem> listData = new ArrayList<>();

        String name = getString(R.string.emergency);
        String description = getResources().getString(R.string.emergency_description);
        listData.add(new RequestChangeItem("Emergency", name, description));

        name = getString(R.string.expedited);
        description = getResources().getString(R.string.expedited_description);
        listData.add(new RequestChangeItem("Expedited", name, description));

        name = getString(R.string.latent);
        description = getResources().getString(R.string.latent_description);
        listData.add(new RequestChangeItem("Latent", name, description));

        name = getString(R.string.normal);
        description = getResources().getString(R.string.normal_description);
        listData.add(new RequestChangeItem("Normal", name, description));

        name = getString(R.string.noimpact);
        description = getResources().getString(R.string.noimpact_description);
        listData.add(new RequestChangeItem("No Impact", name, description));

        name = getString(R.string.standard);
        description = getResources().getString(R.string.standard_description);
        listData.add(new RequestChangeItem("Standard", name, description));

        changeTypeAdapter = new ChangeTypeAdapter(this, listData);
        changeTypeList.setAdapter(changeTypeAdapter);
        changeTypeList.setOnItemClickListener(new RequestChangeItemClickListener(this));

        // The connection is created and bound last, after the list and progressToggle exist,
        // because loadDraft relies on both progressToggle and draftLoader.
        RequestChangeProgressListener listener = new RequestChangeProgressListener(this);
        draftLoader = new DataServiceConnection(this, listener);
        draftLoader.bind();
    }

    @Override
    public void onDestroy() {
        // Guarded because draftLoader is only assigned at the end of onCreate. The pending draft
        // call is unsubscribed through the provider before the connection is unbound.
        if (draftLoader != null && draftLoader.isBound()) {
            draftLoader.getProvider().unsubscribe(draftRequest);
            draftLoader.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies name, site id, site group, region and company name into a new LocationInfo. The
     * argument must be non-null, since every getter is called on it.
     */
    public final LocationInfo toLocationInfo(Site selectedSite) {
        LocationInfo siteLocation = new LocationInfo();
        siteLocation.setName(selectedSite.getName());
        siteLocation.setSiteId(selectedSite.getSiteId());
        siteLocation.setSiteGroup(selectedSite.getSiteGroup());
        siteLocation.setRegion(selectedSite.getRegion());
        siteLocation.setCompanyName(selectedSite.getCompanyName());
        return siteLocation;
    }

    /**
     * Static and driven entirely by the passed activity: it switches progressToggle to PROGRESS,
     * then builds the draft request from the launching intent. selectedTemplateId goes only to
     * ChangeTicketCreatedListener, not into either request. The activity's draftLoader must
     * already exist, because its provider is used directly.
     */
    public static void loadDraft(RequestChangeFromScratchActivity activity, String selectedTemplateId) {
        activity.progressToggle.setState(ProgressShowToggle.State.PROGRESS);

        Intent intent = activity.getIntent();
        TicketType ticketType = (TicketType) intent.getSerializableExtra("extra created by Ticket Type");
        String ticketId = intent.getStringExtra("extra created by Ticket Id");
        ChangeTicketCreatedListener responseListener = new ChangeTicketCreatedListener(activity, ticketType, ticketId, selectedTemplateId);

        // Both "created by" extras must be present to build a related draft. For example, a ticket
        // type with no ticket id falls through to the plain change draft below.
        if (ticketType != null && ticketId != null) {
            // Take Related item
            RelatedDraftTicketRequest req;
            // For an asset, the request carries no ticket id; the asset read from the "extraAsset"
            // intent extra is passed as the request params instead.
            if (TicketType.ASSET.equals(ticketType)) {
                req = new RelatedDraftTicketRequest(TicketType.CHANGE, null, ticketType);
                //noinspection unchecked
                req.setParams(IntentDataHelper.get(activity.getIntent(), "extraAsset"));
            } else {
                req = new RelatedDraftTicketRequest(TicketType.CHANGE, ticketId, ticketType);
            }

            activity.draftRequest = activity.draftLoader.getProvider().getTicketDraftFrom(req).executeAsync(responseListener);
        } else {
            // Plain change draft, with a null template id.
            activity.draftRequest = activity.draftLoader.getProvider().getChangeDraft(null).executeAsync(responseListener);
        }
    }

    /**
     * Holds the two text views of a row so that recycled rows skip findViewById; it is stored as
     * the row's tag.
     */
    private static class ChangeTypeViewHolder {
        public RobotoTextView nameView;
        public RobotoTextView descriptionView;

        public ChangeTypeViewHolder(View item) {
            nameView = (RobotoTextView) item.findViewById(R.id.change_request_scratch_name);
            descriptionView = (RobotoTextView) item.findViewById(R.id.change_request_scratch_name_description);
        }
    }

    /**
     * Resource 0 is passed to the super constructor because getView is overridden and inflates its
     * own row layout.
     */
    public static class ChangeTypeAdapter extends ArrayAdapter<RequestChangeItem> {

        public ChangeTypeAdapter(Context context, List<RequestChangeItem> kbList) {
            super(context, 0, kbList);
        }

        @Override
        public View getView(final int position, View reuseView, ViewGroup parent) {
            View view = reuseView;
            ChangeTypeViewHolder holder;

            // A null reuseView means a new row, so the layout is inflated and a holder is
            // attached. Otherwise the holder kept in the tag is reused.
            if (view == null) {
                view = UiHelpers.inflateAdapterLayout(this, R.layout.from_scratch_request_change_item, parent, false);
                holder = new ChangeTypeViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ChangeTypeViewHolder) view.getTag();
            }

            RequestChangeItem item = getItem(position);

            holder.nameView.setText(item.name);
            holder.descriptionView.setText(item.description);

            return view;
        }
    }

}
