/*
 * Checks how AppPreferences builds REST URIs from the stored server host, port and chosen scheme.
 * It also checks that the stored password is kept encrypted in the shared preferences yet reads
 * back exactly as typed.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.TestKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final AppPreferences settings = MyITSMApplication.settings;

    /** The server check stores the base of the first scheme that answers; REST paths hang off it. */
    @Test
    public void restUrlsAreBuiltFromSchemeHostAndPort() {
        settings.setServerUrl("itsm.example.test");
        settings.setServerPort("8443");
        // getHttpsUri builds the scheme, host and port from the two settings, and storing that as
        // the base is what getSmartItUriBuilder appends the REST path to.
        settings.setHttpServerUrlWithPort(settings.getHttpsUri().toString());

        assertEquals("https://itsm.example.test:8443/smartit/rest",
                settings.getSmartItUriBuilder().build().toString());
        // Each appendPath adds one segment under the REST root, the way callers build API paths.
        assertEquals("https://itsm.example.test:8443/smartit/rest/v2/incident/IDGAA5V0",
                settings.getSmartItUriBuilder().appendPath("v2").appendPath("incident")
                        .appendPath("IDGAA5V0").build().toString());
    }

    @Test
    public void aBlankPortLeavesTheSchemesDefaultPort() {
        settings.setServerUrl("itsm.example.test");
        // A port made only of whitespace is treated as absent, so the URI carries no port and the
        // scheme's own default applies.
        settings.setServerPort(" ");
        settings.setHttpServerUrlWithPort(settings.getHttpUri().toString());

        assertEquals("http://itsm.example.test/smartit/rest", settings.getSmartItUriBuilder().build().toString());
    }

    @Test
    public void theStoredPasswordIsKeptEncryptedAndReadsBack() {
        // The test key store is installed before the first store, so the encryption has a key to
        // use.
        TestKeyStore.install();

        settings.storePassword("allen123");
        String kept = settings.preferences.getString("password", null);
        // The raw preference must exist and differ from the typed text, which shows that it is not
        // kept as typed.
        assertNotNull(kept);
        assertNotEquals("allen123", kept);
        assertEquals("allen123", settings.getPassword());

        settings.storePassword("n3w-secret");
        assertEquals("n3w-secret", settings.getPassword());

        // Storing null clears the password rather than keeping the last value.
        settings.storePassword(null);
        assertNull(settings.getPassword());
    }
}
