/*
 * Endless-scroll hook for the dashboard list: when more rows are needed it asks the fragment to
 * load work items, using the current adapter count and 30 as the chunk, with a
 * DashboardPagingListener built on this loader handling the reply.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.ListView;

import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import app.adapters.EndlessScrollListener;

public class DashboardPagingLoader extends EndlessScrollListener {
	
	/*----------Member variables----------*/
	public final DashboardMyAssignmentsFragment dashboardFragment;

	/*----------Constructors----------*/
	public DashboardPagingLoader(DashboardMyAssignmentsFragment dashboardFragment, Context context, ListView listView) {
		super(context, listView);
		this.dashboardFragment = dashboardFragment;
	}

	/*----------EndlessScroller implementation----------*/
	@Override
	public void loadNextPage() {
		// Starting from the adapter count makes each request follow the rows already displayed.
		dashboardFragment.loadWorkitems(new IndexChunkInfo(dashboardFragment.adapter.getCount(),
				30), new DashboardPagingListener(this));
	}
	
}
