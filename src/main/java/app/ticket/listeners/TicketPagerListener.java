/*
 * Page-change listener for the ticket detail pager. It dismisses the resources fragment's tooltip
 * when the scroll state changes and ignores page selection and scroll offsets.
 */
package app.ticket.listeners;

import androidx.viewpager.widget.ViewPager;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

public class TicketPagerListener implements ViewPager.OnPageChangeListener {

    public final TicketDetailActivity activity;

    public TicketPagerListener(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 2 is the settling scroll state
        if (activity.resourcesFragment != null && state != 2) {
            // The tooltip is dismissed on the idle and dragging states and left alone while the
            // pager settles, and only when the resources fragment exists.
            activity.resourcesFragment.dismissTooltip();
        }
    }

    @Override
    public void onPageSelected(int position) {
        //do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothing
    }
}
