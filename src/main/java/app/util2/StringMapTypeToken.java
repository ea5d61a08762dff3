/*
 * Captures HashMap<String, String> so that setCookies can serialize the cookie map by its generic
 * type.
 */
package app.util2;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
    public StringMapTypeToken(PreferencesStore preferencesStore) {
    }
}
