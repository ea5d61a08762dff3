/*
 * Shows a ticket's SLA bar and the list of its service targets. The ticket comes from
 * "extraTicket" and the request type from "extraType". If the arguments, the ticket or the type
 * key are missing, the inflated layout is returned with the bar unbound and the list left without
 * an adapter.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.SLABar;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.ServiceTarget;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.adapters.ServiceTargetAdapter;

public class SLADetailsFragment extends BaseFragment {

    public SLABar slaBar;
    public ListView slaListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sla_details, container, false);
        slaBar = (SLABar) view.findViewById(R.id.sla_bar);

        Bundle args = getArguments();
        if (args == null) {
            return view;
        }
        TicketItem item = (TicketItem) IntentDataHelper.get(args, "extraTicket");
        if (item == null) {
            return view;
        }

        // Only the presence of the key is checked, so a key mapped to null still reaches
        // bindTicket with a null type.
        if (!args.containsKey("extraType")) {
            return view;
        }

        String requestType = args.getString("extraType");

        slaBar.bindTicket(item, requestType);

        slaListView = (ListView) view.findViewById(R.id.sla_list);
        ServiceTargetAdapter serviceTargetAdapter = new ServiceTargetAdapter();
        ServiceTarget[] targets = item.getServiceTargets();
        // A null array is replaced with an empty one so the adapter shows no rows rather than
        // holding null.
        if (targets != null) {
            serviceTargetAdapter.targets = targets;
        } else {
            serviceTargetAdapter.targets = new ServiceTarget[]{};
        }
        slaListView.setAdapter(serviceTargetAdapter);


        return view;
    }


}
