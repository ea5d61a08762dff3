/*
 * Shows a read-only profile of one ticket, identified by an id and type taken from the fragment
 * arguments or, if there are none, from the host's intent extras. onActivityCreated reads those
 * values, picks a title string, hides the title bar and detail area, caches the header views and
 * restores any saved ticket. It then calls fetchData, which binds a DataServiceConnection. Once
 * the service is bound, or right away if it already was, reloadTicket subscribes ticketListener to
 * a fresh detail request. The bind methods fill the views from the shared ticket field, and
 * onDestroy unsubscribes the request and unbinds the service.
 */
package com.zaldetra.myitsm.fragments.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.BaseFragment;

import app.text.UiHelpers;
import app.ui.mention.spans.UserMentionSpan;
import app.details.GenericTicketProfileDataListener;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.TicketTextHelper;

public class GenericTicketProfileFragment
        extends BaseFragment
        implements DataServiceConnection.BindingCallback {

    public static final String TAG = GenericTicketProfileFragment.class.getName();

    /**
     * Created lazily in fetchData and reused after that; its provider is only used once isBound
     * reports true.
     */
    public DataServiceConnection dataLoader;

    public String ticketType;
    public String ticketId;
    public String profileTitle;
    public TicketItem ticket;
    public ViewGroup titleBar;
    public FontIconTextView ticketTypeIcon;
    public TextView ticketNumberView;
    public TextView summaryView;
    public TextView statusView;
    public CollapsibleTextField descriptionField;
    public ScrollView detailScrollView;
    public TextView emptyTicketText;
    /**
     * Handle of the most recent detail request, kept so that reloadTicket and onDestroy can
     * unsubscribe it before replacing it or leaving.
     */
    public InProgress<SimpleTicketItemResponse[]> ticketDetailRequest;
    /**
     * Built once per fragment, so every reload reports to the same listener object, which is given
     * this fragment.
     */
    public final DataListener<SimpleTicketItemResponse[]> ticketListener =
            new GenericTicketProfileDataListener(this);

    public GenericTicketProfileFragment() {
    }

    /**
     * Does nothing while ticket is null, for example before the first response when no saved
     * ticket was restored. Each section binder catches and logs its own exceptions, so a failure
     * in the header does not stop the description or assignee sections.
     */
    public final void bindAllViews() {
        try {
            if (ticket == null) {
                return;
            }

            bindStatusAndTitle();
            bindDescription();
            bindAssigneeInfo();
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
            {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }

    /**
     * A missing assignee or support group leaves that row exactly as it was inflated. The
     * partial-profile message is always set unless an earlier step throws, in which case the rest
     * of the method is skipped and only logged.
     */
    public final void bindAssigneeInfo() {
        try {
            // Set the assignment info.
            Person assignee = ticket.getAssignee();
            if (assignee != null) {
                ViewGroup container = (ViewGroup) getView()
                        .findViewById(R.id.assignedToLayout);
                ((TextView) container.findViewById(R.id.title))
                        .setText(R.string.assignedTo);
                TextView textView = (TextView) container
                        .findViewById(R.id.description);
                textView.setText(assignee.getFullName());

                final FontIconTextView fontIconTextView =
                        (FontIconTextView) container.findViewById(R.id.list_image);
                // Uses the assignee's thumbnail when present and otherwise falls back to the
                // generic user-circle icon.
                if (assignee.getThumbnail() != null) {
                    fontIconTextView.setIcon(assignee.getThumbnail());
                } else {
                    fontIconTextView.setIcon(R.string.ic_user_circle);
                }

                String loginId = assignee.getLoginId();
                if (loginId != null) {
                    // The span runs from 0 to the full text length, so tapping anywhere on the
                    // name triggers the mention. A 10-character name gets a span from 0 to 10. No
                    // span is added without a login id.
                    UserMentionSpan userSpan = new UserMentionSpan(getActivity(), loginId);
                    TicketTextHelper.applyClickableSpan(textView, 0, textView.getText().length(), userSpan);
                }
            }
            // Set the support group info.
            SupportGroup group = ticket.getSupportGroup();
            if (group != null) {
                RelativeLayout container = (RelativeLayout) getView()
                        .findViewById(R.id.assigneeSupportGroupLayout);
                ((TextView) container.findViewById(R.id.title))
                        .setText(R.string.support_group);
                ((TextView) container.findViewById(R.id.description))
                        .setText(group.getName());
                // The support-group row reuses the same row layout but has no avatar, so its image
                // view is hidden.
                container.findViewById(R.id.list_image).setVisibility(View.GONE);
            }

            // Substitutes profileTitle into the partial_profile resource, so the message names the
            // same ticket kind as the action bar title.
            String message =
                    String.format(getResources().getString(R.string.partial_profile), profileTitle);

            ((TextView) getView().findViewById(R.id.messageTextView))
                    .setText(message);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }

    /**
     * The number label is profileTitle, a space and the display id. If the status is null, the
     * exception skips the icon, number and summary, and is only logged. The icon is left unchanged
     * when ticketType is null.
     */
    public final void bindStatusAndTitle() {
        try {
            final String status = this.ticket.getStatus().getValue();
            this.statusView.setText(status);

            if (ticketType != null) {
                this.ticketTypeIcon.setIcon(TicketType.iconResId(ticketType, this.ticket));
            }

            this.ticketNumberView
                    .setText(profileTitle + " " + this.ticket.getDisplayId());
            this.summaryView.setText(this.ticket.getSummary());
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }


    /**
     * Looks the description field up on every call because onActivityCreated does not cache it
     * with the other header views.
     */
    public final void bindDescription() {
        try {
            this.descriptionField = (CollapsibleTextField) getView()
                    .findViewById(R.id.descriptionLayout);
            this.descriptionField.setText(ticket.getDesc());
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
    }

    /**
     * Needs a bound provider; it is called only from onServiceBound or from the already-bound
     * branch of fetchData. It drops the previous subscription, builds a request from the current
     * ticketId and ticketType, and stores the new handle for the next reload or for onDestroy.
     */
    public final void reloadTicket() {
        if (SmartItUtils.loggingEnabled)
            UiHelpers.logInfo(new StringBuilder(), TAG, " refreshFragment", SmartItUtils.logger);
        this.dataLoader.getProvider()
                .unsubscribe(this.ticketDetailRequest);
        TicketRequest request = new TicketRequest(ticketId, ticketType);
        this.ticketDetailRequest =
                this.dataLoader.getProvider().ticketDetail(this.ticketListener, request);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fragment arguments take precedence, and the host's intent extras are read only when
        // there are no arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = UiHelpers.getIntentExtras(this);
        }

        if (bundle != null) {
            ticketId = bundle.getString("extraId");
            ticketType = bundle.getString("extraType");
        }

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + " " + "ticketId= " + ticketId + " ,ticketType= " + ticketType);
        }

        // Requires ticketType to be set by this point, because equals is called on it directly.
        // Three types have their own profile titles.
        if ( ticketType.equals("change")){
            profileTitle = getResources().getString(R.string.change_profile);
        } else if( ticketType.equals("problem")){
            profileTitle = getResources().getString(R.string.problem_profile);
        } else if( ticketType.equals("knownerror")) {
            profileTitle = getResources().getString(R.string.knownerror_profile);
        } else {
            // Any other type, for example an incident-like type, uses the plural label from
            // TicketHelper as its title.
            profileTitle = TicketHelper.getPluralTypeLabel(getActivity(), ticketType);
        }

        // An AppCompat host gets the title image as the support action bar icon. Any other host
        // gets it as the platform action bar logo.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity)getActivity()).getSupportActionBar()
                    .setIcon(SmartItUtils.createActionBarTitle(getActivity(), profileTitle));

        } else {
            getActivity().getActionBar()
                    .setLogo(SmartItUtils.createActionBarTitle(getActivity(), profileTitle));
        }

        titleBar = (ViewGroup) getView().findViewById(R.id.ticketTitleBar);
        detailScrollView = (ScrollView) getView().findViewById(R.id.ticketDetailScrollView);
        emptyTicketText = (TextView) getView().findViewById(R.id.emptyTicketText);
        // The title bar and details start hidden. This class only prepares the not-found text,
        // formatted with profileTitle, and does not toggle these views again.
        titleBar.setVisibility(View.GONE);
        detailScrollView.setVisibility(View.GONE);
        String emptyTicketStr = String.format(getResources().getString(R.string.ticket_not_found),
                profileTitle);
        emptyTicketText.setText(emptyTicketStr);

        this.ticketTypeIcon = (FontIconTextView) getView().findViewById(R.id.ticketTypeThumbnail);
        this.ticketNumberView = (TextView) getView().findViewById(R.id.ticketNumberTitle);
        this.summaryView = (TextView) getView().findViewById(R.id.ticketSummary);
        this.statusView = (TextView) getView().findViewById(R.id.ticketStatus);

        // Restores the ticket written by onSaveInstanceState under the same key, but only stores
        // it. It is not bound here, and a fresh request is still made.
        if (savedInstanceState != null) {
            this.ticket = (TicketItem) savedInstanceState.getSerializable("savedTicket");
        }
        // fetchData reads the id and type again from the same bundle and then starts or reuses the
        // service connection.
        fetchData(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes attachToRoot as false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_generic_profile, container, false);
    }

    @Override
    public void onDestroy() {
        // dataLoader is null if fetchData never ran, and an unbound connection has no usable
        // provider, so both are checked before unsubscribing.
        if (this.dataLoader != null && this.dataLoader.isBound()) {
            this.dataLoader.getProvider().unsubscribe(this.ticketDetailRequest);
            this.dataLoader.unbind();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current ticket, which may still be null, so that a recreated fragment holds it
        // before its own reload completes.
        outState.putSerializable("savedTicket", this.ticket);
    }

    @Override
    public void onServiceBound() {
        reloadTicket();
    }

    public void fetchData(Bundle bundle) {

        if ( SmartItUtils.loggingEnabled) {
            UiHelpers.logInfo(new StringBuilder(), TAG, " fetchData", SmartItUtils.logger);
        }

        if (bundle != null) {
            ticketId = bundle.getString("extraId");
            ticketType = bundle.getString("extraType");
        }

        // The connection is created only once and reused. An unbound connection is bound, which
        // leads to onServiceBound and reloadTicket; a bound one reloads directly.
        if ( dataLoader == null)
            dataLoader = new DataServiceConnection(getActivity(), this);
        if (!dataLoader.isBound()) {
            dataLoader.bind();
        } else {
            reloadTicket();
        }

    }
}
