/*
 * Converts GregorianCalendar values to and from epoch milliseconds, written as a raw JSON number
 * in both directions.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarSerializer implements JsonSerializer<GregorianCalendar>,
        JsonDeserializer<GregorianCalendar> {

    @Override
    public GregorianCalendar deserialize(JsonElement json,
                                         Type typeOfT,
                                         JsonDeserializationContext context) {
        long timeStamp = json.getAsJsonPrimitive().getAsLong();
        // Zero is treated as an absent date and deserializes to null, so an instant at exactly the
        // epoch cannot be read back.
        if (timeStamp == 0) return null;

        // The calendar takes the default time zone and locale; only the instant comes from the
        // JSON.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timeStamp);
        return calendar;
    }

    @Override
    public JsonElement serialize(GregorianCalendar date,
                          Type typeOfT,
                          JsonSerializationContext context) {
        Date d = date.getTime();
        return new JsonPrimitive(d.getTime());
    }
}
