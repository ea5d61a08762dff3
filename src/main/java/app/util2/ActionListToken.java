/*
 * Captures ArrayList<Action> as a Gson TypeToken so list elements keep their type.
 */
package app.util2;

import com.zaldetra.myitsm.data.model.Action;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ActionListToken extends TypeToken<ArrayList<Action>> {
    public ActionListToken(PreferencesStore store) {}
}
