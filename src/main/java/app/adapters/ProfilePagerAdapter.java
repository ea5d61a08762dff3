package app.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.util2.FragmentTabInfo;

import androidx.legacy.app.FragmentPagerAdapter;

import com.zaldetra.myitsm.MyITSMApplication;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A pager adapter that creates its fragments from a list of tab descriptions
 * and keeps weak references to the fragments it has instantiated.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {

    /* Hold a weak reference to fragments we instantiate, so that callers can retrieve
       active fragments by position. See getCachedFragment() */
    public SparseArray<WeakReference<Fragment>> fragmentCache = new SparseArray<>();
    public boolean isRtl;
    public List<FragmentTabInfo> items;

    public ProfilePagerAdapter(FragmentManager fragmentManager, List<FragmentTabInfo> items) {
        super(fragmentManager);

        this.isRtl = false;

        this.items = items;

        // The layout direction is read once, when the adapter is built. A direction change
        // afterwards is not reflected until a new adapter is created.
        if (MyITSMApplication.instance.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        }
    }

    /**
     * Returns the number of pages
     */
    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * Detaches the fragment at the given position and removes it from the cache
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove this fragment from the cached items
        fragmentCache.remove(position);
        // The pending transaction of the pager adapter is reused or begun.
        // Detach
        super.destroyItem(container, position, object);
    }

    /**
     * Creates the fragment for the given page, counting pages from the end in right-to-left layouts
     */
    @Override
    public Fragment getItem(int position) {
        if (items != null && !items.isEmpty()) {
            int index = position;

            if (isRtl) {
                // In right-to-left layouts positions count from the end. With 3 items, position 0
                // shows index 2 and position 2 shows index 0. The title lookup in getPageTitle must use
                // the same mapping.
                index = items.size() - position - 1;
            }

            try {
                FragmentTabInfo info = items.get(index);
                // newInstance needs an accessible no-argument constructor. If instantiation fails,
                // null is returned instead of a fragment.
                Fragment fragment = info.fragmentClass.newInstance();
                fragment.setArguments(info.args);
                return fragment;
            } catch (InstantiationException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Retrieve a fragment that was previously instantiated by the adapter
     *
     * @param position Position in the adapter
     * @return The appropriate fragment at that position
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
        // Null when no fragment was cached at this position or when the cached fragment has since
        // been garbage-collected.
        return (fragmentRef == null) ? null : fragmentRef.get();
    }

    /**
     * Instantiate an item and store a reference to it in the cache
     * Basically just use the super class's behavior but also add the fragment to the cache
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        // The cache is keyed by pager position, not list index. In right-to-left layouts, position
        // 0 holds the fragment of the last item.
        fragmentCache.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    /**
     * Returns the title of the given page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list gives a null title for any position.
        if (items == null || items.isEmpty()) {
            return null;
        } else {
            if (isRtl) {
                return items.get(items.size() - position - 1).title;
            } else {
                return items.get(position).title;
            }
        }
    }
}
