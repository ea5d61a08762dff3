/*
 * Orders ticket metadata items by their label. Items with a null or empty label come before all
 * labelled ones, and two unlabelled items compare as equal.
 */
package app.ui.listeners;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.fragments.CapabilityListUpdateFragment;

import java.util.Comparator;

public class CapabilityFieldLabelComparator implements Comparator {
  public CapabilityFieldLabelComparator(CapabilityListUpdateFragment capabilityListFragment) {}

  @Override
  public int compare(Object lhs, Object rhs) {
    FieldLabel left = (TicketMetadataItem) lhs;
    FieldLabel right = (TicketMetadataItem) rhs;
    boolean leftNullOrEmpty = TextUtils.isEmpty(left.getLabel());
    boolean rightNullOrEmpty = TextUtils.isEmpty(right.getLabel());
    if (leftNullOrEmpty || rightNullOrEmpty) {
      return leftNullOrEmpty == rightNullOrEmpty ? 0 : (leftNullOrEmpty ? -1 : 1);
    }

    // Both labels are non-empty here, so String.compareTo gives a case-sensitive order; "B" sorts
    // before "a".
    return left.getLabel().compareTo(right.getLabel());
  }
}
