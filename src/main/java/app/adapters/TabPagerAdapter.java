package app.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentCompat;
import androidx.legacy.app.FragmentStatePagerAdapter;

import com.zaldetra.myitsm.MyITSMApplication;

import app.util2.FragmentTabInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Pager that reverses tab order for right-to-left layouts and keeps weak references to the
 * fragments it hands out.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    public List<FragmentTabInfo> tabs;
    public SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public boolean isRtl = false;

    public TabPagerAdapter(FragmentManager fm, List<FragmentTabInfo> tabs) {
        super(fm);
        this.tabs = tabs;

        // Direction is read once at construction, so a later change needs a new adapter.
        Resources resources = MyITSMApplication.instance.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        }
    }

    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

        // Null when nothing was created for the position or the fragment was collected.
        return fragmentRef == null ? null : fragmentRef.get();
    }

    /**
     * Removes the fragment and stores its saved instance.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs == null || tabs.isEmpty()) {
            return null;
        } else if (isRtl) {
            // workaround to set reverse ordered titles for RTL
            return tabs.get(tabs.size() - position - 1).title;
        }
        return tabs.get(position).title;
    }

    @Override
    public int getCount() {
        // Unlike the title lookup, this does not guard against null tabs.
        return tabs.size();
    }

    /**
     * Returns the fragment for the position, creating it from its tab info when none is cached,
     * and keeps a weak reference to it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Refreshed on every call, including when the fragment was already there.
        fragmentRefs.put(position, new WeakReference<>(fragment));

        return fragment;
    }

    /**
     * Creates the fragment for the position from its tab info.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        {
            if (tabs == null || tabs.isEmpty()) {
                fragment = null;
            } else {
                // The tab info index is reversed in RTL, but the pages stay indexed by page
                // position.
                int tabIndex = isRtl ? tabs.size() - position - 1 : position;
                try {
                    FragmentTabInfo tabInfo = tabs.get(tabIndex);
                    Class<? extends Fragment> fragmentClass = tabInfo.fragmentClass;
                    // newInstance needs a public no-argument constructor. Either exception leaves
                    // fragment null.
                    fragment = fragmentClass.newInstance();
                    fragment.setArguments(tabInfo.args);
                } catch (InstantiationException e) {
                    fragment = null;
                } catch (IllegalAccessException e) {
                    fragment = null;
                }
            }

        }
        return fragment;
    }
}
