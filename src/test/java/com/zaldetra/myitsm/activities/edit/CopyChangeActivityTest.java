package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeTestSupport;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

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
        LoginTestSupport.idleUntil("the change rule", () -> copy.riskLevel != null);
        ListView sections = (ListView) copy.copiedSectionsFragment.getView().findViewById(R.id.sectionCopiedListView);
        assertEquals(copy.getString(R.string.label_request_for_customer), sections.getAdapter().getItem(0));
        sections.performItemClick(sections.getAdapter().getView(0, null, sections), 0, 0);
        copy.copiedSectionsFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
        assertEquals("Yes", copy.copyParams.get("copyRequestForCustomer"));

        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        LoginTestSupport.idleUntil("the copied draft", () -> form.ticket != null && form.ticket.getStatus() != null);
        assertEquals("Upgrade mail server", form.ticket.getSummary());
        assertEquals("allen", form.ticket.getCustomer().getLoginId());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        LoginTestSupport.idleUntil("the stored copy", () -> copyOf("Upgrade mail server") != null);
        JsonObject stored = copyOf("Upgrade mail server");
        assertEquals("change", Store.str(stored, "type"));
        assertNotEquals("CRQ000001", Store.str(stored, "displayId"));
        assertEquals("allen", Store.str(stored.getAsJsonObject("customer"), "loginId"));
    }

    private static JsonObject copyOf(String summary) {
        for (JsonObject t : LoginTestSupport.server().store().all("tickets")) {
            if (summary.equals(Store.str(t, "summary")) && !"IDGAA5".equals(Store.str(t, "id"))) return t;
        }
        return null;
    }
}
