/*
 * Checks the HTML that the image viewer loads into its WebView for three kinds of input. These are
 * a tapped image under the server, a file that is not an image, and a service request attachment
 * path given relative to the server. open builds a fresh viewer with the URL and the two flags as
 * extras. It returns the last loadDataWithBaseURL call recorded by Robolectric's WebView shadow.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldetra.myitsm.LoginTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void showsATappedImageWithItsDownloadLinkAndOtherFilesAsALink() {
        LoginTestSupport.logIn("allen", "allen123");
        // The base URL is the stub server on localhost at its port. The page's base URL and its
        // links are compared against it.
        String server = "http://localhost:" + LoginTestSupport.server().port();
        String image = server + "/smartit/rest/attachment/file/knowledge/get/ATT7?attachmentName=diagram.png";
        ShadowWebView.LoadDataWithBaseURL page = open(image, true, false);
        assertEquals(server, page.baseUrl);
        // The replace escapes any ampersand as the HTML src attribute needs. This URL has none, so
        // it matches as written. The page data is the failure message, so a mismatch shows the
        // whole page.
        assertTrue(page.data, page.data.contains("<img src=\"" + image.replace("&", "&amp;") + "\">"));
        assertTrue(page.data.contains("diagram.png"));

        // a file that is no image, and was not tapped as one, only gets its name and a download link
        ShadowWebView.LoadDataWithBaseURL file = open(image.replace("diagram.png", "notes.txt"), false, false);
        assertFalse(file.data.contains("<img"));
        assertTrue(file.data.contains("notes.txt <a href="));

        // a service request's attachment answer hands the path under the server ("smartit" + the answer's value)
        ShadowWebView.LoadDataWithBaseURL sbe = open("smartit/rest/attachment/file/sberequest/get/ATT8?attachmentName=form.png", false, true);
        // The expected src is the server base, a slash and the relative path. This shows that the
        // relative path was joined onto the server.
        assertTrue(sbe.data, sbe.data.contains("<img src=\"" + server + "/smartit/rest/attachment/file/sberequest/get/ATT8?attachmentName=form.png\">"));
    }

    /** The image viewer as a knowledge article's content opens it for a tapped link, or a service request's attachment row. */
    private static ShadowWebView.LoadDataWithBaseURL open(String url, boolean imageTap, boolean fromSbe) {
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("extra_url", url).putExtra("image_tap", imageTap).putExtra("is_from_sbe", fromSbe)).setup().get();
        // Only the last load is returned, which is why each call builds its own activity and reads
        // its own WebView.
        return shadowOf(viewer.webView).getLastLoadDataWithBaseURL();
    }
}
