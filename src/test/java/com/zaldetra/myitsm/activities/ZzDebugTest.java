package com.zaldetra.myitsm.activities;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;
import com.zaldetra.myitsm.fragments.KnowledgeConsoleFragment;
import app.util2.SerializationUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
    @After public void tearDown() { LoginTestSupport.stop(); }

    @Test public void debug() {
        JsonObject article = LoginTestSupport.server().store().find("knowledge", "KBA2").deepCopy();
        article.remove("id"); article.remove("displayId");
        article.add("assignee", article.get("author"));
        LoginTestSupport.server().store().add("knowledge", article, "KBA");
        MasterConsoleActivity console = ConsoleTestSupport.openFromDrawer(2, MasterConsoleActivity.class);
        console.viewPager.setCurrentItem(1);
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) { LoginTestSupport.idle(); try { Thread.sleep(20); } catch (Exception e) {} }
        System.out.println("DBG pager count " + console.pagerAdapter.getCount());
        KnowledgeConsoleFragment tab = (KnowledgeConsoleFragment) console.pagerAdapter.getCachedFragment(1);
        System.out.println("DBG tab " + tab);
        if (tab != null) {
            System.out.println("DBG person " + tab.person + " templates " + tab.templates + " config " + tab.configuration + " adapter " + (tab.adapter == null ? null : tab.adapter.getCount()) + " tickets " + tab.tickets);
            if (tab.configuration != null) System.out.println("DBG model " + SerializationUtils.GSON.toJson(tab.configuration.getModel()));
        }
        console.viewPager.setCurrentItem(2);
        end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) { LoginTestSupport.idle(); try { Thread.sleep(20); } catch (Exception e) {} }
        AssetConsoleFragment at = (AssetConsoleFragment) console.pagerAdapter.getCachedFragment(2);
        System.out.println("DBG asset tab " + at);
        if (at != null) {
            System.out.println("DBG asset adapter " + (at.adapter == null ? null : at.adapter.getCount()) + " model " + (at.filterModel == null ? null : SerializationUtils.GSON.toJson(at.filterModel)));
        }
    }
}
