/*
 * Builds a flat row list from process-step relations, grouped into active and closed steps, with a
 * header row before each group. The constructor counts steps per group using FulfillmentAdapter's
 * status tests, sorts the array with its comparator, and then addGroup copies consecutive runs of
 * the sorted array into rows. getItemViewType reports each row's type: 0 for headers, 1 for items.
 * Because of this, a recycled view passed back to getView matches the holder stored in its tag.
 * Although the class is generic, the code casts this to FulfillmentAdapter and the items to
 * Relation[], so it only works as that subclass with relation arrays.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.util.AssertException;

import app.util.SmartItUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adapter that displays its items divided in 2 groups:
 * 1) Active process steps
 * 2) Closed process steps
 *
 * Each non-empty group is preceded by a header row that shows the group's item count.
 */
@Deprecated
public abstract class GroupedRelationAdapter<T> extends BaseAdapter {

    /**
     * One list row. Type 0 holds a header title and a null item; type 1 holds an item and a null
     * title.
     */
    public class Row {

        public int type;
        public String title;
        public T item;

        public Row(int type, String title, T item) {
            this.type = type;
            this.title = title;
            this.item = item;
        }
    }

    /**
     * Holds the inflated category header and its title view. The class is abstract, so getView
     * builds the concrete FulfillmentRowViewHolder.
     */
    protected abstract class HeaderViewHolder {

        public View container;
        public TextView titleView;

        public HeaderViewHolder(ViewGroup parent) {
            container = inflater.inflate(R.layout.approvers_list_category_title_item, parent, false);
            titleView = (TextView) container.findViewById(R.id.category_title);
        }
    }

    public final LayoutInflater inflater;
    public final Context context;

    /**
     * Headers and items flattened in display order. The positions passed to the BaseAdapter
     * methods index into this list.
     */
    public ArrayList<Row> rows;

    public GroupedRelationAdapter(LayoutInflater inflater, T[] items) {
        this.inflater = inflater;
        this.context = inflater.getContext();

        // Because of this cast, a subclass other than FulfillmentAdapter fails here with
        // ClassCastException. The same happens below if items is not a Relation[].
        FulfillmentAdapter adapter = (FulfillmentAdapter) this;

        // Get counts by category
        int activeCount = 0;
        int closedCount = 0;
        // A step whose status is neither active nor closed is counted in neither group and is only
        // logged.
        for (Relation approver : (Relation[]) items) {
            String status = approver.getRealObject().getProcessStepStatus();

            if (adapter.isActive(status)) {
                ++activeCount;
            } else if (adapter.isClosed(status)) {
                ++closedCount;
            } else {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} Category Unknown status: {}", "FulfillmentAdapter", status);
                }
                // Not active or closed
            }
        }

        // Sort items
        Arrays.sort((Relation[]) items, adapter.new StatusOrderComparator());

        // groupCount is the number of header rows, one per non-empty group. For example, 3 active
        // and 0 closed steps give 1.
        int groupCount = 0;
        int[] counts = {activeCount, closedCount};

        for (int o : counts) {
            if (o > 0) {
                ++groupCount;
            }
        }

        // The capacity hint is headers plus all items, including steps counted in neither group.
        int allCount = groupCount + items.length;

        rows = new ArrayList<>(allCount);

        // With no items the constructor leaves rows empty, and getCount returns 0.
        if (allCount > 0) {
            int offset = 0;

            // Groups take consecutive runs of the in-place sorted array starting at index 0. The
            // rows match their headers only when the sort puts active steps first and closed steps
            // right after them.
            if (activeCount > 0) {
                offset = addGroup(R.string.active_process_step, activeCount, items, offset);
            }

            if (closedCount > 0) {
                offset = addGroup(R.string.closed_process_step, closedCount, items, offset);
            }
        }
    }

    /**
     * Adds a header row and up to {@code category} item rows starting at {@code o}.
     *
     * @return the offset of the first item after the added ones
     */
    public int addGroup(final int header, final int category, final T[] items, int o) {
        // The header string resource is formatted with the group's count as its argument.
        String headerString = inflater.getContext().getString(header, category);

        // Header
        rows.add(new Row(0, headerString, null));

        // Items
        for (int i = 1; i <= category; ++i) {
            // Trace with 5 items split 3 and 2. The active group reads items[0..2] and returns 3.
            // The closed group starts at 3 and reads items[3] and items[4]; the break at the last
            // index then returns 4 rather than 5.
            T value = items[o];
            rows.add(new Row(1, null, value));

            // Stops at the last array element, so a count larger than the remaining items cannot
            // index past the end.
            if (o >= items.length - 1) {
                break;
            }

            ++o;
        }

        return o;
    }

    /**
     * Two types, matching Row.type values 0 and 1, so the list only recycles a view into a row of
     * the same kind.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getCount() {
        return rows.size();
    }

    public Object getItem(int position) {
        return rows.get(position);
    }

    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    /**
     * The id is just the position, so ids do not follow a relation if the rows are rebuilt.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null for an unknown row type.
        View view = null;

        switch (rows.get(position).type) {
            case 0: // Header
                HeaderViewHolder headerHolder;

                if (convertView == null) {
                    // The concrete header holder comes from FulfillmentAdapter. It is stored in
                    // the view's tag so a recycled header can reuse it.
                    headerHolder = ((FulfillmentAdapter) this).new FulfillmentRowViewHolder(parent);
                    view = headerHolder.container;
                    view.setTag(headerHolder);
                } else {
                    view = convertView;
                    headerHolder = (HeaderViewHolder) view.getTag();
                }

                Row row = rows.get(position);
                headerHolder.titleView.setText(row.title);
                break;
            case 1: { // Item
                FulfillmentAdapter adapter = (FulfillmentAdapter) this;
                FulfillmentAdapter.FulfillmentViewHolder holder;

                if (convertView == null) {
                    // Because the view types are kept apart, the tag read back from a recycled
                    // item view is the FulfillmentViewHolder set here.
                    convertView = inflater.inflate(R.layout.service_request_fullfillment_item, parent, false);
                    holder = new FulfillmentAdapter.FulfillmentViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (FulfillmentAdapter.FulfillmentViewHolder) convertView.getTag();
                }

                Relation relation = (Relation) rows.get(position).item;
                String returnCode = relation.getRealObject().getReturnCode();

                // A return code of "error", in any letter case, takes the failure branch whatever
                // the step status is.
                if (!TextUtils.isEmpty(returnCode) && returnCode.equalsIgnoreCase("error")) {
                    // Failed step: show the error status and a button with the return message
                    String errorStatus = context.getResources().getString(R.string.error_status_value);
                    int color = context.getResources().getColor(R.color.red_regular);
                    holder.statusIcon.setText(R.string.ic_exclamation_circle);
                    holder.statusIcon.setTextColor(color);
                    holder.statusText.setText(errorStatus);
                    holder.statusText.setTextColor(color);
                    holder.title.setText(relation.getRealObject().getTitle());
                    holder.title.setTextColor(adapter.mineShaftColor);
                    // A recycled view may still show the related-object block and its click
                    // listener from a normal row, so both are hidden and cleared here.
                    holder.relatedObjectBlock.setVisibility(View.GONE);
                    holder.relatedObjectBlock.setOnClickListener(null);
                    String returnMessage = relation.getRealObject().getReturnMessage();
                    // The message is captured per row, so each error button shows the message of
                    // the step it was bound for.
                    View.OnClickListener listener = v -> adapter.showMessage(returnMessage, v);
                    holder.errorDetails.setVisibility(View.VISIBLE);
                    holder.errorDetails.setOnClickListener(listener);
                } else {
                    // Map the process step status to one of the displayed statuses
                    String processStepStatus = relation.getRealObject().getProcessStepStatus();
                    // Folds the raw step statuses into five shown ones. Resolved and completed
                    // become completed. Cancelling, cancelled and rejected become cancelled.
                    // Initiated, created, activated and planning become planning. Both in-progress
                    // spellings become in progress, and pending stays pending. Any other value
                    // leaves status null and is logged.
                    String status = null;
                    if (processStepStatus.equalsIgnoreCase(TicketStatus.RESOLVED.getRaw())
                            || processStepStatus.equalsIgnoreCase(TicketStatus.COMPLETED.getRaw())) {
                        status = TicketStatus.COMPLETED.getRaw();
                    } else if (processStepStatus.equalsIgnoreCase(TicketStatus.CANCELLING.getRaw())
                            || processStepStatus.equalsIgnoreCase(TicketStatus.CANCELLED.getRaw())
                            || processStepStatus.equalsIgnoreCase(TicketStatus.REJECTED.getRaw())) {
                        status = TicketStatus.CANCELLED.getRaw();
                    } else if (processStepStatus.equalsIgnoreCase(TicketStatus.INITIATED.getRaw())
                            || processStepStatus.equalsIgnoreCase(TicketStatus.CREATED.getRaw())
                            || processStepStatus.equalsIgnoreCase(TicketStatus.ACTIVATED.getRaw())
                            || processStepStatus.equalsIgnoreCase(TicketStatus.PLANNING.getRaw())) {
                        status = TicketStatus.PLANNING.getRaw();
                    } else if (processStepStatus.equalsIgnoreCase(TicketStatus.INPROGRESS.getRaw())
                            || processStepStatus.equalsIgnoreCase(TicketStatus.IN_PROGRESS.getRaw())) {
                        status = TicketStatus.IN_PROGRESS.getRaw();
                    } else if (processStepStatus.equalsIgnoreCase(TicketStatus.PENDING.getRaw())) {
                        status = TicketStatus.PENDING.getRaw();
                    } else if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.info("{} Galileo Unknown status: {}", "FulfillmentAdapter",
                                processStepStatus);
                    }

                    // Each shown status picks its color and icon. A null status falls to the last
                    // branch and uses the default color.
                    int color;
                    if (TicketStatus.IN_PROGRESS.getRaw().equalsIgnoreCase(status)) {
                        color = context.getResources().getColor(R.color.yellow_regular);
                        holder.statusIcon.setText(R.string.ic_exclamation_circle);
                    } else if (TicketStatus.PENDING.getRaw().equalsIgnoreCase(status)) {
                        color = context.getResources().getColor(R.color.dusty_gray);
                        holder.statusIcon.setText(R.string.ic_exclamation_circle);
                    } else if (TicketStatus.PLANNING.getRaw().equalsIgnoreCase(status)) {
                        color = context.getResources().getColor(R.color.dusty_gray);
                        holder.statusIcon.setText(R.string.ic_calendar);
                    } else if (TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)) {
                        color = context.getResources().getColor(R.color.green_regular);
                        holder.statusIcon.setText(R.string.ic_check_circle);
                    } else if (TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
                        color = context.getResources().getColor(R.color.red_regular);
                        holder.statusIcon.setText(R.string.ic_cross_circle);
                    } else {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("{} fillRegularItem Unknown status:{} ", "FulfillmentAdapter", status);
                        }
                        color = context.getResources().getColor(R.color.mine_shaft);
                    }

                    holder.statusIcon.setTextColor(color);
                    holder.statusText.setText(Status.getLocalizedStatusRepresentation(status, context));
                    holder.statusText.setTextColor(color);
                    // Hides the error button that a recycled error row may have shown.
                    holder.errorDetails.setVisibility(View.GONE);
                    holder.title.setText(relation.getRealObject().getTitle());
                    // Only planned steps tint the title with the status color. All other titles
                    // use adapter.mineShaftColor.
                    if (TicketStatus.PLANNING.getRaw().equalsIgnoreCase(status)) {
                        holder.title.setTextColor(color);
                    } else {
                        holder.title.setTextColor(adapter.mineShaftColor);
                    }

                    String processStepType = relation.getRealObject().getProcessStepType();
                    // The type icon depends on both the process step type and the related object.
                    holder.typeIcon.setText(TicketType.iconResId(processStepType, relation.getRealObject()));
                    // An empty display id hides its view instead of leaving a blank line.
                    if (!TextUtils.isEmpty(relation.getDisplayId())) {
                        holder.displayId.setText(relation.getDisplayId());
                        holder.displayId.setVisibility(View.VISIBLE);
                    } else {
                        holder.displayId.setVisibility(View.GONE);
                    }
                    holder.description.setText(relation.getDesc());

                    // The related object's own status is shown only when its value is non-null. It
                    // is localized using the relation's type.
                    String value = relation.getRealObject().getStatus().getValue();
                    if (value != null) {
                        String localizedStatus = Status.getLocalizedStatusRepresentation(relation.getType(),
                                value, context);
                        holder.objectStatus.setText(localizedStatus);
                        holder.objectStatusContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.objectStatusContainer.setVisibility(View.GONE);
                    }

                    holder.relatedObjectBlock.setVisibility(View.VISIBLE);
                    // Every row shares adapter.rowClickListener. The relation stored in the tag is
                    // what tells the rows apart.
                    holder.relatedObjectBlock.setOnClickListener(adapter.rowClickListener);
                    holder.relatedObjectBlock.setTag(relation);
                }

                view = convertView;
                break;
            }
            // Row types other than 0 and 1 reach AssertException.verify().
            default:
                new StringBuilder("Unknown value = ").append(rows.get(position).type).toString();
                AssertException.verify();
            }

        return view;
    }

}
