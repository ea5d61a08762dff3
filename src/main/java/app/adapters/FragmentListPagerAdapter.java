package app.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;

import app.callbacks.ScrollListener;

import java.util.ArrayList;

/**
 * Generic pager adapter for given list of fragments that must implement the ScrollListener
 * interface. This way pager adapter can inform the fragment about its position and the overall
 * number of fragments.
 */
public class FragmentListPagerAdapter<T extends Fragment & ScrollListener>
    extends FragmentPagerAdapter {

  public ArrayList<T> fragments = new ArrayList<>();

  public FragmentListPagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  @Override public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override public int getCount() {
    return fragments.size();
  }

  /**
   * Stores the instance handed back for this position, so later lookups return that same fragment.
   */
  @Override public Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    fragments.set(position, (T)fragment);
    return fragment;
  }

  /**
   * Ranges are 1-based: with five fragments the third gets setRange(3, 5). Every fragment is
   * updated because the total changes with each add.
   */
  public void addFragment(T fragment) {
    fragments.add(fragment);
    notifyDataSetChanged();
    // inform all fragments about their position and the overall range
    for (int i = 0; i < fragments.size(); i++) {
      fragments.get(i).setRange(i + 1, fragments.size());
    }
  }

  @Override public int getItemPosition(Object object) {
    // POSITION_NONE: pages are always recreated
    return -2;
  }
}
