/*
 * Runnable that asks the change banner fragment's pager adapter to update the impact analysis,
 * passing the fragment back in.
 */
package app.relations;

import com.zaldetra.myitsm.fragments.customiz.ChangeBannerFragment;

public class BannerRefreshTask implements Runnable {

    public final ChangeBannerFragment fragment;

    public BannerRefreshTask(ChangeBannerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        ChangeBannerFragment.getPagerAdapter(fragment).updateImpactAnalysis(fragment);
    }

}
