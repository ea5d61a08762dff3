/*
 * Raw Comparator that orders TicketMetadataItem objects by label with String.compareTo, so the
 * order is case-sensitive; the fragment given to the constructor is not kept.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.fragments.edit.EditAssetTypeFragment;

import java.util.Comparator;

public class LabelComparator implements Comparator {

    public LabelComparator(EditAssetTypeFragment fragment) {
    }

    /**
     * Elements of any other type throw ClassCastException, and a null label throws
     * NullPointerException.
     */
    public int compare(Object objectOne, Object objectTwo) {
        TicketMetadataItem typeOne = (TicketMetadataItem) objectOne;
        TicketMetadataItem typeTwo = (TicketMetadataItem) objectTwo;
        return typeOne.getLabel().compareTo(typeTwo.getLabel());
    }

}
