/*
 * Walks the app under Robolectric from login through the drawer header, the person's profile and
 * its knowledge entry, then checks that the knowledge list shows only the signed-in user's
 * articles. A third article by another author is added to the server store first, so that seeing
 * exactly two titles proves the list is filtered by author. LoginTestSupport holds the server and
 * the signed-in state across these steps, and tearDown stops it after each test.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.KnowledgeListFragment;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeListActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /** The signed-in person's profile: its knowledge entry lists the articles that person wrote, and no one else's. */
    @Test
    public void listsThePersonsArticles() {
        // This article belongs to a different author, so it must not appear among the signed-in
        // user's articles.
        LoginTestSupport.server().store().add("knowledge", JsonParser.parseString("{\"type\":\"knowledge\",\"title\":\"Kim's article\","
                + "\"status\":\"Draft\",\"createDate\":1700000000000,\"author\":{\"loginId\":\"kim\",\"fullName\":\"Kim Kelly\"}}").getAsJsonObject(), "KBA");
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // The header can exist before its click listener is attached, so the wait checks for both.
        LoginTestSupport.idleUntil("the drawer header", () -> home.userInfoBlock != null && home.userInfoBlock.hasOnClickListeners());
        home.userInfoBlock.performClick();
        PersonProfileActivity profile = LoginTestSupport.awaitStarted(PersonProfileActivity.class);
        // A one-element array lets the lambda record the view it found, because a lambda can only
        // capture effectively final locals.
        View[] entry = new View[1];
        LoginTestSupport.idleUntil("the knowledge entry", () -> (entry[0] = profile.findViewById(R.id.it_agent_profile_knowledge)) != null
                && entry[0].hasOnClickListeners());
        entry[0].performClick();

        KnowledgeListActivity list = LoginTestSupport.awaitStarted(KnowledgeListActivity.class);
        // The fragment was added under android.R.id.content, so it is looked up by that container
        // id.
        KnowledgeListFragment articles = (KnowledgeListFragment) list.getFragmentManager().findFragmentById(android.R.id.content);
        // Both the loaded array and the adapter must be set before the titles and the row count
        // are read.
        LoginTestSupport.idleUntil("the articles", () -> articles.articles != null && articles.getListAdapter() != null);
        // The titles are compared as sets because the order of the two articles is not fixed.
        // Reading indexes 0 and 1 also fails if fewer than two articles came back.
        assertEquals(new HashSet<>(Arrays.asList("How to reset your password", "Setting up the VPN client")),
                new HashSet<>(Arrays.asList(articles.articles[0].getTitle(), articles.articles[1].getTitle())));
        // A count of exactly 2 confirms that the other author's article was left out.
        assertEquals(2, articles.getListAdapter().getCount());
    }
}
