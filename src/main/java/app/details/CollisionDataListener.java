/*
 * Takes the collision list from the first response item and drops any entry whose id equals the
 * current ticket's id. The rest goes to the ticket detail fragment. Empty responses and errors
 * change nothing.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import java.util.ArrayList;

/**
 * Handles collisions data
 */
public class CollisionDataListener extends DataListener<CollisionResponse[]>
{
	public final TicketDetailFragment fragment;
	
	public CollisionDataListener(TicketDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(CollisionResponse[] response)
	{
		if (response != null && response.length > 0 && response[0].items != null && response[0].items.length > 0)
		{
			Collision[] collisions = response[0].items[0].objects;
			java.util.List<Collision> list = new ArrayList<>();
			// Example: entries with ids A, B and the ticket's own id T yield [A, B]. If only T is
			// present, an empty array is still passed to handleCollisions.
			for (int i = 0; i < collisions.length; i++)
			{
				// getId() is called on every entry, so each collision must carry a non-null id.
				if(!collisions[i].getId().equals(TicketDetailFragment.ticketIdOf(fragment))) {
					list.add(collisions[i]);
				}
			}
			collisions = list.toArray(new Collision[0]);
			TicketDetailFragment.handleCollisions(fragment, collisions);
		}
	}
	
	@Override
	public boolean onError(Throwable e)
	{
		return false;
	}
}
