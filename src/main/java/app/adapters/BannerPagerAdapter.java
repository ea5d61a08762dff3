package app.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import app.callbacks.Reloadable;
import app.callbacks.ScrollListener;
import app.util2.FragmentTabInfo;

import com.zaldetra.myitsm.fragments.TicketBannerContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter whose pages can be added and removed after creation.
 */
public class BannerPagerAdapter extends ProfilePagerAdapter {

    public BannerPagerAdapter(FragmentManager fragmentManager, List<FragmentTabInfo> items) {
        super(fragmentManager, items);
    }

    /**
     * Adds a new page, at the start in right-to-left layouts and at the end otherwise,
     * and updates the cached pages with their positions.
     * @param info
     */
    public void addItem(FragmentTabInfo info) {
        // A null info adds nothing, but the cached pages below are still renumbered.
        if (info != null) {
            if (items == null) {
                items = new ArrayList<FragmentTabInfo>();
            }

            // Because positions are reversed in right-to-left layouts, inserting at index 0 still
            // puts the new page at the last position, just as in left-to-right layouts.
            if (isRtl) {
                items.add(0, info);
            } else {
                items.add(info);
            }

            notifyDataSetChanged();
        }

        int count = getCount();

        for (int i = 0; i < count; i++) {
            // Tell each cached page its position and the page count
            Fragment fragment = getCachedFragment(i);
            // The position passed is 1-based. With 4 pages, the page at position 0 gets (1, 4).
            // Only fragments that are still cached and implement ScrollListener are told.
            if (fragment != null && fragment instanceof ScrollListener) {
                ((ScrollListener)fragment).setRange(i + 1, count);
            }
        }
    }

    /**
     * Checks the fragment cache for a impact analysis fragment and updates it
     * @param reloadable
     */
    public void updateImpactAnalysis(Reloadable reloadable) {
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = getCachedFragment(i);
            if (fragment != null && fragment instanceof ScrollListener) {
                ScrollListener listener = (ScrollListener)fragment;
                // The title must match exactly, including letter case.
                if (listener.getTitle().equals("impact analysis")) {
                    listener.setReloadable(reloadable);
                }
            }
        }
    }

    public void removeBannerFragments(FragmentManager fragmentManager) {
        android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = getCachedFragment(i);
            if (fragment != null) {
                if (fragment instanceof TicketBannerContentFragment) {
                    transaction.remove(fragment);
                }
            }
        }

        // This commit is allowed even after the state has been saved. The removal can then be lost
        // if that saved state is restored.
        transaction.commitAllowingStateLoss();

        // Items are cleared only after the transaction that removes their fragments has been
        // committed.
        items.clear();
        notifyDataSetChanged();
    }
}
