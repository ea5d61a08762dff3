/*
 * Gson exclusion strategy that skips every field annotated with FieldAnnotation and never skips a
 * whole class, whatever the field's type.
 */
package app.util2;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class AnnotationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes paramFieldAttributes) {
        return paramFieldAttributes.getAnnotation(FieldAnnotation.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> paramClass) {
        return false;
    }
}
