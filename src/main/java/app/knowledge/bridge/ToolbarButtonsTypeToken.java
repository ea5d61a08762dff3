/*
 * Gson type token for a map from String to ToolbarButtonsState, which lets Gson deserialize that
 * generic map type. The constructor ignores its argument.
 */
package app.knowledge.bridge;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.components.knowledge.ToolbarButtonsState;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ToolbarButtonsTypeToken extends TypeToken<Map<String, ToolbarButtonsState>> {

    public ToolbarButtonsTypeToken(KnowledgeContentView.JsCallback jsCallback) {
    }

}
