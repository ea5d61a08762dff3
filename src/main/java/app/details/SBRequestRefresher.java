/*
 * A Runnable that makes the request fragment fetch its request again each time it runs.
 */
package app.details;

import com.zaldetra.myitsm.fragments.details.SBRequestFragment;

public class SBRequestRefresher implements Runnable
{
	public final SBRequestFragment fragment;
	
	public SBRequestRefresher(SBRequestFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		fragment.fetchSbeRequest();
	}
}
