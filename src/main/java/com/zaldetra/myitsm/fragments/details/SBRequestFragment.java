/*
 * Shows one SBE request. It reads the request id and type, binds a data-service connection, and
 * once bound fetches the request and its relations through listeners built with this fragment.
 * showRequest fills a nested TicketDetailFragment and this fragment's own blocks:
 * question-and-answer rows, excerpt, order id, quantity, payment type, costs and completed date.
 * showFulfillmentLink reveals a link to the fulfillment screen. Loads can also be queued through
 * fetchData into a PendingActionQueue that runs them only once the connection is bound and the
 * view exists, and the two stored request handles let onDestroyView unsubscribe.
 */
package com.zaldetra.myitsm.fragments.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.FulfillmentActivity;
import com.zaldetra.myitsm.activities.details.SBRequestActivity;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.CatalogQuestionFormat;
import com.zaldetra.myitsm.data.model.QuestionResponse;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.SBERequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.SBERequestResponse;
import com.zaldetra.myitsm.fragments.NestedFragment;
import com.zaldetra.myitsm.util.DateUtil;

import app.details.ImageViewClickListener;
import app.details.SBRequestDataListener;
import app.details.SBRequestRefresher;
import app.details.SBRequestRelationsListener;
import app.text.UiHelpers;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.PendingActionQueue;
import app.util2.Predicate;

import java.util.List;
import java.util.Locale;

public class SBRequestFragment extends NestedFragment {
    /**
     * Cached request, set from outside through setRequest; when it is non-null the binding
     * callback redisplays it instead of fetching.
     */
    public SBERequest sbeRequest;
    public String requestId;
    /**
     * Sent with the id in RelationsRequest; onCreate defaults it to "sberequest", but fetchData
     * takes the argument as given and may set it to null.
     */
    public String requestType;
    public DataServiceConnection dataLoader;
    public InProgress<SBERequestResponse[]> sbeRequestRequest;
    public InProgress<RelationsResponse[]> relationsRequest;
    public static final String TAG = "SBRequestFragment";
    public ViewGroup attachmentsContainer;

    /**
     * Holds refreshes queued by fetchData until ReadyPredicate passes; it is also the binding
     * callback when fetchData creates the connection.
     */
    public PendingActionQueue requestQueue = new PendingActionQueue();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showRequest adds question-and-answer rows here; this needs the view from onCreateView.
        attachmentsContainer = (ViewGroup) getView().findViewById(R.id.questionsAndAnswersContainer);

        // On bind, the request is fetched only when none is cached, otherwise the cached one is
        // redrawn; relations are fetched on every bind. This replaces any connection fetchData
        // created earlier.
        this.dataLoader = new DataServiceConnection(getActivity(), () -> {
            if (dataLoader != null && dataLoader.isBound()) {
                if (sbeRequest == null) {
                    fetchSbeRequest();
                } else {
                    showRequest(sbeRequest);
                }
                fetchRelations();
            }
        });
        dataLoader.bind();
    }


    /**
     * Any returning activity, including the fulfillment screen started with code 100, triggers a
     * fresh fetch whatever the result code; the connection must be bound at that point.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fetchSbeRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragment arguments win here and intent extras are read only when there are none, the
        // reverse of PersonProfileFragment.
        Bundle args = getArguments();
        if (args == null) {
            args = UiHelpers.getIntentExtras(this);
        }

        if (args != null) {
            requestId = args.getString("extraId");
            requestType = args.getString("extraType", "sberequest");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_request, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes both pending fetches while the provider is still reachable, then unbinds;
        // when the connection is unbound nothing is unsubscribed.
        if (dataLoader.isBound()) {
            dataLoader.getProvider().unsubscribe(sbeRequestRequest);
            dataLoader.getProvider().unsubscribe(relationsRequest);
            dataLoader.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view now exists, so queued refreshes whose connection is already bound can run.
        requestQueue.runReadyActions();

        // The layout must host a TicketDetailFragment under this id; it shows loading until
        // showRequest passes it a ticket.
        TicketDetailFragment detail = (TicketDetailFragment)getNestedManager().findFragmentById(R.id.ticketDetailFragment);
        detail.setLoading(true);
    }

    public void fetchSbeRequest() {
        // Each call creates a new listener and overwrites the stored handle, so only the latest
        // fetch is unsubscribed on teardown.
        this.sbeRequestRequest = this.dataLoader.getProvider().sbeRequest(new SBRequestDataListener(this), requestId);
    }

    public void fetchRelations() {
        RelationsRequest relationsRequest = new RelationsRequest(requestType, requestId);
        // The result goes to SBRequestRelationsListener; the handle is kept for onDestroyView.
        this.relationsRequest = this.dataLoader.getProvider().getRelations(relationsRequest, new SBRequestRelationsListener(this));
    }

    // Queues a refresh that runs once the data service is bound and the view exists
    public void fetchData(Bundle args) {
        if(SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + " fetchData");
        }
        // Replaces id and type only when arguments are given; with null the previous values are
        // reused.
        if (args != null) {
            requestId = args.getString("extraId");
            requestType = args.getString("extraType");
        }

        // Creates or binds a connection only when there is none or it is unbound; an existing
        // bound one is kept.
        if (this.dataLoader == null)
            this.dataLoader = new DataServiceConnection(getActivity(), requestQueue);

        if (!this.dataLoader.isBound())
            this.dataLoader.bind();

        // When not yet ready, the refresher stays queued for a later runReadyActions call, such as
        // the one in onViewCreated.
        requestQueue.pendingActions.add(new PendingActionQueue.PendingAction(new ReadyPredicate(), new SBRequestRefresher(this)));
        requestQueue.runReadyActions();
    }

    /**
     * Needs the view and the nested detail fragment; a null request still reaches the menu and the
     * detail fragment but skips every block below.
     */
    public final void showRequest(SBERequest request) {
        if (getActivity() instanceof SBRequestActivity) {
            ((SBRequestActivity)getActivity()).refreshMenu(request);
        }

        TicketDetailFragment detail = (TicketDetailFragment)getNestedManager().findFragmentById(R.id.ticketDetailFragment);
        detail.setTicket(request);

        if (request != null) {
            List<QuestionResponse> attachmentObjects = request.getAnswers();
            ViewGroup group = attachmentsContainer;
            // Clears earlier rows so a redisplay doesn't duplicate them; the container stays
            // hidden unless rows are added.
            group.removeAllViews();
            group.setVisibility(View.GONE);

            if(attachmentObjects != null && !attachmentObjects.isEmpty()){
                for (QuestionResponse atr : attachmentObjects) {
                    View row = getActivity().getLayoutInflater().inflate(R.layout.list_row, null);
                    FontIconTextView fontIconImage = (FontIconTextView) row.findViewById(R.id.list_image);

                    // Attachment questions get one row per display value instead of the generic
                    // row, with the question text only on the first, so three values give a titled
                    // row and two untitled ones. The generic row inflated above is then left
                    // unused.
                    if(atr.getFormat() == CatalogQuestionFormat.ATTACHMENT){
                        for(int i =0; i< atr.getDisplayValues().length; i++) {
                            View sbeRow = getActivity().getLayoutInflater().inflate(R.layout.sbe_attachment, null);
                            TextView attachmentTitle  =  (TextView) sbeRow.findViewById(R.id.attachment_title);
                            if(i == 0) {
                                attachmentTitle.setText(atr.getQuestionText());
                                attachmentTitle.setVisibility(View.VISIBLE);
                            } else {
                                attachmentTitle.setVisibility(View.GONE);
                            }
                            TextView  attachmentItem =  (TextView) sbeRow.findViewById(R.id.attachment_item);
                            attachmentItem.setText(getResources().getString(R.string.ic_paperclip) + atr.getDisplayValues()[i]);
                            // The click id is built from the stored value at the same index as the
                            // display value.
                            final String xValueId = "smartit"+atr.getValues()[i];

                            attachmentItem.setOnClickListener(new ImageViewClickListener(this, xValueId));

                            sbeRow.setPadding(16, 16, 16, 16);

                            group.addView(sbeRow);
                        }
                        // Skips the generic row for attachment questions.
                        continue;
                    }
                    else {
                        fontIconImage.setVisibility(View.GONE);
                    }

                    TextView title = (TextView)row.findViewById(R.id.title);

                    title.setText(atr.getQuestionText());

                    String ansStr = atr.getDisplayValue();

                    String dateString = atr.getValue();
                    CatalogQuestionFormat format = atr.getFormat();

                    // Date, time and date-time answers hold epoch seconds in the stored value,
                    // which are scaled to milliseconds before formatting, so "60" becomes 60000
                    // ms; other formats keep the display value.
                    if (!TextUtils.isEmpty(dateString)) {

                        if (CatalogQuestionFormat.DATE_FIELD == format) {
                            ansStr = DateFormatUtils.formatDate(Long.parseLong(atr.getValue()) * 1000);

                        }
                        else  if (CatalogQuestionFormat.TIME_FIELD == format) {
                            ansStr = DateFormatUtils.formatTime(Long.parseLong(atr.getValue()) * 1000);
                        }
                        else if (CatalogQuestionFormat.DATE_TIME_FIELD == format) {
                            ansStr = DateUtil.formatDateTime(Long.parseLong(atr.getValue()) * 1000);
                        }
                    }

                    // An empty answer still adds its row, with a blank description.
                    if (!TextUtils.isEmpty(ansStr)) {
                        TextView description = (TextView)row.findViewById(R.id.description);
                        description.setText(ansStr);
                    } else {
                        TextView description = (TextView)row.findViewById(R.id.description);
                        description.setText("");
                    }
                    row.setPadding(16, 16, 16, 16);
                    group.addView(row);
                }
                // Shown only when at least one row was added, so not when every attachment
                // question had zero values.
                if (group.getChildCount() > 0) {
                    group.setVisibility(View.VISIBLE);
                }
            }

            ((ViewGroup)getView().findViewById(R.id.request_definition_block)).setVisibility(View.GONE);
            View attributesView = getView().findViewById(R.id.attributes_block);
            attributesView.setVisibility(View.GONE);

            ((ViewGroup)getView().findViewById(R.id.sbe_attributes)).setVisibility(View.VISIBLE);
            ViewGroup excerptBlock = (ViewGroup) getView().findViewById(R.id.sbe_excerpt_block);

            CollapsibleTextField text = (CollapsibleTextField) getView().findViewById(R.id.excerpt_value);

            // The excerpt block appears only for a non-empty excerpt.
            if(!TextUtils.isEmpty(request.getExcerpt())){
                excerptBlock.setVisibility(View.VISIBLE);
                text.setText(request.getExcerpt());
            } else {
                excerptBlock.setVisibility(View.GONE);
            }

            ViewGroup orderIncrementalIdAttributeBlock = (ViewGroup) getView().findViewById(R.id.orderid_attribute_block);
            ViewGroup orderQuantityAttributeBlock = (ViewGroup) getView().findViewById(R.id.sbe_quantity_attribute_block);
            TextView quantityField = (TextView) getView().findViewById(R.id.sbe_quantity_attribute_value);
            ViewGroup paymentTypeAttributeBlock = (ViewGroup) getView().findViewById(R.id.sbe_price_attribute_block);

            ViewGroup costOnceAttributeBlock = (ViewGroup) getView().findViewById(R.id.once_cost_attribute_block);
            TextView costOnceAttributeValue= (TextView) getView().findViewById(R.id.once_cost_attribute_value);

            ViewGroup costMonthlyAttributeBlock = (ViewGroup) getView().findViewById(R.id.monthly_cost_attribute_block);
            TextView costMonthlyAttributeValue= (TextView) getView().findViewById(R.id.monthly_cost_attribute_value);

            ViewGroup costYearlyAttributeBlock = (ViewGroup) getView().findViewById(R.id.yearly_cost_attribute_block);
            TextView costYearlyAttributeValue= (TextView) getView().findViewById(R.id.yearly_cost_attribute_value);

            TextView paymentTypeAttributeValue= (TextView) getView().findViewById(R.id.sbe_price_attribute_value);

            ViewGroup completedDateAttributeBlock = (ViewGroup) getView().findViewById(R.id.date_attribute_block);

            if(request.getOrderId() != null){
                orderIncrementalIdAttributeBlock.setVisibility(View.VISIBLE);
                TextView orderidValue = (TextView) getView().findViewById(R.id.orderid_attribute_value);
                orderidValue.setText(request.getOrderId());
            } else {
                orderIncrementalIdAttributeBlock.setVisibility(View.GONE);
            }

            Integer quantity = request.getQuantity();
            // With a quantity, the block's visibility is left as the layout sets it.
            if(quantity!= null){
                quantityField.setText(String.format("%d", request.getQuantity()));
            } else {
                orderQuantityAttributeBlock.setVisibility(View.GONE);
            }

            // Set only for a payment type equal to FREE, ignoring case; a null type hides the
            // payment row but still shows costs.
            boolean freeServiceRequest =  false;
            String paymentType = request.getPaymentType();

            if(paymentType != null) {
                String symbol = paymentType;
                // Free requests show the dash placeholder instead of the type name.
                if("FREE".equalsIgnoreCase(request.getPaymentType())) {
                    symbol = getString(R.string.dash_dash);
                    freeServiceRequest = true;
                }

                paymentTypeAttributeValue.setText(symbol);
                paymentTypeAttributeBlock.setVisibility(View.VISIBLE);
            }
            else{
                paymentTypeAttributeBlock.setVisibility(View.GONE);
            }

            //Free Request need to hide Once, Monthly, Yearly Cost.
            if(freeServiceRequest) {
                UiHelpers.setViewVisibility(this,R.id.sbe_cost_attribute_block, View.GONE );

            } else {

                // Each cost row appears only when its value exists, formatted with the request's
                // currency.
                View costBlock = getView().findViewById(R.id.sbe_cost_attribute_block );
                costBlock.setVisibility(View.VISIBLE);

                if (request.getOnceCost() != null) {
                    costOnceAttributeBlock.setVisibility(View.VISIBLE);
                    costOnceAttributeValue.setText(formatCost(request.getOnceCost(), request.getCurrency()));

                } else {
                    costOnceAttributeBlock.setVisibility(View.GONE);
                }


                if (request.getMonthlyCost() != null) {
                    costMonthlyAttributeBlock.setVisibility(View.VISIBLE);
                    costMonthlyAttributeValue.setText(formatCost(request.getMonthlyCost(), request.getCurrency()));

                } else {
                    costMonthlyAttributeBlock.setVisibility(View.GONE);
                }

                if (request.getYearlyCost() != null) {
                    costYearlyAttributeBlock.setVisibility(View.VISIBLE);
                    costYearlyAttributeValue.setText(formatCost(request.getYearlyCost(), request.getCurrency()));

                } else {
                    costYearlyAttributeBlock.setVisibility(View.GONE);
                }

            }

            // Always visible; a missing completed date shows the "none" string.
            completedDateAttributeBlock.setVisibility(View.VISIBLE);
            TextView completedDateAttributeValue= (TextView) getView().findViewById(R.id.date_attribute_value);

            if(request.getCompletedDate()!= null){

                completedDateAttributeValue.setText(DateFormatUtils.formatDateTime(request.getCompletedDate()));

            } else {

                completedDateAttributeValue.setText(R.string.none);
            }
        }
    }

    /**
     * Two decimals in the configured locale, then two spaces and the currency: 12.5 with "USD"
     * gives "12.50  USD", or "12,50  USD" where a comma is the decimal separator. A null currency
     * prints as "null".
     */
    public final String formatCost(Double cost, String currency) {
        Locale locale =  getResources().getConfiguration().locale;
        return String.format(locale, "%.2f  %s", cost, currency);
    }

    /**
     * Does nothing for null or empty relations, leaving the block's visibility as it was.
     */
    public final void showFulfillmentLink(final Relation[] relations) {
        if (relations == null || relations.length == 0) {
            return;
        }

        ViewGroup linkToFulfillmentBlock = (ViewGroup) getView().findViewById(R.id.show_fulfillment);
        linkToFulfillmentBlock.setVisibility(View.VISIBLE);
        linkToFulfillmentBlock.invalidate();

        linkToFulfillmentBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fulfillmentActivity = new Intent(getActivity(), FulfillmentActivity.class);

                // The whole array goes as the extra; the result comes back through
                // onActivityResult, which fetches the request again.
                fulfillmentActivity.putExtra("relations_data", relations);

                startActivityForResult(fulfillmentActivity, 100);
            }
        });
    }

    public void onRefresh() {
    }

    /**
     * Static helpers for other classes; setRequest returns the request it stored.
     */
    public static void showRelations(SBRequestFragment fragment, Relation[] relations) {
        fragment.showFulfillmentLink(relations);
    }

    public static void displayRequest(SBRequestFragment fragment, SBERequest request) {
        fragment.showRequest(request);
    }

    public static SBERequest setRequest(SBRequestFragment fragment, SBERequest request) {
        fragment.sbeRequest = request;
        return request;
    }

    public static DataServiceConnection getDataLoader(SBRequestFragment fragment) {
        return fragment.dataLoader;
    }

    /**
     * Ready means a bound connection, which fetching needs, and an existing view, which
     * showRequest needs.
     */
    private class ReadyPredicate implements Predicate<Void> {
        @Override
        public boolean apply(Void avoid) {
            return dataLoader != null && dataLoader.isBound() && getView() != null;
        }
    }
}
