/*
 * Opens two activities by explicit intent under Robolectric. Before building either one, the tests
 * check that the package manager resolves it. The first test puts a support-group list fragment
 * into the single-fragment container, fed by a group carried in the intent, and then checks that
 * the host's onResult relays a bundle to its listener. The second test only checks that the widget
 * screen's content view is shown.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.fragments.SupportGroupListFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two screens nothing in the program starts, opened by intent as the manifest registers them. */
@RunWith(RobolectricTestRunner.class)
public class SingleFragmentActivityTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails with "not registered" when the manifest lacks the activity, before Robolectric
        // would build it anyway.
        assertNotNull("not registered", intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0));
        // setup() runs create, start, resume and visible, so the views exist by the time the test
        // reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void hostsAFragmentInItsContainerAndHandsOnResults() {
        SupportGroup group = new SupportGroup();
        group.setName("Service Desk");
        ArrayList<SupportGroup> groups = new ArrayList<>();
        groups.add(group);
        // The group goes in as a parcelable list under extraSupportGroup. The fragment is added
        // with no arguments, so the group it lists must come from this intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
                .putParcelableArrayListExtra("extraSupportGroup", groups);
        SingleFragmentActivity host = start(SingleFragmentActivity.class, intent);

        // commitNow attaches the fragment and creates its view synchronously, so findFragmentById
        // finds it straight away.
        host.getFragmentManager().beginTransaction().add(R.id.fragment_container, new SupportGroupListFragment()).commitNow();
        SupportGroupListFragment shown = (SupportGroupListFragment) host.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Service Desk", ((SupportGroup) shown.getListAdapter().getItem(0)).getName());
        assertTrue(shown.getView().isShown());

        // A one-slot array lets the lambda record what it receives, because a local variable
        // captured by a lambda must stay effectively final.
        Bundle[] received = new Bundle[1];
        host.resultListener = (operation, data) -> received[0] = data;
        Bundle data = new Bundle();
        host.onResult("changeSite", data);
        // assertSame checks identity, so onResult must hand on the very Bundle it was given, not a
        // copy.
        assertSame(data, received[0]);
    }

    @Test
    public void theWidgetScreenOpensWithItsLayout() {
        WidgetTestActivity widgets = start(WidgetTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), WidgetTestActivity.class));
        // Checks only that the activity's root content view is shown once setup completes.
        assertTrue(widgets.findViewById(android.R.id.content).isShown());
    }
}
