package app.util2;

import com.zaldetra.myitsm.data.model.TicketType;

import java.util.Comparator;

/**
 * Comparator implementation for sorting {@link TicketType} instances lexicographically based on their localized names.
 *
 * This comparator ensures a consistent and case-insensitive ordering of ticket types,
 * with fallback handling for null or missing localized names.
 */
public final class TicketTypeComparator implements Comparator {
    /**
     * {@inheritDoc}
     * Compares two {@link TicketType} objects by their localized names, ignoring case.
     * 
     * Returns 0 if:
     * - Either object is null.
     * - Either object's localized name is null.
     *
     * Comparison logic:
     * If the first object is greater than the second one, the comparator should return
     * a positive integer, if the first object is less than the second one, the
     * comparator should return a negative integer, and if both objects are equal
     * comparator should return 0.
     * 
     * @param object1 the first {@link TicketType} to compare.
     * @param object2 the second {@link TicketType} to compare.
     * @return a negative, zero, or positive integer if the first ticket type is less than,
     *         equal to, or greater than the second.
     */
    @Override
    public int compare(Object object1, Object object2) {
        // An argument that is not a TicketType throws ClassCastException.
        TicketType ticketType1 = (TicketType)object1;
        TicketType ticketType2 = (TicketType)object2;
        // A null type or null localized name compares equal to every other element. Otherwise the
        // order ignores case, so "alpha" sorts before "Beta".
        if(ticketType1 ==null || ticketType1.getLocalizedName() == null || ticketType2 == null || ticketType2.getLocalizedName() ==null){
            return 0;
        }else
            return (ticketType1.getLocalizedName().compareToIgnoreCase(ticketType2.getLocalizedName()));
    }
}
