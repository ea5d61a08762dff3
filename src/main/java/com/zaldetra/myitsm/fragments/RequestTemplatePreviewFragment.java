/*
 * Shows a read-only preview of a generic request template. onAttach reads the template from the
 * arguments, or the host activity's intent extras, through IntentDataHelper under "template_data",
 * and onCreateView binds it only when one was found, otherwise leaving the layout's defaults.
 * bindTemplate reveals the name and description when non-empty, and the price and turnaround time
 * from the template's ticket item unless that item's hide list names them.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.text.UiHelpers;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.TemplateTicketItem;

public class RequestTemplatePreviewFragment extends BaseFragment {

    /**
     * Stays null when no bundle or no template is found, in which case the view is returned
     * unbound.
     */
    public OtherTemplate template;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = activity.getIntent().getExtras();
        }
        if (bundle != null) {
            template = (OtherTemplate) IntentDataHelper.get(bundle, "template_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_template_preview, container, false);

        if (template != null) {
            bindTemplate(view, template);
        }

        return view;
    }

    /**
     * Only reveals rows that have values, so rows for absent data keep the layout's visibility.
     */
    public void bindTemplate(View view, OtherTemplate template) {
        String templateName = template.getName();
        if (!TextUtils.isEmpty(templateName)) {
            TextView titleValue = (TextView) UiHelpers.setVisibilityAndFindView(view, R.id.title_label, View.VISIBLE, R.id.title_value);
            titleValue.setText(templateName);
            titleValue.setVisibility(View.VISIBLE);
        }

        String templateDescription = template.getDesc();
        if (!TextUtils.isEmpty(templateDescription)) {
            TextView descrValue = (TextView) UiHelpers.setVisibilityAndFindView(view, R.id.descr_label, View.VISIBLE, R.id.descr_value);
            descrValue.setText(templateDescription);
            descrValue.setVisibility(View.VISIBLE);
        }

        boolean hidePrice = false;
        boolean hideTurnaroundTime = false;
        TemplateTicketItem ticketItem = template.getTemplateObject();
        if (ticketItem != null) {
            String[] hideAttributes = ticketItem.getHideAttributes();

            // Only the exact strings "turnaroundTime" and "price" have an effect; any other entry
            // is ignored.
            if (hideAttributes != null && hideAttributes.length > 0) {
                for (String att : hideAttributes) {
                    switch (att) {
                        case "turnaroundTime":
                            hideTurnaroundTime = true;
                            break;
                        case "price":
                            hidePrice = true;
                            break;
                    }
                }
            }

            Float price = ticketItem.getPrice();
            // A null price or a hidden price leaves the row untouched.
            if (price != null && !hidePrice) {
                // The price reuses the layout's priority rows, with the label text replaced by the
                // price title.
                TextView priceValue = (TextView) view.findViewById(R.id.priority_label);
                priceValue.setVisibility(View.VISIBLE);
                priceValue.setText(R.string.price_attribute_title);

                priceValue = (TextView) view.findViewById(R.id.priority_value);
                StringBuilder builder = new StringBuilder();
                // The Float is appended in its String form, so a price of 10 with currency USD
                // shows "10.0 USD".
                builder.append(price).append(" ").append(ticketItem.getCurrency());
                priceValue.setText(builder.toString());
                priceValue.setVisibility(View.VISIBLE);
            }

            Integer turnaroundTime = ticketItem.getTurnaroundTime();
            if (turnaroundTime != null && !hideTurnaroundTime) {
                // The turnaround time reuses the layout's status rows, with the label text
                // replaced.
                TextView turnAroundTimeValue = (TextView) view.findViewById(R.id.status_label);
                turnAroundTimeValue.setVisibility(View.VISIBLE);
                turnAroundTimeValue.setText(R.string.turnaround_time);

                turnAroundTimeValue = (TextView) view.findViewById(R.id.status_value);
                // Stays empty for any unit other than hours or days, so a turnaround of 5 then
                // shows as "5 " with no unit.
                String timeUnits = "";

                if ("TURN_AROUND_TIME_UNITS_HOURS"
                        .equals(ticketItem.getTurnaroundTimeUnits())) {
                    timeUnits = getString(R.string.sh_updated_hour);
                } else if ("TURN_AROUND_TIME_UNITS_DAYS"
                        .equals(ticketItem.getTurnaroundTimeUnits())) {
                    timeUnits = getString(R.string.sh_updated_day);
                }
                StringBuilder builder = new StringBuilder();
                builder.append(turnaroundTime).append(" ").append(timeUnits);
                turnAroundTimeValue.setText(builder.toString());
                turnAroundTimeValue.setVisibility(View.VISIBLE);
            }
        }
    }
}
