package app.util2;

import android.text.TextUtils;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.date.GregorianCalendarSeconds;
import com.zaldetra.myitsm.data.model.date.RelativeDateRange;
import com.zaldetra.myitsm.data.network.serializers.CalendarSecondsSerializer;
import com.zaldetra.myitsm.data.network.serializers.CalendarSerializer;
import com.zaldetra.myitsm.data.network.serializers.RelativeDateRangeSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

public abstract class SerializationUtils {

    /**
     * Shared instance. Calendar types and the relative ranges use custom serializers. Static and
     * transient fields are skipped, along with whatever the two strategies exclude.
     */
    public static final Gson GSON = new GsonBuilder().registerTypeAdapter(GregorianCalendarSeconds.class,
            new CalendarSecondsSerializer())
            .registerTypeAdapter(GregorianCalendar.class, new CalendarSerializer())
            .registerTypeAdapter(RelativeDateRange.Past24.class,
                    new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.Past48.class,
                    new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.PastWeek.class,
                    new RelativeDateRangeSerializer())
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT)
            .setExclusionStrategies(new AnnotationExclusionStrategy(), new FieldSuperclassExclusion())
            .create();

    /**
     * Serializes a single enum using the enum's label value
     */
    public static String toSerializedName(Enum<?> source) {
        // The constant's name is the default. A @SerializedName value replaces it when one is
        // present.
        String serializedName = source.name();
        try {
            SerializedName serializedNameFields = source.getClass()
                    .getField(serializedName)
                    .getAnnotation(SerializedName.class);
            if (serializedNameFields != null) {
                serializedName = serializedNameFields.value();
            }
        } catch (NoSuchFieldException e) {
            // The error is logged only when logging is enabled. The constant's name is then
            // returned.
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("CommonSerializeUtils", e);
            }
        }
        return serializedName;
    }

    /**
     * <p>
     * serializes a collection of enums using labels and outputs a comma delimited list of values.
     * "vendor-notes" is left out of the result.
     * </p>
     *
     * @return enumsToSerialize serialized
     */
    public static String joinSerializedNames(Collection<? extends Enum<?>> enumsToSerialize) {
        List<String> names = new ArrayList<String>();
        for (Enum<?> e : enumsToSerialize) {
            names.add(toSerializedName(e));
        }
        // Only the first "vendor-notes" is removed. For example, "notes", "vendor-notes" gives
        // "notes". An empty collection gives "".
        if (!names.isEmpty()) {
            names.remove("vendor-notes");
        }
        return TextUtils.join(",", names);
    }

    /**
     * Attempts to find an enumeration in the collection that has the same label as 'value'
     *
     * @param value to look for
     * @param possibleValues to search through
     * @return null or matching enum
     */
    public static Enum<?> fromSerializedName(String value,Collection<? extends Enum<?>> possibleValues){
        // Matching ignores case and the first match wins. A null value matches nothing and returns
        // null.
        for (Enum<?> e : possibleValues) {
            String serializedName = toSerializedName(e);
            if(serializedName.equalsIgnoreCase(value))
                return e;
        }
        return null;
    }
}
