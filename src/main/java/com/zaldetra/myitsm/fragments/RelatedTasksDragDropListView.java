/*
 * Lets staged tasks and task groups in a related-tasks list be reordered by drag and drop, and
 * opened by click. A long click starts a drag only when canSwitchPosition allows it. Swaps are
 * checked with isSwitchAllowed, which requires every affected task to be neither bypassed nor
 * closed. notifyAdapterAt switches a row between pending and staged based on the row after it, and
 * notifyAdapter renumbers sequences through applySequence. Group members come from the adapter
 * through getRelationsInGroup, and nested group lists share the drag-drop switch through
 * setDragDropEnabled.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.adapters.TasksListAdapter;
import com.zaldetra.myitsm.components.DragDropListView;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RelatedTasksDragDropListView extends DragDropListView {
    /**
     * Used as the prefix of the log message written by isSwitchAllowed.
     */
    public static final String TAG = RelatedTasksDragDropListView.class.getName();
    /**
     * Set by setArguments; openRelation casts it to Activity to start the ticket screen.
     */
    public Context context;
    /**
     * Shared bundle that openRelation fills with the clicked relation's id and type; it is
     * overwritten on each click and created on first use if none was set.
     */
    public Bundle extras;
    /**
     * Starts false, so the constructors attach no long-click listener until
     * setDragDropEnabled(true) is called.
     */
    public boolean dragDropEnabled;

    public RelatedTasksDragDropListView(Context context) {
        super(context);

        // The listener field initializers have already run after super returns, so updateListeners
        // sees non-null listeners here.
        updateListeners();
    }

    /**
     * A status counts as active unless its value maps to BYPASSED or CLOSED; a null status or null
     * value also counts as active.
     */
    public static boolean isActiveStatus(Status status) {
        boolean result = true;

        if (status != null && status.getValue() != null) {
            TicketStatus ticketStatus = TicketStatus.getTicketStatus(status.getValue());

            if (TicketStatus.BYPASSED == ticketStatus || TicketStatus.CLOSED == ticketStatus) {
                result = false;
            }
        }

        return result;
    }

    public RelatedTasksDragDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateListeners();
    }

    public RelatedTasksDragDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        updateListeners();
    }

    /**
     * A relation counts as staged if its current status or its original status has the STAGED raw
     * value, so an item whose status was changed still counts if it started as staged. A null
     * relation or null real object gives false.
     */
    public static boolean isStaged(TasksListAdapter.TasksRelation relation) {
        boolean staged = false;

        if (relation != null && relation.getRealObject() != null) {
            Status status = relation.getRealObject().getStatus();
            Status originalStatus = relation.getOriginalStatus();

            // && binds tighter than ||, so this reads as (current status is STAGED) or (original
            // status is STAGED).
            if (status != null && status.getValue() != null && status.getValue().equals(
                    TicketStatus.STAGED.getRaw()) || originalStatus != null && originalStatus.getValue() != null &&
                    originalStatus.getValue().equals(TicketStatus.STAGED.getRaw())) {
                staged = true;
            }
        }

        return staged;
    }

    /**
     * Decides whether a long-pressed row may start a drag. A list of zero or one rows never allows
     * it. A task group may move only if its member list is non-null and every member is staged; an
     * empty member list passes. Any other row must be staged, not a nested task group, and have a
     * sequence.
     */
    public static boolean canSwitchPosition(ArrayList<TasksListAdapter.TasksRelation> all,
                                            ArrayList<TasksListAdapter.TasksRelation> relationsInGroup,
                                            TasksListAdapter.TasksRelation anchor) {
        boolean result = false;

        if (all.size() <= 1) {
            return false;
        }

        if (!"taskPhaseHeader".equals(anchor.getType()) && isTaskGroup(anchor)) {
            // A task group may only move when all of its tasks are staged
            if (relationsInGroup != null) {
                result = true;

                for (TasksListAdapter.TasksRelation relation : relationsInGroup) {
                    if (!isStaged(relation)) {
                        result = false;

                        break;
                    }
                }
            }
        } else {
            // A null result counts as not nested.
            Boolean isNestedTaskGroup = anchor.getRealObject().isNestedTaskGroup();

            if (isStaged(anchor) && (isNestedTaskGroup == null || !isNestedTaskGroup) &&
                    anchor.getRealObject().getSequence() != null) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isTaskGroup(TasksListAdapter.TasksRelation relation) {
        boolean result = false;

        if (relation != null && relation.getType() != null &&
                relation.getType().equals("taskGroup")) {
            result = true;
        }

        return result;
    }

    /**
     * For a non-group anchor only the anchor's status is set. For a group, PENDING goes only to
     * the members with the lowest sequence, which are also marked modified. Any other status goes
     * only to members already marked modified, which reverses an earlier pending change. Example:
     * members with sequences 3, 1, 1, 2 get PENDING on both sequence-1 members.
     */
    public static void setStatusForGroup(TasksListAdapter.TasksRelation anchor,
                                         List<TasksListAdapter.TasksRelation> relationsInGroup,
                                         String status) {
        if (isTaskGroup(anchor)) {
            if (relationsInGroup == null) {
                return;
            }

            if (TicketStatus.PENDING.getRaw().equals(status)) {
                ArrayList<TasksListAdapter.TasksRelation> pendingList = new ArrayList<>();
                // Collections.min needs a non-empty group; null sequences compare as 0 in this
                // comparator.
                TasksListAdapter.TasksRelation minSequence = Collections.min(
                        relationsInGroup,
                        new Comparator<TasksListAdapter.TasksRelation>() {
                            @Override
                            public int compare(TasksListAdapter.TasksRelation lhs,
                                               TasksListAdapter.TasksRelation rhs) {
                                Integer left = lhs.getRealObject().getSequence();
                                Integer right = rhs.getRealObject().getSequence();
                                return Integer.compare(left == null ? 0 : left, right == null ? 0 : right);
                            }
                        });

                // Matching uses Objects.equals on the boxed values, unlike the comparator, so a
                // null minimum matches only members whose sequence is also null.
                for (TasksListAdapter.TasksRelation task : relationsInGroup) {
                    if (Objects.equals(task.getRealObject().getSequence(), minSequence.getRealObject().getSequence
                            ())) {
                        pendingList.add(task);
                    }
                }

                for (TasksListAdapter.TasksRelation task : pendingList) {
                    task.getRealObject().getStatus().setValue(status);
                    task.setRelationModified(true);
                }
            } else {
                for (TasksListAdapter.TasksRelation task : relationsInGroup) {
                    if (task.isRelationModified()) {
                        task.getRealObject().getStatus().setValue(status);
                    }
                }
            }
        } else {
            if (anchor != null) {
                anchor.getRealObject().getStatus().setValue(status);
            }
        }
    }

    /**
     * Group rows are ordered by mainSequence and other rows by sequence; a group's mainSequence is
     * unboxed, so it must be non-null.
     */
    public static Integer getEffectiveSequence(TasksListAdapter.TasksRelation relation) {
        Integer sequence = relation.getRealObject().getSequence();

        return isTaskGroup(relation) ? relation.getRealObject().getMainSequence().intValue() : sequence;
    }

    /**
     * A relation with no task group id gets both sequence and mainSequence. Otherwise a task-group
     * row sets mainSequence on itself and on every member, so the members move with the group. Any
     * other grouped task gets only its own sequence.
     */
    public static void applySequence(TasksListAdapter.TasksRelation relation,
                                     Integer sequence, TasksListAdapter adapter) {
        RealObject realObject = relation.getRealObject();

        if (realObject.getTaskGroupId() == null) {
            realObject.setSequence(sequence);
            realObject.setMainSequence(sequence);
        } else if (isTaskGroup(relation)) {
            realObject.setMainSequence(sequence);

            List<TasksListAdapter.TasksRelation> subTasks = adapter.getRelationsInGroup(relation);

            for (TasksListAdapter.TasksRelation subTask : subTasks) {
                subTask.getRealObject().setMainSequence(sequence);
            }
        } else if (realObject.getTaskGroupId() != null) {
            realObject.setSequence(sequence);
        }
    }

    /**
     * Stores the references as given; the bundle is later modified in place by openRelation.
     */
    public void setArguments(Context context, Bundle extras) {
        this.context = context;
        this.extras = extras;
    }

    /**
     * Applies the flag to this list, to its adapter and, recursively, to every nested group list
     * the adapter holds, then redraws. The adapter must be a TasksListAdapter.
     */
    public void setDragDropEnabled(boolean value) {
        dragDropEnabled = value;

        updateListeners();

        TasksListAdapter adapter = (TasksListAdapter) getAdapter();

        adapter.dragDropEnabled = value;

        // Update all the groupLists inside the adapter too
        for (RelatedTasksDragDropListView groupList : adapter.groupLists) {
            groupList.setDragDropEnabled(value);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Runs again whenever dragDropEnabled changes. The long-press drag is attached only while
     * enabled, and item clicks stay active in both modes.
     */
    public void updateListeners() {
        if (dragDropEnabled) {
            setOnItemLongClickListener(longClickListener);
        } else {
            setOnItemLongClickListener(null);
        }

        setOnItemClickListener(clickListener);
    }

    /**
     * Starts a drag only when canSwitchPosition allows it. Otherwise it returns true to consume
     * the long press, so no other long-click handling runs.
     */
    public final AdapterView.OnItemLongClickListener longClickListener = (parent, v, position, id) -> {
        TasksListAdapter.TasksRelation root =
                (TasksListAdapter.TasksRelation) parent.getItemAtPosition(position);

        if (canSwitchPosition(items,
                ((TasksListAdapter) getAdapter()).getRelationsInGroup(root),
                root)) {
            Relation relationAtPosition =
                    ((TasksListAdapter) getAdapter()).getItem(position);

            if (relationAtPosition != null) {
                RealObject realObject = relationAtPosition.getRealObject();

                // Rows whose object has a task group id are collapsed through the view tag and
                // visibility, so they show their sequence layout instead of the nested list.
                if (realObject != null && realObject.getTaskGroupId() != null) {
                    TasksListAdapter.ViewHolder holder = new TasksListAdapter.ViewHolder(v);

                    // Collapse an expanded group before dragging it
                    if (v.getTag(R.id.collapsed) == null || !(Boolean) v.getTag(R.id.collapsed)) {
                        v.setTag(R.id.collapsed, true);
                        holder.groupedList.setVisibility(View.GONE);
                        holder.sequenceLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Hands off to the inherited onItemLongClick, whose return value becomes this
            // listener's result.
            return onItemLongClick(parent, v, position, id);
        } else {
            return true;
        }
    };

    /**
     * Group rows other than phase headers expand or collapse in place. Every other row opens its
     * ticket. A null row is ignored.
     */
    public final AdapterView.OnItemClickListener clickListener = (parent, v, position, id) -> {
        TasksListAdapter.TasksRelation relation =
                (TasksListAdapter.TasksRelation) parent.getItemAtPosition(position);

        if (relation != null) {
            if (!"taskPhaseHeader".equals(relation.getType()) && isTaskGroup(relation)) {
                ((TasksListAdapter) getAdapter()).toggleGroupVisibility(v);
            } else {
                openRelation(relation);
            }
        }
    };

    /**
     * Maps the relation type to a TicketType and writes the id and type into the shared extras. It
     * then starts that type's activity for a result; if the type yields no intent, nothing starts.
     * For assets the classId entry is put as null, replacing any value left by an earlier click.
     */
    public void openRelation(TasksListAdapter.TasksRelation relation) {
        String relType = relation.getType();
        String relId = relation.getId();
        TicketType parentType = TicketType.fromRaw(relType);

        if (extras == null) {
            extras = new Bundle();
        }

        extras.putString("extraId", relId);
        extras.putString("extraType", parentType.getRaw());

        if (TicketType.ASSET == parentType) {
            extras.putString("classId", null);
        }

        Intent intent = parentType.generateActivityIntent();

        if (intent != null) {
            intent.putExtras(extras);
            ((Activity) context).startActivityForResult(intent, 45645);
        }
    }

    /**
     * Returns false for every event, so the list itself never intercepts touches meant for its
     * rows; super is not called, so inherited intercept handling is skipped. The request is
     * repeated on each down event because a ViewGroup resets it at the start of each gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
            // Keep the parent from intercepting the touch events of this list
            ViewParent parent = getParent();

            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        return false;
    }

    /**
     * Only TasksRelation items can be swapped. The decision goes to isSwitchAllowed, together with
     * the item's group members from the adapter.
     */
    @Override
    public boolean isSwapAllowed(Object list) {
        if (list instanceof TasksListAdapter.TasksRelation) {
            TasksListAdapter.TasksRelation relation = (TasksListAdapter.TasksRelation) list;
            return isSwitchAllowed(relation,
                    ((TasksListAdapter) getAdapter()).getRelationsInGroup(relation));
        }
        return false;
    }

    /**
     * A group row passes only when its member list is non-null and every member is active; an
     * empty list passes. Any other row passes when its own status is active. Unlike
     * canSwitchPosition, staging is not required here, only that nothing is bypassed or closed.
     */
    public static boolean isSwitchAllowed(TasksListAdapter.TasksRelation itemRelation,
                                          ArrayList<TasksListAdapter.TasksRelation> relationsTabListInGroup) {
        boolean result = false;

        if (!"taskPhaseHeader".equals(itemRelation.getType()) && isTaskGroup(itemRelation)) {
            if (relationsTabListInGroup != null) {
                result = true;

                for (TasksListAdapter.TasksRelation relation : relationsTabListInGroup) {
                    Status status = relation.getRealObject().getStatus();

                    result = result && (isActiveStatus(status));

                    if (!result) {
                        break;
                    }
                }
            }
        } else {
            TasksListAdapter.TasksRelation relation = itemRelation;
            Status status = relation.getRealObject().getStatus();

            result = isActiveStatus(status);
        }

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} , isSwitchAllowed(): exit - areAllTasksActive={} ", TAG,
                    Boolean.valueOf(result));
        }

        return result;
    }

    /**
     * Renumbers rows from top to bottom with a running counter. Rows that are neither staged nor
     * modified keep their sequence and reset the counter to it. Staged or modified rows take the
     * counter, or the next row's sequence when the next row is unstaged, and receive it through
     * applySequence.
     */
    @Override
    public void notifyAdapter(BaseAdapter adapter) {
        int sequence = 1;

        for (int i = 0; i < getCount(); i++) {
            TasksListAdapter.TasksRelation currentItem =
                    (TasksListAdapter.TasksRelation) items.get(i);

            // Old sequences are read before applySequence changes anything, so every comparison
            // uses values from before the move. The last row compares against -1.
            int currentItemSequence = getEffectiveSequence(currentItem);
            int nextItemSequence = -1;
            boolean nextItemIsInStagedStatus;

            if (i + 1 < getCount()) {
                TasksListAdapter.TasksRelation nextItem =
                        (TasksListAdapter.TasksRelation) items.get(i + 1);
                nextItemSequence = getEffectiveSequence(nextItem);
                nextItemIsInStagedStatus = isStaged(nextItem) || nextItem.isRelationModified();
            } else {
                nextItemIsInStagedStatus = true;
            }

            // Example: pending A=1, staged B=4, staged C=5. A keeps 1 and the counter becomes 2. B
            // is followed by staged C, so B gets 2 and the counter becomes 3. C is last, so C gets
            // 3.
            if (!isStaged(currentItem) && !currentItem.isRelationModified()) {
                // CURRENT item is NOT in STAGED status: it keeps its sequence
                sequence = currentItemSequence;
            } else {
                // CURRENT item is in STAGED status: it takes the sequence of a following non-staged item
                if (!nextItemIsInStagedStatus) {
                    // Example: staged A=5 followed by unstaged B=2 gives A the sequence 2, the
                    // same as B.
                    sequence = nextItemSequence;
                }

                applySequence(currentItem, sequence, (TasksListAdapter) adapter);
            }

            // Increase the sequence for the next element
            if (currentItemSequence != nextItemSequence) {
                sequence++;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the status of the row at position from the row after it. If that row's current status
     * is not STAGED, including a null status, the item becomes PENDING and is marked modified. If
     * it is STAGED, or the item is last, an item already marked modified goes back to STAGED.
     */
    @Override
    public void notifyAdapterAt(int position, BaseAdapter adapter) {
        TasksListAdapter.TasksRelation item =
                (TasksListAdapter.TasksRelation) items.get(position);

        boolean itemIsGoingToBePending;

        if (position + 1 < getCount()) {
            int nextPosition = position + 1;
            Relation nextItem = (TasksListAdapter.TasksRelation) items.get(nextPosition);
            Status nextStatus = nextItem.getRealObject().getStatus();
            // Only the next row's current status value is checked, not its original status or its
            // modified flag as isStaged would.
            boolean isNextItemStaged = nextStatus != null && nextStatus.getValue() != null &&
                    nextStatus.getValue().equals(TicketStatus.STAGED.getRaw());

            itemIsGoingToBePending = !isNextItemStaged; // Decide based on the next item's status
        } else {
            itemIsGoingToBePending = false;
        }

        if (itemIsGoingToBePending) {
            // For a group this makes only its lowest-sequence members pending.
            setStatusForGroup(item, ((TasksListAdapter) adapter).getRelationsInGroup(item),
                    TicketStatus.PENDING.getRaw());

            if (item != null) {
                item.setRelationModified(true);
            }
        } else {
            // Unmodified items are left alone, so a staged item that was never made pending keeps
            // its status.
            if (item != null && item.isRelationModified()) {
                setStatusForGroup(item, ((TasksListAdapter) adapter).getRelationsInGroup(item),
                        TicketStatus.STAGED.getRaw());
            }
        }

        adapter.notifyDataSetChanged();
    }
}
