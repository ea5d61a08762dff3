/*
 * Turns an asset into the JSON form of its reconciliation id alone, either as a bare value or
 * wrapped in an object under "reconciliationId". The shape is fixed once per instance by the type
 * passed to the constructor, so each shape needs its own serializer instance.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class AssetItemObjectSerializer implements JsonSerializer<AssetItemObject> {

    public static final String RECONCILIATION_ID = "reconciliationId";

    public static final int TYPE_CI = 234;
    public static final int TYPE_COLLISION = 5656;

    /**
     * Only TYPE_COLLISION wraps the id; any other value, including the 0 left by the no-argument
     * constructor, yields the bare id.
     */
    public int mType;

    public AssetItemObjectSerializer(int type) {
        super();
        this.mType = type;
    }

    public AssetItemObjectSerializer() {
        super();
    }

    @SuppressWarnings("unused")
    @Override
    public JsonElement serialize(AssetItemObject asset, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        JsonElement reconciliationId = gson.toJsonTree(asset.getReconciliationId());

        // For example, an id "X" with TYPE_COLLISION gives {"reconciliationId":"X"}, while TYPE_CI
        // gives just "X".
        if (mType == TYPE_COLLISION) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add(RECONCILIATION_ID, reconciliationId);
            return jsonObject;
        }
        return reconciliationId;
    }
}
