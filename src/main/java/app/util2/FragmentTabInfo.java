/*
 * Holds a Fragment class together with an optional title and an optional argument Bundle; all
 * three fields are final, and each two-argument constructor leaves the field it does not take
 * null.
 */
package app.util2;

import android.app.Fragment;
import android.os.Bundle;

public class FragmentTabInfo {
    public final Class<? extends Fragment> fragmentClass;
    public final CharSequence title;
    public final Bundle args;
    
    /**
     * Tabs built this way have a null title.
     */
    public FragmentTabInfo(final Class<? extends Fragment> fragmentClass, final Bundle args) {
        this.fragmentClass = fragmentClass;
        title = null;
        this.args = args;
    }

    public FragmentTabInfo(final Class<? extends Fragment> fragmentClass, final CharSequence title) {
        this.fragmentClass = fragmentClass;
        this.title = title;
        args = null;
    }

    public FragmentTabInfo(final Class<? extends Fragment> fragmentClass,
                           final CharSequence title, final Bundle args) {
        this.fragmentClass = fragmentClass;
        this.title = title;
        this.args = args;
    }
}
