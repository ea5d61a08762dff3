/*
 * Converts calendars to and from Unix timestamps in whole seconds, for fields typed as
 * GregorianCalendarSeconds. Reading multiplies the value by 1000 to get milliseconds and writing
 * divides it back, so sub-second precision is lost on output.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.date.GregorianCalendarSeconds;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class CalendarSecondsSerializer
        implements JsonSerializer<GregorianCalendarSeconds>,
        JsonDeserializer<GregorianCalendarSeconds> {

    @Override
    public GregorianCalendarSeconds deserialize(JsonElement json,
                                                Type typeOfT,
                                                JsonDeserializationContext context) {
        long timeStampSeconds = json.getAsJsonPrimitive().getAsLong();
        // A zero timestamp is read as no date and yields null rather than the 1970 epoch.
        if (timeStampSeconds == 0) return null;

        GregorianCalendarSeconds calendarSecondPrecision = new GregorianCalendarSeconds();
        // For example, 1700000000 seconds becomes 1700000000000 ms.
        calendarSecondPrecision.setTimeInMillis(timeStampSeconds * 1000);
        return calendarSecondPrecision;
    }

    @Override
    public JsonElement serialize(GregorianCalendarSeconds date,
                                 Type typeOfT,
                                 JsonSerializationContext context) {
        Date d = date.getTime();
        // Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
        long seconds = d.getTime() / 1000;
        return new JsonPrimitive(seconds);
    }
}
