/*
 * Base for adapters that list fulfillment relations. It sorts raw process-step statuses into
 * active or closed, orders relations by that sort, and opens a detail screen when a row is
 * clicked. The click listener reads the Relation stored as the row view's tag. It checks the
 * step's TicketType for read permission and an enabled application, and only then starts an
 * activity for five raw types. The holder classes cache a row's subviews so subclasses can bind
 * rows without repeated lookups.
 */
package app.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MessageToaster;

import java.util.Comparator;

public abstract class FulfillmentAdapter extends GroupedRelationAdapter<Relation> {

    /**
     * This initializer uses the inherited context. Field initializers run after the superclass
     * constructor returns, so that constructor must already have set context.
     */
    public final int mineShaftColor = context.getResources().getColor(R.color.mine_shaft);


    public FulfillmentAdapter(LayoutInflater inflater, Relation[] objects) {
        super(inflater, objects);
    }

    /**
     * Matches the raw strings of eight statuses, ignoring case. A null status returns false here
     * and in isActive, so it counts as neither closed nor active.
     */
    public final boolean isClosed(String status) {
        if (status == null) return false;

        // Closed statuses
        // RESOLVED, CANCELLING, CANCELLED, REJECTED, COMPLETED, UNKNOWN, FAILED, CLOSED
        return status.equalsIgnoreCase(TicketStatus.RESOLVED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.CANCELLING.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.CANCELLED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.REJECTED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.COMPLETED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.UNKNOWN.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.FAILED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.CLOSED.getRaw());
    }

    /**
     * Matches twelve active statuses the same way. A status found in neither list is treated as
     * unknown by the comparator below.
     */
    public final boolean isActive(String status) {
        if (status == null) return false;

        // Active statuses
        // INITIATED, CREATED, ACTIVATED, INPROGRESS, PENDING, PLANNING, IN_PROGRESS, ACTIVE, NEW,
        // WAITING_FOR_APPROVAL, APPROVED, SUSPENDED
        return status.equalsIgnoreCase(TicketStatus.INITIATED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.CREATED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.ACTIVATED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.INPROGRESS.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.PENDING.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.PLANNING.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.IN_PROGRESS.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.ACTIVE.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.NEW.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.WAITING_FOR_APPROVAL.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.APPROVED.getRaw()) ||
                status.equalsIgnoreCase(TicketStatus.SUSPENDED.getRaw());
    }

    /**
     * Each row view's tag must hold its Relation. A row with no tag ignores the click.
     */
    public View.OnClickListener rowClickListener = view -> {
        Relation relation = (Relation) view.getTag();

        if (relation != null) {
            String type = relation.getRealObject().getProcessStepType();
            String id = relation.getRealObject().getId();
            final TicketType ticketType = TicketType.fromRaw(type);
            // A click ends silently if there is no id or if fromRaw gives no TicketType.
            if (id == null || ticketType == null) {
                return;
            }

            // Permission is checked before the enabled-application check. An unreadable type
            // therefore shows the unauthorized toast even if its application is also disabled.
            if (!ticketType.isReadAllowed()) {
                MessageToaster.showLongToastRes(R.string.gethelp_search_unauthorized_access);
                return;
            }
            if (!ticketType.isApplicationEnabled()) {
                MessageToaster.showLongToastRes(R.string.gethelp_search_disabled_application);
                return;
            }
            // Only these five raw types open a screen. Any other type that passes both checks does
            // nothing on click.
            switch (type) {
                case "workorder":
                case "request":
                case "incident":
                case "task":
                case "change":
                    // The detail screen receives the id and the raw type under these two keys.
                    final Bundle args = UiHelpers.createTwoEntryBundle("extraId", id, "extraType", type);

                    final Intent intent = ticketType.generateActivityIntent().putExtras(args);

                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Active relations come before closed ones. An unrecognized status gets -1, so it sorts ahead
     * of both: the order closed, unknown, active becomes unknown, active, closed.
     */
    class StatusOrderComparator implements Comparator<Relation> {
        @Override
        public int compare(Relation a, Relation b) {
            return Integer.compare(getStatusOrder(a), getStatusOrder(b));
        }

        private int getStatusOrder(Relation relation) {
            String status = relation.getRealObject().getProcessStepStatus();
            if (FulfillmentAdapter.this.isActive(status)) {
                return 0;
            }
            if (FulfillmentAdapter.this.isClosed(status)) {
                return 1;
            }
            // Unknown statuses are logged only when logging is enabled, but they get -1 either
            // way.
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} Order Unknown status: {}", "FulfillmentAdapter", status);
            }

            return -1;
        }
    }

    public void showMessage(String message, View mView) {

        MessageToaster.showLongToast(message);

    }


    /**
     * Row holder for this adapter, built from a row root through the inherited header holder.
     */
    class FulfillmentRowViewHolder extends GroupedRelationAdapter.HeaderViewHolder {


        public FulfillmentRowViewHolder(ViewGroup root) {

            super(root);

        }

    }

    /**
     * Caches the subviews of one fulfillment row, looked up once when that row layout is created.
     */
    static class FulfillmentViewHolder {
        public TextView statusIcon;
        public TextView statusText;
        public TextView title;
        public TextView errorDetails;
        public TextView typeIcon;
        public TextView displayId;
        public TextView description;
        public TextView objectStatus;
        public ViewGroup objectStatusContainer;
        public ViewGroup relatedObjectBlock;

        public FulfillmentViewHolder(View rowLayout) {
            statusIcon = (TextView) rowLayout.findViewById(R.id.status_icon);
            statusText = (TextView) rowLayout.findViewById(R.id.status_text);
            title = (TextView) rowLayout.findViewById(R.id.title);
            errorDetails = (TextView) rowLayout.findViewById(R.id.error_details);
            typeIcon = (TextView) rowLayout.findViewById(R.id.type_icon);
            displayId = (TextView) rowLayout.findViewById(R.id.display_id);
            description = (TextView) rowLayout.findViewById(R.id.description);
            objectStatus = (TextView) rowLayout.findViewById(R.id.obect_status);
            objectStatusContainer = (ViewGroup) rowLayout.findViewById(R.id.obect_status_container);
            relatedObjectBlock = (ViewGroup) rowLayout.findViewById(R.id.related_object_block);
        }
    }
}
