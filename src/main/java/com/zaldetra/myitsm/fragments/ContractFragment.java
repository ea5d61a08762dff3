/*
 * Shows a contract's relations in a list. onCreate reads the contract id and type from the
 * arguments under "extraId" and "extraType" and binds a DataServiceConnection whose binding
 * callback is a ContractRelationsRequestCallback; a ContractRelationsDataListener is also built
 * around this fragment. The static getters and setRelations expose the id, type, views, listener,
 * session and pending request handle to such helper classes. onDestroy unsubscribes that handle
 * and unbinds.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

import app.ui.listeners.ContractRelationsDataListener;
import app.ui.listeners.ContractRelationsRequestCallback;
import app.util2.DataServiceConnection;

public class ContractFragment extends BaseFragment {
	
	/**
	 * Both stay null when the fragment has no arguments.
	 */
	public String contractId;
	public String contractType;

    /**
     * Handle of the pending relations request; onDestroy unsubscribes it while the session is
     * bound.
     */
    public InProgress<RelationsResponse[]> relations;
	public DataServiceConnection session;
    public DataListener<RelationsResponse[]> relationsListener = new ContractRelationsDataListener(this);
    public final DataServiceConnection.BindingCallback sessionCallback = new ContractRelationsRequestCallback(this);

    public ListView listView;
	public TextView emptyView;
	
	public ContractFragment() {
		//do nothing
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			contractId = getArguments().getString("extraId");
			contractType = getArguments().getString("extraType");
    	}
        // Binding starts in onCreate, before onCreateView assigns listView and emptyView.
        session = new DataServiceConnection(getActivity(), sessionCallback);
        session.bind();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	// With a null parent, the root's layout_* attributes have no parent to resolve against.
    	View view = inflater.inflate(R.layout.fragment_contract, null);
    	listView = (ListView) view.findViewById(R.id.contracts);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing and unbinding happen only while bound; otherwise the pending handle is
        // left as it is.
        if (session.isBound()) {
            session.getProvider().unsubscribe(relations);
            session.unbind();
        }
    }

    public static String getContractId(ContractFragment fragment) { return fragment.contractId; }
    public static String getContractType(ContractFragment fragment) { return fragment.contractType; }
    public static TextView getEmptyView(ContractFragment fragment) { return fragment.emptyView; }
    public static ListView getListView(ContractFragment fragment) { return fragment.listView; }
    public static DataListener<RelationsResponse[]> getRelationsListener(ContractFragment fragment) { return fragment.relationsListener; }
    public static DataServiceConnection getSession(ContractFragment fragment) { return fragment.session; }

    public static void setRelations(ContractFragment fragment, InProgress<RelationsResponse[]> value) { fragment.relations = value; }
}
