/*
 * Walks an asset's outages through the UI against the stub server. The list is opened from the
 * asset profile, the seeded outage is opened and its description edited, then one scheduled and
 * one unscheduled outage are recorded and checked in the store. The pick helper stands in for the
 * date picker dialog: it clicks a date field, then hands the form the kind of result bundle a
 * picker returns. New outages are found by their index in the store's outage collection, counted
 * before the first create.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import java.util.Calendar;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.activities.details.OutageActivity;
import com.zaldetra.myitsm.activities.edit.OutageCreateActivity;
import com.zaldetra.myitsm.fragments.OutageCreateFragment;
import com.zaldetra.myitsm.fragments.OutagesListFragment;
import com.zaldetra.myitsm.util.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OutagesActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }


    /**
     * Clicks the field first, then calls onResult with the key getTime and a bundle. The bundle
     * carries a Calendar set to at under extraParams and the DateType under extra_date_picker_id.
     * Each call below pairs a field with its own type.
     */
    static void pick(OutageCreateFragment form, int field, DateUtil.DateType type, long at) {
        form.getView().findViewById(field).performClick();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        Bundle result = new Bundle();
        result.putSerializable("extraParams", c);
        result.putSerializable("extra_date_picker_id", type);
        form.onResult("getTime", result);
    }

    @Test
    public void anAssetsOutagesAreListedOpenedEditedAndANewOneRecorded() {
        Store store = LoginTestSupport.server().store();
        // the unscheduled types, whose outages carry actual dates, come after the two scheduled ones
        for (JsonObject m : store.all("metadata")) {
            // Only metadata entries whose metadatatype is outage get the two extra types. The
            // spinner index used later depends on them being appended after the existing ones.
            if ("outage".equals(Store.str(m, "metadatatype"))) {
                m.getAsJsonArray("types").add(JsonParser.parseString("{\"name\":\"Unscheduled Full\",\"label\":\"Unscheduled Full\"}"));
                m.getAsJsonArray("types").add(JsonParser.parseString("{\"name\":\"Unscheduled Partial\",\"label\":\"Unscheduled Partial\"}"));
            }
        }
        // Relates outage OUT1 to the asset with reconciliation id RE2, which the profile of
        // mail-srv-01 must be. It is the one row the outage list should show.
        store.col("relations").add(JsonParser.parseString("{\"parentId\":\"RE2\",\"id\":\"OUT1\",\"type\":\"outage\","
                + "\"relationshipType\":\"relatedto\",\"desc\":\"Mail server upgrade window\",\"realObject\":{\"type\":\"Scheduled\","
                + "\"status\":{\"value\":\"Scheduled\"},\"displayId\":\"OUT000001\"}}"));

        AssetProfileActivity profile = AssetTestSupport.openProfile("mail-srv-01");
        profile.getProfileFragment().getView().findViewById(R.id.asset_outages_view_all).performClick();
        OutagesActivity outages = AssetTestSupport.next(OutagesActivity.class);
        OutagesListFragment list = (OutagesListFragment) outages.getFragmentManager().findFragmentById(android.R.id.content);
        // The adapter stays null until the load finishes, so the null check and the count both sit
        // in the condition.
        LoginTestSupport.idleUntil("the outages", () -> list.getListAdapter() != null && list.getListAdapter().getCount() == 1);

        // a row opens the outage
        list.getListView().performItemClick(null, 0, 0);
        OutageActivity outage = LoginTestSupport.openForResult(outages, OutageActivity.class);
        // The header shows the outage's displayId, and the affected service shows the asset's
        // name.
        LoginTestSupport.idleUntil("the outage", () -> "OUT000001".equals(((TextView) outage.findViewById(R.id.outage_profile_header_desc)).getText().toString()));
        assertEquals("mail-srv-01", ((TextView) outage.findViewById(R.id.outage_profile_affected_service)).getText().toString());

        // edit: the new description is stored
        shadowOf(outage).clickMenuItem(R.id.menuEdit);
        OutageCreateActivity edit = LoginTestSupport.openForResult(outage, OutageCreateActivity.class);
        // setText runs only after the loaded description is present, so the new text is the last
        // one written to the field.
        LoginTestSupport.idleUntil("the editor", () -> ((EditText) edit.findViewById(R.id.describe_outage)).getText().length() > 0);
        ((EditText) edit.findViewById(R.id.describe_outage)).setText("Mail server upgrade, extended");
        shadowOf(edit).clickMenuItem(R.id.action_link);
        // The edit is checked in the outages collection under OUT1, so the store must hold that
        // outage record as well as the relation.
        LoginTestSupport.idleUntil("the saved outage", () -> "Mail server upgrade, extended".equals(Store.str(store.find("outages", "OUT1"), "desc")));

        // record a new outage of this asset: it is stored and related to the asset
        int before = store.all("outages").size();
        // The test reads the new records at index before and before + 1, which relies on the store
        // keeping creation order.
        shadowOf(outages).clickMenuItem(R.id.record_outage);
        OutageCreateActivity create = LoginTestSupport.openForResult(outages, OutageCreateActivity.class);
        LoginTestSupport.idle();
        ((EditText) create.findViewById(R.id.describe_outage)).setText("Disk replacement");
        // the scheduled window: each date field opens the picker, which hands back the picked time
        OutageCreateFragment form = (OutageCreateFragment) create.getFragmentManager().findFragmentById(R.id.outage_create_fragment);
        pick(form, R.id.scheduledStartDateValueTextView, DateUtil.DateType.SCHEDULED_START, 1800000000000L);
        // The end is 7,200,000 ms after the start, a two hour window.
        pick(form, R.id.scheduledEndDateValueTextView, DateUtil.DateType.SCHEDULED_END, 1800007200000L);
        shadowOf(create).clickMenuItem(R.id.action_link);
        LoginTestSupport.idleUntil("the new outage", () -> store.all("outages").size() == before + 1);
        JsonObject made = store.all("outages").get(before);
        assertEquals("Disk replacement", Store.str(made, "desc"));
        // The new outage carries the asset's reconciliation id, which ties it to the profile it
        // was recorded from.
        assertEquals("RE2", Store.str(made.getAsJsonObject("affectedAsset"), "reconciliationId"));

        // an unscheduled one needs only the description and its actual start
        shadowOf(outages).clickMenuItem(R.id.record_outage);
        OutageCreateActivity unscheduled = LoginTestSupport.openForResult(outages, OutageCreateActivity.class);
        LoginTestSupport.idle();
        ((EditText) unscheduled.findViewById(R.id.describe_outage)).setText("Power cut in the server room");
        OutageCreateFragment actual = (OutageCreateFragment) unscheduled.getFragmentManager().findFragmentById(R.id.outage_create_fragment);
        // Index 2 is the first type appended above, Unscheduled Full. Idling lets the form react
        // to the selection before the actual start field is used.
        actual.typeSpinner.setSelection(2);
        LoginTestSupport.idle();
        pick(actual, R.id.actualStartDateValueTextView, DateUtil.DateType.ACTUAL_START, 1900000000000L);
        shadowOf(unscheduled).clickMenuItem(R.id.action_link);
        LoginTestSupport.idleUntil("the unscheduled outage", () -> store.all("outages").size() == before + 2);
        JsonObject cut = store.all("outages").get(before + 1);
        assertEquals("Unscheduled Full", Store.str(cut, "type"));
        // The actual start is stored as the same millisecond value that was picked.
        assertEquals(1900000000000L, cut.get("actualStartDate").getAsLong());
    }
}
