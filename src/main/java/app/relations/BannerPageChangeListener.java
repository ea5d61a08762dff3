/*
 * Page change listener for the change banner pager. Its scroll, selection and scroll-state
 * callbacks all have empty bodies, so page changes cause no action through it.
 */
package app.relations;

import androidx.viewpager.widget.ViewPager;

import com.zaldetra.myitsm.fragments.customiz.ChangeBannerFragment;

public class BannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public BannerPageChangeListener(ChangeBannerFragment fragment) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
