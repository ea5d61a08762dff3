package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonProfileActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void theDrawerHeaderOpensTheSignedInPersonsProfile() {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        LoginTestSupport.idleUntil("the drawer header", () -> home.userInfoBlock != null && home.userInfoBlock.hasOnClickListeners());
        home.userInfoBlock.performClick();
        PersonProfileActivity profile = LoginTestSupport.awaitStarted(PersonProfileActivity.class);
        LoginTestSupport.idleUntil("the person", () -> profile.profileFragment != null && profile.profileFragment.person != null
                && profile.profileFragment.getView() != null);
        TextView name = profile.profileFragment.getView().findViewById(R.id.customer_name);
        LoginTestSupport.idleUntil("the name", () -> "Allen Allbrook".equals(String.valueOf(name.getText())));
        assertEquals("allen", profile.profileFragment.person.getLoginId());
    }
}
