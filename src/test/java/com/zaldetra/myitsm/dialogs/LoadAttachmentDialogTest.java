/*
 * Robolectric test that follows one note attachment from the stub server down to an outside
 * viewer. It puts an attachment record into the server's store, then adds a timeline comment that
 * points at that record's generated id. It also fakes mounted storage and an installed text
 * viewer, logs in and opens the ticket. It then waits for the note row, clicks its first
 * attachment cell, and polls the started activities until an ACTION_VIEW intent appears. Finally
 * it checks that intent's type and the bytes of the file it points at.
 */
package com.zaldetra.myitsm.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.response.FollowingItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoadAttachmentDialogTest {

    /**
     * JUnit runs this after every test, even one that failed, so LoginTestSupport.stop always runs
     * before the next test starts.
     */
    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void opensAWorkNotesAttachmentDownloadedFromTheServer() throws Exception {
        // the incident's timeline has a note with a log file attached on the server
        Store store = LoginTestSupport.server().store();
        // The record must be stored first, because its generated "id" (read with Store.str below)
        // is what the note's attachmentReference carries. Size 11 is the byte length of "mail
        // failed". The content is sent base64-encoded, and the last assertion compares the decoded
        // file text with that same string.
        JsonObject file = store.add("attachments", JsonParser.parseString("{\"name\":\"error-log.txt\",\"size\":11,\"contentType\":\"text/plain\",\"ticketId\":\"IDGAA1\",\"content\":\""
                + Base64.getEncoder().encodeToString("mail failed".getBytes(StandardCharsets.UTF_8)) + "\"}").getAsJsonObject(), null);
        // The relatedObject id is the same id the test opens below, which ties this comment to
        // that ticket's timeline.
        store.col("activities").add(JsonParser.parseString("{\"type\":\"comment\",\"createDate\":1700200000000,\"author\":{\"loginId\":\"mary\",\"fullName\":\"Mary Mann\"},"
                + "\"relatedObject\":{\"id\":\"IDGAA1\",\"displayId\":\"INC000001\",\"type\":\"incident\",\"title\":\"Email not working on laptop\"},\"attachmentCount\":1,"
                + "\"note\":{\"message\":\"Log attached\",\"attachmentCount\":1,\"attachments\":[{\"fileName\":\"error-log.txt\",\"fileSize\":11,\"fileContentType\":\"text/plain\","
                + "\"attachmentReference\":{\"attachmentId\":\"" + Store.str(file, "id") + "\",\"dataSource\":\"incident\"}}]}}"));
        // the device has storage and an app that views text
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow package manager resolves only intents registered with it, so this entry lets
        // a text/plain ACTION_VIEW lookup find an activity.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("text/plain"), viewer);
        LoginTestSupport.logIn("allen", "allen123");
        TicketDetailActivity profile = LoginTestSupport.openTicket("IDGAA1", "incident");

        // A one-element array, because the lambda can only capture effectively final locals. It
        // carries the found row index out of the lambda, and -1 means not found yet.
        int[] row = {-1};
        LoginTestSupport.idleUntil("the note in the timeline", () -> {
            // Before the activity fragment or its adapter exist, the null checks stop the loop at
            // once and the condition returns false. If several notes match the message, the last
            // index wins.
            for (int i = 0; profile.activityFragment != null && profile.activityFragment.timelineAdapter != null && i < profile.activityFragment.timelineAdapter.getCount(); i++) {
                FollowingItem item = profile.activityFragment.timelineAdapter.getItem(i);
                if (item.getNote() != null && "Log attached".equals(item.getNote().getMessage())) row[0] = i;
            }
            return row[0] >= 0;
        });
        // The row is built straight from the adapter with no view to reuse, so the test does not
        // depend on the row being laid out on screen.
        View note = profile.activityFragment.timelineAdapter.getView(row[0], null, profile.activityFragment.timelineList);
        GridView attachments = note.findViewById(R.id.attachments);
        // The click goes to position 0 with id 0, which is the note's first (and only) attachment
        // cell.
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);

        // downloaded, then handed to the viewer
        Intent[] view = new Intent[1];
        LoginTestSupport.idleUntil("the viewer", () -> {
            // Each call to getNextStartedActivity consumes one started intent, so any intents that
            // are not ACTION_VIEW are discarded while searching.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            view[0] = next;
            return next != null;
        });
        assertEquals("text/plain", view[0].getType());
        // The intent's data path is the downloaded file. Reading it back as UTF-8 proves the
        // base64 content was decoded and written before the viewer was launched.
        assertEquals("mail failed", new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }
}
