/*
 * Captures the generic type ArrayList<KnowledgeVisibility> as a Gson TypeToken for typed list
 * conversion.
 */
package app.util2;

import com.zaldetra.myitsm.data.model.KnowledgeVisibility;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class KnowledgeVisibilityListToken extends TypeToken<ArrayList<KnowledgeVisibility>> {
    public KnowledgeVisibilityListToken(PreferencesStore store) {}
}
