/*
 * Serializes a relative date range as just the value of getDataRange, passed back to the calling
 * context so that whatever adapter it has registered for that value's type shapes the output.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.date.RelativeDateRange;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class RelativeDateRangeSerializer implements
        JsonSerializer<RelativeDateRange> {

    @SuppressWarnings("unused")
    @Override
    public JsonElement serialize(RelativeDateRange src,
                                 Type typeOfSrc,
                                 JsonSerializationContext context) {
        return context.serialize(src.getDataRange());

    }
}
