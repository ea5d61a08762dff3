package com.zaldetra.myitsm.activities.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CustEditTicketFormTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** Types the summary into the form's title; the form takes it a second after the last key. */
    public static void typeTitle(CustEditTicketActivity form, String text) {
        form.formView.titleField.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTestSupport.idleUntil("the summary taken", () -> form.saveEnabled);
    }

    @Test
    public void editsAWorkOrderFromItsProfileAndRefusesAnEmptySummary() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("extraId", "IDGAA4").putExtra("extraType", "workorder");
        TicketDetailActivity profile = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
        LoginTestSupport.idleUntil("the work order", () -> profile.ticket != null);
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menuEdit));

        CustEditTicketActivity form = LoginTestSupport.awaitStarted(CustEditTicketActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Set up desk for new hire", form.formView.titleField.getText().toString());

        // an empty summary: the form is not valid and save sends nothing
        form.formView.titleField.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(form.formView.isFormValid());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        LoginTestSupport.idle();
        assertFalse(form.isFinishing());
        assertEquals("Set up desk for new hire", LoginTestSupport.server().store().find("tickets", "IDGAA4").get("summary").getAsString());

        typeTitle(form, "Set up desk and phone for new hire");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        LoginTestSupport.idleUntil("the update", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Set up desk and phone for new hire", LoginTestSupport.server().store().find("tickets", "IDGAA4").get("summary").getAsString());
    }
}
