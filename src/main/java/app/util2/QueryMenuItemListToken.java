/*
 * Gson type token capturing ArrayList<QueryMenuItem>, so a JSON array converts to typed menu
 * items.
 */
package app.util2;

import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class QueryMenuItemListToken extends TypeToken<ArrayList<QueryMenuItem>> {
    public QueryMenuItemListToken(PreferencesStore store) {}
}
