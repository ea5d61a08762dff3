/*
 * Gson type token capturing ArrayList<AccessMapping>, letting Gson read a JSON array as
 * AccessMapping elements.
 */
package app.util2;

import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AccessMappingListToken extends TypeToken<ArrayList<AccessMapping>> {
    public AccessMappingListToken(PreferencesStore store) {}
}
