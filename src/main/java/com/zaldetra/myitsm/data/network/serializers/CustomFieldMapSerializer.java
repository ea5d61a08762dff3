/*
 * Serializes any ICustomizable object with its ordinary fields but rebuilds the "customFields"
 * entry with a Gson that keeps nulls, so map entries whose value is null survive as JSON nulls.
 * Null fields elsewhere in the object are still dropped by the first, plain conversion.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.ICustomizable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

public class CustomFieldMapSerializer implements JsonSerializer<ICustomizable> {

    public static final String CUSTOM_FIELDS = "customFields";

    @SuppressWarnings("unused")
    @Override
    public JsonElement serialize(ICustomizable src, Type typeOfSrc, JsonSerializationContext context) {
        // The map is read before conversion; a null map ends up as a JsonNull under
        // "customFields".
        Map<String, Object> objectHashMap = src.getCustomFields();
        Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.toJsonTree(src);
        JsonObject jsonObject = null;
        if (jsonElement != null) {
            jsonObject = jsonElement.getAsJsonObject();
            Gson nullGson = new GsonBuilder().serializeNulls().create();
            jsonObject.remove(CUSTOM_FIELDS);
            JsonElement jelement = nullGson.toJsonTree(objectHashMap);
            jsonObject.add(CUSTOM_FIELDS, jelement);
        }

        return jsonObject;
    }
}
