/*
 * Keeps user-session settings on top of PreferencesStore's SharedPreferences file. Model objects
 * such as access mappings, actions and the login response are stored as Gson JSON strings, and
 * each read and write goes through a TypeToken subclass that supplies the generic type. Writes
 * here use commit(), which is synchronous, while the base-class setters use apply(). Some state
 * lives only in memory (the cached URLs, the presets and the static samlFlag) and is never written
 * to the preferences file. clearSession removes the server address and then calls clearAll, which
 * drops credentials and login state.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.Uri;

import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.AttachmentSecurityConfiguration;
import com.zaldetra.myitsm.data.model.KnowledgeVisibility;
import com.zaldetra.myitsm.data.model.LoginResponse;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/*
 * User settings preference class
 */
public class AppPreferences extends PreferencesStore {
    /**
     * These cached URLs are held in memory only and are read back through the getters below.
     */
    public String cachedLoginUrl = null;
    public String cachedHttpUrl = null;
    public String cachedServerUrl = null;
    /**
     * Static, so one value is shared by every instance and is lost when the process ends; it is
     * separate from the persisted "sIsSaml" flag.
     */
    public static boolean samlFlag;
    /**
     * Names of the presets last chosen on the ticket console, the assignments filter and the asset
     * console; held in memory only.
     */
    public String ticketPreset = null;
    public String currentPreset = null;
    public String assetPresetName = null;

    public AppPreferences(Application application) {
        super(application);
    }

    /**
     * Same behaviour as setPreference: a null key is ignored, and the write is committed
     * synchronously.
     */
    @SuppressWarnings("unused")
    public void setStringPreference(String key, String value) {
        if (key != null)
            preferences.edit().putString(key, value).commit();
    }


    @SuppressLint("CommitPrefEdits")
    public void setPreference(String key, String value) {
        if (key != null)
            preferences.edit().putString(key, value).commit();
    }

    /**
     * Only "allowManualAssociationToMultipleVendors" has a fixed answer (false); any other key
     * returns the whole string stored under "mcsm_properties", not a value picked by key.
     */
    public Object getProperty(String key) {
        if ("allowManualAssociationToMultipleVendors".equals(key)) {
            return false;
        }
        return preferences.getString("mcsm_properties", null);
    }

    /**
     * Parses the JSON that saveAccessMappings wrote under the same key; it yields null when
     * nothing has been stored.
     */
    public ArrayList<AccessMapping> getAccessMappings() {
        String accessMappingsString = preferences.getString("user access mappings", null);
        return gson.fromJson(
                accessMappingsString,
                new AccessMappingListToken(this).getType());
    }


    /**
     * Reads the JSON that saveActions wrote under the same caller-supplied key.
     */
    public ArrayList<Action> getActionList(String key) {
        String impactEventAsString = preferences.getString(key, null);
        return gson.fromJson(
                impactEventAsString,
                new ActionListSecondToken(this).getType());
    }

    /**
     * The caller's key selects which stored JSON list is parsed into QueryMenuItems.
     */
    public List<QueryMenuItem> getQueryMenuItems(String key) {
        String impactEventAsString = preferences.getString(key, null);
        return gson.fromJson(
                impactEventAsString,
                new QueryMenuItemListToken(this).getType());
    }

    /**
     * Counterpart of saveLoginResponse and uses the same "loginResponse" key.
     */
    public LoginResponse getLoginResponse() {
        String loginResponse = preferences.getString("loginResponse", null);
        return gson.fromJson(
                loginResponse,
                new LoginResponseTypeToken(this).getType());
    }


    public String getPersonId() {
        return preferences.getString("person_id", null);
    }

    @SuppressLint("CommitPrefEdits")
    public void setPersonId(String personId) {
        preferences.edit().putString("person_id", personId).commit();
    }

    public String getFullName() {
        return preferences.getString("full_name", null);
    }

    @SuppressLint("CommitPrefEdits")
    public void setFullName(String fullName) {
        preferences.edit().putString("full_name", fullName).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void setRegistrationId(String registrationId) {
        preferences.edit().putString("registration_id", registrationId).commit();
    }

    /**
     * The key must stay identical to the one in getAccessMappings. Every permission check below
     * re-reads and re-parses this JSON.
     */
    @SuppressLint("CommitPrefEdits")
    public void saveAccessMappings(ArrayList<AccessMapping> accessMappings) {
        String accessMappingsString = gson.toJson(
                accessMappings,
                new AccessMappingListSecondToken(this).getType());
        preferences.edit().putString("user access mappings",
                accessMappingsString).commit();
    }


    /**
     * Clears the stored server URL, port and HTTP URL first, then everything clearAll removes,
     * leaving no session or server behind.
     */
    public void clearSession() {
        setServerUrl(null);
        setServerPort(null);
        setHttpServerUrlWithPort(null);
        clearAll();
    }


    /**
     * Server address settings survive this call. A null password makes storePassword remove both
     * the ciphertext and its IV.
     */
    public void clearAll() {
        setLoginId(null);
        storePassword(null);
        setUsername(null);
        setPersonId(null);
        setCookies(null);
        saveAttachmentSecurityConfiguration(null);
        saveLoginResponse(null);
        setLoggedIn(false);
    }


    /**
     * Clears only identity fields; the password, cookies, login response and logged-in flag are
     * kept.
     */
    public void clearUserData() {
        setLoginId(null);
        setUsername(null);
        setPersonId(null);
    }


    /**
     * Uses its own Gson with pretty printing and complex map keys instead of the shared instance;
     * getActionList still parses the output with the shared gson.
     */
    public void saveActions(ArrayList<Action> actions, String key) {
        String actionString = new GsonBuilder().enableComplexMapKeySerialization().
                setPrettyPrinting().create().toJson(
                actions,
                new ActionListToken(this).getType());
        preferences.edit().putString(key,
                actionString).commit();
    }


    @SuppressLint("CommitPrefEdits")
    public void saveVisibilityGroups(ArrayList<KnowledgeVisibility> visibilityGroups) {
        String visibilityGroupString = gson.toJson(
                visibilityGroups,
                new KnowledgeVisibilityListSecondToken(this).getType());
        preferences.edit().putString("KEY_PREVIOUS_SET_VISIBILITY_GROUPS",
                visibilityGroupString).commit();
    }


    /**
     * Returns the Preference Key for the Metadata Entry for the given metadata key entry.
     */
    public final String getMetadataKey(String key) {
        switch (key) {
            case "ticketMetadata":
                return "ticketMetadata";
            case "messageCatalog":
                return "messageCatalog";
            case "customResources":
                return "resourceMetadata";
            case "customLayout":
                return "layoutMetadata";
            default:
                return null;
        }
    }

    @SuppressLint("CommitPrefEdits")
    public void setMetadata(String key, String value) {
        // The name is translated first, and a value for an unknown name is silently not stored.
        key = getMetadataKey(key);
        if (key != null) {
            preferences.edit().putString(key, value).commit();
        }
    }


    /**
     * Returns the Cached Login Url for the user session.
     *
     * @return Cached Login Url.
     */
    public String getCachedLoginUrl() {
        return cachedLoginUrl;
    }

    /**
     * Returns the Cached http rest url for the user session.
     *
     * @return cached http Url.
     */
    public String getCachedHttpUrl() {
        return cachedHttpUrl;
    }


    /**
     * Returns the Cached Server Url for the user session.
     *
     * @return Cached Server Url.
     */
    public String getCachedServerUrl() {
        return cachedServerUrl;
    }

    /**
     * Appends the fixed REST path to the stored HTTP URL with port, so setHttpServerUrlWithPort
     * must already have been called.
     */
    public Uri.Builder getSmartItUriBuilder() {
        return Uri.parse(getHttpServerUrlWithPort() + "/smartit/rest").buildUpon();
    }

    public boolean hasLoginId(){
        return getLoginId() != null;
    }
    /**
     * Each permission check parses the stored mappings again and passes them to AccessMapping.
     */
    public boolean hasReadPermission(AccessMappingId accessMappingId) {
        return AccessMapping.hasReadPermission(getAccessMappings(), accessMappingId);
    }

    /**
     * True when the stored mappings hold the id, whatever its permission.
     */
    public boolean hasAccess(AccessMappingId accessMappingId) {
        return AccessMapping.containsPermission(getAccessMappings(), accessMappingId);
    }

    public boolean hasWritePermission(AccessMappingId accessMappingId) {
        return AccessMapping.hasWritePermission(getAccessMappings(), accessMappingId);
    }

    /**
     * Sets the in-memory static flag only; setSaml persists a separate value.
     */
    public void setSamlFlag(boolean flag) {
        samlFlag = flag;
    }

    public boolean isSamlEnabled() {
        return samlFlag;
    }

    /**
     * Persisted counterpart of samlFlag, which isSaml reads back with false as the default.
     */
    public void setSaml(boolean isSaml) {
        preferences.edit().putBoolean("sIsSaml", isSaml).commit();
    }

    public boolean isSaml() {
        return preferences.getBoolean("sIsSaml", false);
    }

    /**
     * Clearing code passes null here to overwrite the stored configuration.
     */
    public void saveAttachmentSecurityConfiguration(AttachmentSecurityConfiguration attachmentSecurityConfiguration) {
        String attachmentSecurityConfigurationMappingsString = gson.toJson(
                attachmentSecurityConfiguration,
                new AttachmentSecurityConfigAltTypeToken(this).getType());
        preferences.edit().putString("attachmentSecurityConfiguration",
                attachmentSecurityConfigurationMappingsString).commit();
    }

    /**
     * clearAll passes null here to clear the stored response; otherwise getLoginResponse reads
     * back what is written.
     */
    @SuppressLint("CommitPrefEdits")
    public void saveLoginResponse(LoginResponse loginResponse) {
        String loginResponseString = gson.toJson(
                loginResponse,
                new LoginResponseSecondTypeToken(this).getType());
        preferences.edit().putString("loginResponse",
                loginResponseString).commit();
    }

}
