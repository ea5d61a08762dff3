/*
 * Gson exclusion strategy that skips a field when an ancestor of its declaring class declares a
 * field with the same name. The ancestor's field is then serialized instead of the shadowing one.
 * Classes are never skipped.
 */
package app.util2;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.reflect.Field;

public class FieldSuperclassExclusion implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        final String fieldName = f.getName();
        Class<?> theClass = f.getDeclaringClass().getSuperclass();

        boolean fieldIsSuperset = false;

        // Walks every superclass up to Object. getDeclaredField throws when the name is absent,
        // and that is treated as no match.
        while (theClass != null) {
            Field field;
            try {
                field = theClass.getDeclaredField(fieldName);
            } catch (Exception e) {
                field = null;
            }
            if (field != null) {
                fieldIsSuperset = true;
                break;
            }
            theClass = theClass.getSuperclass();
        }

        return fieldIsSuperset;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
