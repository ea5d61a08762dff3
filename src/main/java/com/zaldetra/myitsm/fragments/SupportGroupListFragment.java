/*
 * Shows a read-only list of support groups with their name, company and organization. The list
 * comes from saved state on recreation, or otherwise from the activity intent's
 * "extraSupportGroup". It is saved back under "savedListData" so it survives recreation without
 * rereading the intent.
 */
package com.zaldetra.myitsm.fragments;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.SupportGroup;

import app.text.UiHelpers;

import java.util.ArrayList;
import java.util.List;

public class SupportGroupListFragment extends ListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			supportGroups = savedInstanceState.getParcelableArrayList("savedListData");
		} else {
			Bundle extras = getActivity().getIntent().getExtras();
			if (extras != null) {
				supportGroups = extras.getParcelableArrayList("extraSupportGroup");
			}
		}

		// Without data no adapter is set.
		if(supportGroups!=null) {
			setListAdapter(new SupportGroupAdapter(getActivity(), supportGroups));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("savedListData", supportGroups);
	}

	public ArrayList<SupportGroup> supportGroups;

	private static class SupportGroupAdapter extends ArrayAdapter<SupportGroup> {

		public SupportGroupAdapter(Context context, List<SupportGroup> supportGroups) {
			// The resource id is 0 because getView inflates its own row layout, so ArrayAdapter's
			// default row creation is never used.
			super(context, 0, supportGroups);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SupportGroupViewHolder holder = null;

			// New rows store a holder in their tag; recycled rows reuse it, so findViewById runs
			// once per row view.
			if (convertView == null) {
				convertView = UiHelpers.inflateAdapterLayout(this,
						R.layout.it_agent_support_group_fragment_item, parent, false);
				holder = new SupportGroupViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SupportGroupViewHolder) convertView.getTag();
			}

			SupportGroup supportGroup = getItem(position);
			// A null item returns the row unchanged, so a recycled row keeps the previous group's
			// text.
			if (supportGroup == null) {
				return convertView;
			}

			holder.headerView.setText(supportGroup.getName());
			// Each support group must have a non-null company, or this line throws.
			holder.companyView.setText(supportGroup.getCompany().getName());
			holder.organizationView.setText(supportGroup.getOrganization());
			// The date field is hidden in every row of this list.
			holder.dateView.setVisibility(View.GONE);

			return convertView;
		}
	}

	private static class SupportGroupViewHolder {
		public TextView headerView;
		public TextView companyView;
		public TextView organizationView;
		public TextView dateView;

		public SupportGroupViewHolder(View view) {
			headerView = (TextView) view.findViewById(R.id.it_agent_support_group_header);
			companyView = (TextView) view.findViewById(R.id.it_agent_support_group_company_name);
			organizationView = (TextView) view.findViewById(R.id.it_agent_support_group_org_name);
			dateView = (TextView) view.findViewById(R.id.it_agent_support_group_date);
		}
	}
}
