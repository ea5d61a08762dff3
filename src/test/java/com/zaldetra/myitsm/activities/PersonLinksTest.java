/*
 * Follows the links on the signed-in person's record to the screens that list his assigned
 * tickets, his assets and his support groups. openLink does the shared navigation and returns the
 * started screen. content then pulls out the list fragment that screen hosts, so each test can
 * check what was loaded.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.widget.ListAdapter;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.fragments.AssetsFragment;
import com.zaldetra.myitsm.fragments.SupportGroupListFragment;
import com.zaldetra.myitsm.fragments.TicketsListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The links of a person's record: tickets, assets and support groups. */
@RunWith(RobolectricTestRunner.class)
public class PersonLinksTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** Logs in as allen, opens his profile from the drawer header and taps the record's link. */
    private static <T extends android.app.Activity> T openLink(int linkId, Class<T> screen) {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // A click on the header before it has a listener would start nothing, so the test waits
        // for one.
        LoginTestSupport.idleUntil("the person header", () -> home.userInfoBlock.hasOnClickListeners());
        home.userInfoBlock.performClick();
        PersonProfileActivity profile = LoginTestSupport.awaitStarted(PersonProfileActivity.class);
        // The details fragment appears only after the record loads, and the link view exists only
        // once that fragment's view does.
        LoginTestSupport.idleUntil("the record's details", () -> profile.profileFragment.profileDetailsFragment != null
                && profile.profileFragment.profileDetailsFragment.getView() != null);
        profile.profileFragment.profileDetailsFragment.getView().findViewById(linkId).performClick();
        return LoginTestSupport.awaitStarted(screen);
    }

    private static <F extends Fragment> F content(android.app.Activity a, Class<F> type) {
        // Class.cast returns null when no fragment sits in the content container, and it throws
        // when a fragment of another type is there.
        return type.cast(a.getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void theTicketsAssignedToThePerson() {
        OpenTicketActivity list = openLink(R.id.it_agent_profile_tickets_assigned, OpenTicketActivity.class);
        TicketsListFragment tickets = content(list, TicketsListFragment.class);
        // Both a non-null adapter and a non-empty list are required, so the loop below cannot pass
        // over an empty list.
        LoginTestSupport.idleUntil("the tickets", () -> tickets.adapter != null && !tickets.tickets.isEmpty());
        for (Ticket t : tickets.tickets) {
            assertEquals("allen", t.getAssignee().getLoginId());
        }
        // The adapter must show every loaded ticket, no more and no fewer.
        assertEquals(tickets.tickets.size(), tickets.adapter.getCount());
    }

    @Test
    public void theAssetsOfThePerson() {
        AssetsActivity list = openLink(R.id.customer_profile_assets, AssetsActivity.class);
        AssetsFragment assets = content(list, AssetsFragment.class);
        LoginTestSupport.idleUntil("the assets", () -> assets.getListAdapter() != null);
        ListAdapter shown = assets.getListAdapter();
        assertEquals(1, shown.getCount());
        assertEquals("mail-srv-01", ((AssetItemObject) shown.getItem(0)).getName());
    }

    @Test
    public void theSupportGroupsOfThePerson() {
        SupportGroupActivity list = openLink(R.id.it_agent_profile_supportGroup, SupportGroupActivity.class);
        SupportGroupListFragment groups = content(list, SupportGroupListFragment.class);
        // No wait comes before these checks, so the group must already be in the adapter when the
        // screen starts.
        assertEquals(1, groups.getListAdapter().getCount());
        assertEquals("Service Desk", ((SupportGroup) groups.getListAdapter().getItem(0)).getName());
    }
}
