/*
 * Drives receiving end to end against the stub server. An asset seeded in Ordered state is scanned
 * by its serial number, a purchase order is searched and picked, and saving the match marks the
 * asset Received. Robolectric only records activities started for a result, so each such intent is
 * taken from the launching activity and built by hand with buildActivity. The store must already
 * hold purchase order PO000001 and line item LI1, whose part number and class the seeded asset
 * matches.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MatchToPOActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void scannedAssetsAreMatchedToAPurchaseOrdersLineAndReceived() {
        Store store = LoginTestSupport.server().store();
        store.col("assets").add(JsonParser.parseString("{\"id\":\"AST9\",\"reconciliationId\":\"RE9\",\"instanceId\":\"AST9\","
                + "\"name\":\"LAPTOP-0099\",\"classId\":\"BMC_COMPUTERSYSTEM\",\"type\":\"Computer System\",\"status\":{\"value\":\"Ordered\"},"
                + "\"partNumber\":\"LT-14\",\"serialNumber\":\"SN0099\"}"));
        // The camera permission is granted up front, before the scan screen is reached through the
        // drawer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // the drawer offers Code scan to a user with receiving access
        int group = 0;
        while (home.drawerAdapter.groupItems.get(group).type != 10) group++;
        // The loop above stops at the first group whose type is 10, and it runs off the list if
        // there is none. The click needs that group's flat list position, not its group index.
        home.drawerList.performItemClick(null, home.drawerList.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)), 0);
        QRCodeActivity scan = LoginTestSupport.awaitStarted(QRCodeActivity.class);
        // The scanned text equals the seeded serial number, SN0099, so the lookup finds AST9. The
        // condition below asks for exactly one tag, with status 1.
        scan.handleResult(new Result("SN0099", null, null, BarcodeFormat.QR_CODE));
        LoginTestSupport.idleUntil("the scanned asset", () -> QRCodeActivity.getTagAdapter(scan).tags.size() == 1
                && QRCodeActivity.getTagAdapter(scan).tags.get(0).getStatus() == 1);

        // "Match to PO": search the purchase order and pick it
        scan.invalidateOptionsMenu();
        // The menu is rebuilt and the looper idled after the scan, so the Match to PO item is
        // present when it is clicked.
        LoginTestSupport.idle();
        shadowOf(scan).clickMenuItem(R.id.menuMatchToPO);
        ShadowActivity.IntentForResult search = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(POSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // Built from the captured intent, because the menu click only records the start request.
        POSearchActivity po = Robolectric.buildActivity(POSearchActivity.class, search.intent).setup().get();
        LoginTestSupport.idle();
        POSearchActivity.triggerSearch(po, "PO000001");
        ListView results = po.findViewById(R.id.poSearchList);
        LoginTestSupport.idleUntil("the purchase order", () -> results.getAdapter().getCount() == 1);
        View row = results.getAdapter().getView(0, null, results);
        // The match button on the single result row starts the matching screen for a result. It is
        // captured and built the same way as the search screen.
        row.findViewById(R.id.poMatch).performClick();
        ShadowActivity.IntentForResult match = shadowOf(po).getNextStartedActivityForResult();
        assertNotNull(match);
        MatchToPOActivity matching = Robolectric.buildActivity(MatchToPOActivity.class, match.intent).setup().get();

        // the scanned asset matches the line by part number and class; saving receives it
        LoginTestSupport.idleUntil("the auto match", () -> matching.saveEnabled);
        // Save is clicked only once auto-matching has set saveEnabled. The asset looked up by RE9
        // must then read Received, and LI1's receivedQty must read 1, one unit for the one scanned
        // asset.
        shadowOf(matching).clickMenuItem(R.id.action_save);
        LoginTestSupport.idleUntil("the received asset", () -> "Received".equals(Store.str(store.find("assets", "RE9"), "status")));
        assertEquals("1", Store.str(store.find("lineItems", "LI1"), "receivedQty"));
    }
}
