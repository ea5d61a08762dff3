/*
 * Base store for app settings, kept in a private SharedPreferences file. It offers getters and
 * setters for the server address, login id, username, cookies and logged-in flag, and its setters
 * write asynchronously with apply(). The password is encrypted with AES-GCM under a key in the
 * Android Keystore, with the Base64 ciphertext and IV stored as two separate preferences.
 * storePassword generates a fresh key each time it stores a value, so getPassword can decrypt only
 * the most recent ciphertext.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

/*
 * User settings preference class
 */
public class PreferencesStore {

    /**
     * Keystore alias of the password key; storePassword creates it and getPassword looks it up.
     */
    private static final String KEYSTORE_ENC_ALIAS = "keystoreEncPwd";
    /**
     * One shared Gson for all instances and subclasses, configured with no custom adapters.
     */
    public final static Gson gson = new GsonBuilder().create();
    public SharedPreferences preferences;

    /**
     * creates an instance of preference class.
     *
     * @param application instance.
     */
    public PreferencesStore(Application application) {
        preferences = application.getSharedPreferences("com.zaldetra.myitsm.sharedpreferences",
                Context.MODE_PRIVATE);
    }

    public String getServerUrl() {
        return preferences.getString("serverurl", null);
    }

    public String getLoginId() {
        return preferences.getString("loginId", null);
    }

    public String getServerPort() {
        return preferences.getString("serverport", null);
    }

    public String getHttpServerUrlWithPort() {
        return preferences.getString("httpServerUrlWithPort", null);
    }

    public String getUsername() {
        return preferences.getString("username", null);
    }

    /**
     * Returns null if either the ciphertext or the IV is missing, if the key entry is absent, or
     * on any listed crypto failure. A GCM tag mismatch is a BadPaddingException and also gives
     * null.
     */
    public String getPassword() {
        String encryptedStr = preferences.getString("password", null);
        String ivStr = preferences.getString("keystoreEncPwdIV", null);

        if (encryptedStr == null || ivStr == null)
            return null;

        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore must be loaded before entries can be read; a null parameter
            // loads it with defaults.
            keyStore.load(null);

            byte[] encrypted = Base64.decode(encryptedStr, Base64.DEFAULT);
            byte[] iv;

            iv = Base64.decode(ivStr, Base64.DEFAULT);

            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length and the stored IV must match those used at encryption, or
            // doFinal fails.
            final GCMParameterSpec spec = new GCMParameterSpec(128, iv);

            final KeyStore.Entry entry = keyStore.getEntry(KEYSTORE_ENC_ALIAS, null);
            if (!(entry instanceof KeyStore.SecretKeyEntry))
                return null;
            cipher.init(Cipher.DECRYPT_MODE,
                    ((KeyStore.SecretKeyEntry) entry).getSecretKey(), spec);

            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (CertificateException
                | NoSuchAlgorithmException
                | KeyStoreException
                | IOException
                | UnrecoverableEntryException
                | NoSuchPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | BadPaddingException
                | InvalidAlgorithmParameterException err) {
           return null;
        }
    }

    /**
     * Null clears the stored password. On API 23 and above, each call generates a new AES-GCM key
     * under the alias, so earlier ciphertext can no longer be decrypted.
     */
    @SuppressLint("CommitPrefEdits")
    public void storePassword(String passWord) {

        String iv = null;
        String encryptedStr = null;
        if (passWord != null) {
            try {
                final Cipher cipher =
                        Cipher.getInstance("AES/GCM/NoPadding");
                final KeyGenerator keyGen;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    keyGen.init(new KeyGenParameterSpec.Builder(KEYSTORE_ENC_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build());
                } else {
                    keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                }

                cipher.init(Cipher.ENCRYPT_MODE, keyGen.generateKey());
                // The IV is chosen by the cipher at init and must be stored, because decryption
                // needs it.
                final byte[] passBytes = cipher.getIV();
                byte[] encrypted = cipher.doFinal(passWord.getBytes("UTF-8"));
                encryptedStr = Base64.encodeToString(encrypted, Base64.DEFAULT);
                iv = Base64.encodeToString(passBytes, Base64.DEFAULT);

            } catch (NoSuchAlgorithmException
                    | NoSuchProviderException
                    | IOException
                    | NoSuchPaddingException
                    | InvalidKeyException
                    | InvalidAlgorithmParameterException
                    | IllegalBlockSizeException
                    | BadPaddingException err) {
               // on failure both the password and the IV are stored as null
            }
        }
        // The ciphertext and IV are written in two separate apply() calls. Putting null removes
        // each key, so getPassword then returns null.
        preferences.edit().putString("password", encryptedStr).apply();
        preferences.edit().putString("keystoreEncPwdIV", iv).apply();

    }


    /**
     * Prefixes the scheme to whatever TicketTextHelper.formatLabel builds from the stored URL and
     * port.
     */
    public Uri getHttpUri() {
        return Uri.parse("http://" + TicketTextHelper.formatLabel(getServerUrl(), getServerPort()));
    }

    public Uri getHttpsUri() {
        return Uri.parse("https://" + TicketTextHelper.formatLabel(getServerUrl(), getServerPort()));
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("login", false);
    }

    @SuppressLint("CommitPrefEdits")
    public void setServerUrl(String serverUrl) {
        preferences.edit().putString("serverurl", serverUrl).apply();
    }

    @SuppressLint("CommitPrefEdits")
    public void setLoginId(String userId) {
        preferences.edit().putString("loginId", userId).apply();
    }


    @SuppressLint("CommitPrefEdits")
    public void setServerPort(String serverPort) {
        preferences.edit().putString("serverport", serverPort).apply();
    }

    @SuppressLint("CommitPrefEdits")
    public void setHttpServerUrlWithPort(String httpServerUrlWithPort) {
        preferences.edit().putString("httpServerUrlWithPort", httpServerUrlWithPort).apply();
    }

    @SuppressLint("CommitPrefEdits")
    public void setUsername(String username) {
        preferences.edit().putString("username", username).apply();
    }


    public void setLoggedIn(boolean isLoggedIn) {
        preferences.edit().putBoolean("login", isLoggedIn).apply();
    }

    /**
     * Serializes the map to JSON with the HashMap<String, String> token; getCookies returns that
     * text unparsed.
     */
    @SuppressLint("CommitPrefEdits")
    public void setCookies(Map<String, String> cookies) {
        String cookieString = gson.toJson(cookies,
                new StringMapTypeToken(this).getType());
        preferences.edit().putString("cookies", cookieString).apply();
    }

    /**
     * The stored cookies as the JSON text setCookies wrote.
     */
    public String getCookies() {
        return preferences.getString("cookies", null);
    }

    public void setKbLogsEnabled(boolean isKbLogsEnabled) {
        preferences.edit().putBoolean("kb_enable_logs", isKbLogsEnabled).apply();
    }
}
