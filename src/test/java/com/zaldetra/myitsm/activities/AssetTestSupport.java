/*
 * Opens asset screens the way a user reaches them and picks up activities the program started.
 * openProfile goes from the drawer's console to its assets tab, clicks the named row and waits
 * until both the profile and its fragment hold the asset. next and nextIntent take from the
 * application's queue of started intents, so each call consumes one intent.
 */
package com.zaldetra.myitsm.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens asset screens the way the program does, after a login as allen. */
public final class AssetTestSupport {

    /**
     * Not instantiable; every helper is static.
     */
    private AssetTestSupport() {
    }

    /** Logs in, opens the console's assets tab and clicks the asset's row; returns its loaded profile. */
    public static AssetProfileActivity openProfile(String assetName) {
        // Drawer entry 2 opens MasterConsoleActivity, and pager page 2 is used as its assets tab.
        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        console.viewPager.setCurrentItem(2);
        // Pages are created lazily after setCurrentItem, so the test waits for the cached fragment
        // at index 2.
        LoginTestSupport.idleUntil("the assets tab", () -> console.pagerAdapter.getCachedFragment(2) != null);
        AssetConsoleFragment tab = (AssetConsoleFragment) console.pagerAdapter.getCachedFragment(2);
        LoginTestSupport.idleUntil("the assets", () -> tab.adapter != null && tab.adapter.getCount() > 0);
        // row stays -1 if no asset has the name; if names repeat, the last match is used.
        int row = -1;
        for (int i = 0; i < tab.adapter.getCount(); i++) {
            if (assetName.equals(tab.adapter.getItem(i).getName())) row = i;
        }
        // A null view is passed because performItemClick only hands the position and id on to the
        // list's click listener.
        tab.listView.performItemClick(null, row, row);
        AssetProfileActivity profile = LoginTestSupport.awaitStarted(AssetProfileActivity.class);
        // Waits until both the activity's asset and the fragment's asset are loaded, because
        // callers read the fragment.
        LoginTestSupport.idleUntil("the asset", () -> AssetProfileActivity.getAsset(profile) != null
                && profile.getProfileFragment() != null && profile.getProfileFragment().getAsset() != null);
        return profile;
    }

    /** The next activity the program started, which must be of the given type, opened. */
    public static <T extends Activity> T next(Class<T> type) {
        // Consumes the next started intent; an empty queue or the wrong class throws an
        // AssertionError that names what was found.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + i);
        }
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The next started intent, whatever it opens. */
    public static Intent nextIntent() {
        // Also consumes the intent, so a later next() sees the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static AssetProfileFragment fragment(AssetProfileActivity profile) {
        return profile.getProfileFragment();
    }
}
