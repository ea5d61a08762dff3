/*
 * Keeps the ticket detail's swipe-to-refresh from clashing with horizontal paging. Refresh is
 * turned off while a page is partly scrolled and turned back on at every scroll-state change.
 */
package app.details;

import androidx.viewpager.widget.ViewPager;

import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

public class TicketPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final TicketDetailFragment ticketFragment;

    public TicketPageChangeListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    /**
     * Despite its name, the parameter is a scroll state. Every state change re-enables refresh,
     * including the start of a drag; the next onPageScrolled with a nonzero offset disables it
     * again.
     */
    @Override
    public void onPageScrollStateChanged(int position) {
        // Re-enable SwipeRefresh
        TicketDetailFragment.swipeRefreshOf(ticketFragment).setEnabled(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of zero means the page sits exactly aligned, so the refresh setting is left
        // alone.
        if (positionOffset != 0) {
            // Disable SwipeRefresh while the ViewPager is scrolling
            TicketDetailFragment.swipeRefreshOf(ticketFragment).setEnabled(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Nothing needs to be done
    }
}
