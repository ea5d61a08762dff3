/*
 * Writes a list of collisions as a JSON array of objects, each holding the collision's status and
 * a trimmed view of its configuration items. Each item is reduced to its name, reconciliation id
 * and referenced ticket id, so no other item fields reach the output. The array keeps the list's
 * order.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.CollisionConfigurationItems;
import com.zaldetra.myitsm.data.model.Status;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CollisionSerializer implements JsonSerializer<ArrayList<Collision>> {

    public static final String RECONCILIATION_ID = "reconciliationId";

    @SuppressWarnings("unused")
    @Override
    public JsonElement serialize(final ArrayList<Collision> src, final Type typeOfSrc, final JsonSerializationContext context) {
        // This is a plain Gson without serializeNulls, so null fields inside a status object are
        // omitted.
        Gson gson = new GsonBuilder().create();
        JsonArray jsonArray = new JsonArray();
        for (int j = 0; j < src.size(); j++) {
            Collision collisionObject = src.get(j);
            Status status = collisionObject.getStatus();
            JsonObject jsonObject = new JsonObject();
            JsonElement jelement = gson.toJsonTree(status);
            jsonObject.add("status", jelement);


            JsonArray metaDataArray = new JsonArray();
            // This list must be non-null for every collision; an empty list yields an empty
            // "configurationItems" array.
            ArrayList<CollisionConfigurationItems> configurationItems = collisionObject.getConfigurationItems();
            for (int i = 0; i < configurationItems.size(); i++) {
                CollisionConfigurationItems config = configurationItems.get(i);
                JsonObject objectArray = new JsonObject();
                objectArray.add("name", gson.toJsonTree(config.getName()));
                // A null value becomes a JsonNull entry in the tree rather than a missing key, and
                // the key string matches the wrapped form written by AssetItemObjectSerializer.
                objectArray.add(RECONCILIATION_ID, gson.toJsonTree(config.getReconciliationId()));
                objectArray.add("refTicketId", gson.toJsonTree(config.getRefTicketId()));
                metaDataArray.add(objectArray);
            }

            jsonObject.add("configurationItems", metaDataArray);

            jsonArray.add(jsonObject);
        }


        return jsonArray;
    }

}
