package com.zaldetra.myitsm.activities.edit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class EditProblemActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void createsAProblemInvestigation() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProblemActivity.class)
                .putExtra("extraType", "problem");
        EditProblemActivity form = Robolectric.buildActivity(EditProblemActivity.class, intent).setup().get();

        // The problem draft from the server comes first (status Draft).
        LoginTestSupport.idleUntil("the problem draft", () -> form.ticket.getStatus() != null);
        form.summaryValueView.setText("Mail server restarts every night");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        LoginTestSupport.idleUntil("the created problem", () -> created("Mail server restarts every night") != null);
        assertEquals("problem", created("Mail server restarts every night").get("type").getAsString());
    }

    private static JsonObject created(String summary) {
        for (JsonObject t : LoginTestSupport.server().store().all("tickets")) {
            if (t.has("summary") && summary.equals(t.get("summary").getAsString())) return t;
        }
        return null;
    }
}
