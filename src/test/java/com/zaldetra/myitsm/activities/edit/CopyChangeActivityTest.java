/*
 * Checks copying a change: from the profile of IDGAA5, the copy screen picks the
 * request-for-customer section. The draft editor must then show the copied summary and customer
 * under a new id. It refuses a save with a blank title, and stores exactly one new change once a
 * title is typed. copyOf tells the copy from the source by skipping the source's id. The copy's
 * profile, opened by the save, must show the new summary.
 */
package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeTestSupport;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.customize.CustEditTicketFormTest;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CopyChangeActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void copiesTheChosenSectionsOfAChangeIntoANewDraft() {
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = ChangeTestSupport.openChange("IDGAA5");
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuCopyChange));

        CopyChangeActivity copy = LoginTestSupport.awaitStarted(CopyChangeActivity.class);
        // A non-null riskLevel is taken as the change rule being loaded; the sections list is read
        // only after that.
        LoginTestSupport.idleUntil("the change rule", () -> copy.riskLevel != null);
        ListView sections = (ListView) copy.copiedSectionsFragment.getView().findViewById(R.id.sectionCopiedListView);
        assertEquals(copy.getString(R.string.label_request_for_customer), sections.getAdapter().getItem(0));
        // Clicking row 0 selects the request-for-customer section. The copy action then records it
        // as "Yes" in copyParams.
        sections.performItemClick(sections.getAdapter().getView(0, null, sections), 0, 0);
        copy.copiedSectionsFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
        assertEquals("Yes", copy.copyParams.get("copyRequestForCustomer"));

        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        // The wait needs both the draft and its status, since the summary and customer are read
        // from it next.
        LoginTestSupport.idleUntil("the copied draft", () -> form.ticket != null && form.ticket.getStatus() != null);
        assertEquals("Upgrade mail server", form.ticket.getSummary());
        assertEquals("allen", form.ticket.getCustomer().getLoginId());
        // the copy's draft has its own id, so the editor shows its form with the copied summary
        assertNotEquals("IDGAA5", form.getTicketId());
        // idleFor moves the main looper's clock on three seconds and runs the tasks posted in that
        // time, so the title field is filled before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Upgrade mail server", form.formView.titleField.getText().toString());

        // a blank summary is refused: nothing is stored
        CustEditTicketFormTest.saveWithoutTitle(form);
        // No ticket other than the source holds the copied summary, so the refused save stored
        // nothing.
        assertNull(copyOf("Upgrade mail server"));

        CustEditTicketFormTest.typeTitle(form, "Upgrade mail server again");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        LoginTestSupport.idleUntil("the stored copy", () -> copyOf("Upgrade mail server again") != null);
        JsonObject stored = copyOf("Upgrade mail server again");
        assertEquals("change", Store.str(stored, "type"));
        // The copy gets a display id of its own, not the source's.
        assertNotEquals("CRQ000001", Store.str(stored, "displayId"));
        assertEquals("allen", Store.str(stored.getAsJsonObject("customer"), "loginId"));
        // Exactly one stored ticket carries the copy's id, so the save wrote it once.
        assertEquals(1, LoginTestSupport.server().store().all("tickets").stream().filter(t -> Store.str(stored, "id").equals(Store.str(t, "id"))).count());
        // the copy's profile opens on the save and shows the changed summary
        TicketDetailActivity copied = LoginTestSupport.awaitStarted(TicketDetailActivity.class);
        LoginTestSupport.idleUntil("the copy from the server", () -> copied.ticket != null);
        assertEquals(Store.str(stored, "id"), copied.ticket.getId());
        assertEquals("Upgrade mail server again", copied.ticket.getSummary());
    }

    /**
     * Scans all stored tickets and returns the first one with the given summary whose id is not
     * IDGAA5, or null. The source is skipped because it shares the summary "Upgrade mail server"
     * with a fresh copy.
     */
    private static JsonObject copyOf(String summary) {
        for (JsonObject t : LoginTestSupport.server().store().all("tickets")) {
            if (summary.equals(Store.str(t, "summary")) && !"IDGAA5".equals(Store.str(t, "id"))) return t;
        }
        return null;
    }
}
