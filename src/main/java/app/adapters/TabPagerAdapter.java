package app.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import b.n.a.b_2;
import b.n.a.d_2;

import com.zaldetra.myitsm.MyITSMApplication;

import app.util2.FragmentTabInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Pager that reverses tab order for right-to-left layouts and keeps weak references to the
 * fragments it hands out.
 */
public class TabPagerAdapter extends d_2 {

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
    public void a(ViewGroup container, int position, Object object) {

        fragmentRefs.remove(position);
        Fragment fragment = (Fragment) object;
        if (d_4 == null) {
            d_4 = c.beginTransaction();
        }

        // Pads e with nulls so e.set(position, ...) stays in range.
        while (e.size() <= position) {
            e.add(null);
        }
        // Only an added fragment has state to save. Otherwise null is stored.
        e.set(position, fragment.isAdded() ? c.saveFragmentInstanceState(fragment) : null);

        f.set(position, null);

        d_4.remove(fragment);
    }

    @Override
    public CharSequence a(int position) {
        if (tabs == null || tabs.isEmpty()) {
            return null;
        } else if (isRtl) {
            // workaround to set reverse ordered titles for RTL
            return tabs.get(tabs.size() - position - 1).title;
        }
        return tabs.get(position).title;
    }

    @Override
    public int a() {
        // Unlike the title lookup, this does not guard against null tabs.
        return tabs.size();
    }

    /**
     * Returns the fragment for the position, creating it from its tab info when none is cached,
     * and keeps a weak reference to it.
     */
    @Override
    public Object a(ViewGroup container, int position) {
        Fragment fragment = null;
        if (f.size() > position) {
            fragment = f.get(position);
        }
        if (fragment == null) {
            if (d_4 == null) {
                d_4 = c.beginTransaction();
            }

            if (tabs == null || tabs.isEmpty()) {
                fragment = null;
            } else {
                // The tab info index is reversed in RTL, but e and f stay indexed by page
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

            if (e.size() > position) {
                Fragment.SavedState fss = e.get(position);
                if (fss != null) {
                    fragment.setInitialSavedState(fss);
                }
            }
            while (f.size() <= position) {
                f.add(null);
            }
            fragment.setMenuVisibility(false);
            b_2.a.a(fragment, false);
            f.set(position, fragment);
            d_4.add(container.getId(), fragment);
        }

        // Refreshed on every call, including when the fragment came from f.
        fragmentRefs.put(position, new WeakReference<>(fragment));

        return fragment;
    }
}
