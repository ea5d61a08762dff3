/*
 * Writes a date range as an object with "start" and "end" in epoch milliseconds; both dates must
 * be set, since each getter result is dereferenced directly.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.date.DateRange;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DateRangeSerializer implements JsonSerializer<DateRange> {

    @SuppressWarnings("unused")
    @Override
    public JsonElement serialize(DateRange src,
                                 Type typeOfSrc,
                                 JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("start", src.getStartDate().getTimeInMillis());
        jsonObject.addProperty("end", src.getEndDate().getTimeInMillis());
        return jsonObject;
    }
}
