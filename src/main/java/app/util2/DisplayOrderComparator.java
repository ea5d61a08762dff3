package app.util2;

import com.zaldetra.myitsm.data.model.response.DynamicFieldMetadata;

import java.util.Comparator;

/**
 * {@link Comparator} implementation for sorting {@link DynamicFieldMetadata} instances
 * based on their display order.
 *
 * <p>Used in dynamic field rendering to ensure fields are displayed in the correct sequence,
 * as defined by server-side metadata.</p>
 */
public class DisplayOrderComparator implements Comparator {
  /**
   * Creates a comparator for sorting dynamic fields by their display order.
   *
   * @param builder the {@code DynamicFieldViewBuilder} that owns this comparator
   */
  public DisplayOrderComparator(DynamicFieldViewBuilder builder) {
  }

  /**
   * Compares two {@link DynamicFieldMetadata} objects based on their display order.
   *
   * <p>Returns a negative integer if the first object comes before the second,
   * positive if after, and zero if they have the same display order.</p>
   *
   * @param obj1 the first object to compare
   * @param obj2 the second object to compare
   * @return a negative, zero, or positive integer depending on order
   */
  @Override
  public int compare(Object obj1, Object obj2) {
    DynamicFieldMetadata n1 = (DynamicFieldMetadata) obj1;
    DynamicFieldMetadata n2 = (DynamicFieldMetadata) obj2;

    // Ascending order: display orders 2 and 5 give -3, so the field with the lower order comes
    // first. An argument that is not DynamicFieldMetadata throws ClassCastException.
    return n1.getDisplayOrder() - n2.getDisplayOrder();
  }
}
