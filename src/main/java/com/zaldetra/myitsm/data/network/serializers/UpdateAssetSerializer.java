/*
 * Builds the request body for an asset update. A plain Gson converts the request, its custom-field
 * map is rebuilt with a Gson that keeps nulls, and then Long.MAX_VALUE numbers are turned into
 * nulls, first inside the custom fields and then at the top level. Two passes are needed because
 * the helper only looks at the direct children of the object it is given.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.request.AssetAllRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

public class UpdateAssetSerializer implements JsonSerializer<AssetAllRequestBuilder.AssetAllRequest> {

    public static final String CUSTOM_FIELDS = "customFields";

    /**
     * Replaces numeric values equal to Long.MAX_VALUE with null.
     */
    private void serializeLongDates(JsonObject jsonObject) {
        // Only direct primitive children are checked; for example, {"a":9223372036854775807}
        // becomes {"a":null}, but {"b":{"a":9223372036854775807}} is left unchanged.
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement element = entry.getValue();
            String key = entry.getKey();
            if (element.isJsonPrimitive()
                    && ((JsonPrimitive) element).isNumber()
                    && (element.getAsLong() == Long.MAX_VALUE)) {
                // Gson stores the added null as JsonNull, so the key stays present.
                jsonObject.add(key, null);
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public JsonElement serialize(AssetAllRequestBuilder.AssetAllRequest src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.toJsonTree(src);
        JsonObject jsonObject = null;
        if (jsonElement != null) {
            jsonObject = jsonElement.getAsJsonObject();
            Gson nullGson = new GsonBuilder().serializeNulls().create();
            Map<String, Object> objectHashMap = src.getCustomFields();
            // Without custom fields, the plain conversion's result for that key is kept as it is.
            if (objectHashMap != null) {
                JsonObject customMapTree = nullGson.toJsonTree(objectHashMap).getAsJsonObject();

                serializeLongDates(customMapTree);

                jsonObject.remove(CUSTOM_FIELDS);
                jsonObject.add(CUSTOM_FIELDS, customMapTree);
            }

            // This runs after customFields is replaced but cannot reach inside it, since it is an
            // object, which is why the map tree was cleaned separately above.
            serializeLongDates(jsonObject);
        }
        return jsonObject;
    }
}
