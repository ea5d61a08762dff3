/*
 * Builds the request body for an incident update. After a plain Gson conversion, the location,
 * custom fields and categorizations are each replaced, when present, by a rendering that keeps
 * nulls, so their inner nulls are sent explicitly. Long.MAX_VALUE numbers are then nulled in the
 * custom fields and at the top level, where the helper also walks the object elements of arrays
 * such as the categorizations.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class UpdateTicketSerializer implements JsonSerializer<UpdateIncidentObject> {

    public static final String LOCATION = "location";
    public static final String CUSTOM_FIELDS = "customFields";

    /**
     * Replaces numeric values equal to Long.MAX_VALUE with null,
     * descending into arrays of objects.
     */
    private void serializeLongDates(JsonObject jsonObject) {
        // Recursion goes only through arrays: direct primitives and object elements of arrays are
        // checked, but a nested object outside an array, such as location, is never entered.
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement element = entry.getValue();
            String key = entry.getKey();
            // For example, {"list":[{"d":9223372036854775807}]} becomes {"list":[{"d":null}]},
            // while arrays nested directly inside arrays are not visited.
            if (element.isJsonArray()) {
                JsonArray array = (JsonArray) element;
                for (int i = 0; i < array.size(); i++) {
                    // Only object elements are visited; numbers, strings and nulls are left as they are.
                    if (array.get(i).isJsonObject()) {
                        serializeLongDates((JsonObject) array.get(i));
                    }
                }
            }
            if (element.isJsonPrimitive()
                    && ((JsonPrimitive) element).isNumber()
                    && (element.getAsLong() == Long.MAX_VALUE)) {
                jsonObject.add(key, null);
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public JsonElement serialize(UpdateIncidentObject src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.toJsonTree(src);
        JsonObject jsonObject = null;
        if (jsonElement != null) {
            jsonObject = jsonElement.getAsJsonObject();
            Gson nullGson = new GsonBuilder().serializeNulls().create();
            LocationInfo locationInfo = src.getLocation();
            if (locationInfo != null) {
                // This replaces the plain rendering, which left out the location's null fields.
                JsonElement jelement = nullGson.toJsonTree(locationInfo);
                jsonObject.remove(LOCATION);
                jsonObject.add(LOCATION, jelement);
            }

            // The final top-level pass cannot reach inside this object, so the map is cleaned on
            // its own here.
            Map<String, Object> objectHashMap = src.getCustomFields();
            if (objectHashMap != null) {
                JsonObject customMapTree = nullGson.toJsonTree(objectHashMap).getAsJsonObject();

                serializeLongDates(customMapTree);

                jsonObject.remove(CUSTOM_FIELDS);
                jsonObject.add(CUSTOM_FIELDS, customMapTree);
            }

            // These are rendered with nulls kept, and their object elements are still cleaned by
            // the final pass because they sit inside an array.
            List<Categorization> categorizations = src.getCategorizations();
            if (categorizations != null) {
                jsonObject.remove("categorizations");
                jsonObject.add("categorizations", nullGson.toJsonTree(categorizations));
            }

            // This runs last so that it sees the replaced entries; among them, only the
            // categorizations are descended into, because location and custom fields are objects.
            serializeLongDates(jsonObject);
        }

        return jsonObject;
    }
}
