/*
 * Binds task relations into list rows of three kinds: phase headers, task groups that embed a
 * nested list of their member tasks, and single tasks showing id, summary, status, date, assignee
 * and sequence. A tap on a drag handle stores the row in pendingRelation and opens a number
 * picker. The picker answers through onResult, which writes the new sequence, moves the row to its
 * sorted place and sets the group status. The pickerShowing flag links those two steps so that
 * only one picker opens at a time. Item ids come from positions recorded at construction, so each
 * id stays with its relation after the relation moves.
 */
package com.zaldetra.myitsm.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.adapters.TasksRelationCreator;
import app.callbacks.BundleCallback;
import app.util2.DateFormatUtils;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.RelatedTasksDragDropListView;
import com.zaldetra.myitsm.fragments.edit.NumberPickerFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * ArrayAdapter keeps the list it is given, so remove and insert in onResult also reorder the
 * relations field, because both refer to the same list.
 */
public class TasksListAdapter extends ArrayAdapter<TasksListAdapter.TasksRelation> implements BundleCallback {
    public static final String TAG = TasksListAdapter.class.getName();
    public Context context;
    public Bundle arguments;

    public ArrayList<TasksRelation> relations;
    /**
     * Holds each relation passed to the constructor with its starting index. Nothing updates it
     * afterwards; getItemId reads it.
     */
    public LinkedHashMap<TasksRelation, Integer> itemPositions = new LinkedHashMap<>();
    /**
     * Maps a task group id to the relations in that group. Nested adapters get null here, so their
     * rows never build another nested list.
     */
    public LinkedHashMap<String, ArrayList<TasksRelation>> groupedRelations;
    /**
     * Gains one entry each time getView binds a group row, so rebinding the same row adds its list
     * again.
     */
    public ArrayList<RelatedTasksDragDropListView> groupLists;
    /**
     * Holds the row whose drag handle was tapped until onResult applies the chosen sequence to it.
     */
    public TasksRelation pendingRelation;
    public boolean dragDropEnabled;
    /**
     * Set to true once a picker is shown and reset by onResult, so taps on other drag handles are
     * ignored while a picker is open.
     */
    public boolean pickerShowing;
    /**
     * When this is "problem" or "knownerror", single-task rows hide their sequence, which also
     * keeps their drag handle hidden.
     */
    public String parentTicketType;

    public TasksListAdapter(Bundle arguments, Context context, ArrayList<TasksRelation> relations, LinkedHashMap<String, ArrayList<TasksRelation>> groupedRelations) {
        super(context, 0, relations);
        this.relations = relations;
        this.context = context;
        this.arguments = arguments;

        if (arguments != null) {
            parentTicketType = arguments.getString("parent_ticket_type");
        }

        this.groupedRelations = groupedRelations;

        // Records the first index as each row's permanent id, so a relation built at index 2 keeps
        // id 2 wherever it moves.
        for (int i = 0; i < relations.size(); i++) {
            itemPositions.put(relations.get(i), i);
        }

        this.groupLists = new ArrayList<>();
    }

    /**
     * Returns the relations that share this relation's task group id. It returns null when the
     * relation or its real object is null, when there is no group map, or when the id is not in
     * the map.
     */
    public ArrayList<TasksRelation> getRelationsInGroup(TasksRelation relation) {
        ArrayList<TasksRelation> result = null;

        if (relation != null && relation.getRealObject() != null) {
            String taskGrpId = relation.getRealObject().getTaskGroupId();

            if (groupedRelations != null) {
                result = groupedRelations.get(taskGrpId);
            }
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions yield -1 instead of reaching getItem.
        if (position < 0 || position > itemPositions.size()) {
            return -1;
        }

        try {
            TasksRelation item = getItem(position);

            // Returns the construction index, not the current position. A relation built at index
            // 0 and later moved to index 2 still returns 0, which is what hasStableIds promises.
            if (item != null && itemPositions.get(item) != null) {
                return itemPositions.get(item);
            }

            return -1;
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG, e);
            }

            return -1;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TasksRelation item = getItem(position);
        View view = convertView;

        // Inflates a new row only when no recycled row is offered, so one row layout serves
        // headers, groups and tasks alike.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_related_task, parent, false);
        }

        view.setVisibility(View.VISIBLE);

        // The ViewHolder constructor stores itself as the view's tag, so a recycled row skips the
        // findViewById lookups here.
        ViewHolder holder = (ViewHolder) view.getTag();

        if (holder == null) {
            holder = new ViewHolder(view);
        }

        final String type = item.getType();
        ViewHolder vh = holder;
        final RealObject realObjectItem = item.getRealObject();


        // Phase headers reuse the display id as the header text and hide the whole task layout.
        if (type != null && type.equals("taskPhaseHeader")) {
            view.findViewById(R.id.relatedTaskLayout).setVisibility(View.GONE);

            //Phase header
            view.findViewById(R.id.list_header_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.list_header_title)).setText(item.getDisplayId());
        } else if (realObjectItem != null) {
            view.findViewById(R.id.relatedTaskLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.list_header_title).setVisibility(View.GONE);

            //Task object
            Integer groupPosition = null;

            // Group rows hide the single-task detail layouts and show the group name, the sequence
            // and an optional nested list.
            if (type != null && type.equals("taskGroup")) {
                //Task group
                vh.itemLayout.setVisibility(View.GONE);

                if (vh.dateLayout != null) {
                    vh.dateLayout.setVisibility(View.GONE);
                }
                if (vh.assigneeLayout != null) {
                    vh.assigneeLayout.setVisibility(View.GONE);
                }

                vh.groupNameLayout.setVisibility(View.VISIBLE);

                ArrayList<TasksRelation> groupRelations = getRelationsInGroup(item);
                // A group gets a drag handle only when drag-drop is on, the group has a main
                // sequence and canSwitchPosition allows it. The picker then starts at that main
                // sequence.
                final boolean sameGroup = RelatedTasksDragDropListView.canSwitchPosition(relations, groupRelations, item);

                if (dragDropEnabled && realObjectItem.getMainSequence() != null && sameGroup) {
                    vh.dragHandle.setVisibility(View.VISIBLE);
                    vh.dragHandle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!pickerShowing) {
                                pendingRelation = item;
                                showNumberPicker(realObjectItem.getMainSequence());
                            }
                        }
                    });
                } else {
                    vh.dragHandle.setVisibility(View.GONE);
                }

                vh.nestedInfoLayout.setVisibility(View.GONE);

                // A null member list counts as empty. The nested-info layout appears as soon as
                // one member is itself a nested task group.
                for (TasksRelation relation : groupRelations != null ? groupRelations : new ArrayList<TasksRelation>()) {
                    if (relation.getRealObject().isNestedTaskGroup()) {
                        vh.nestedInfoLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                //If a map for grouped relations is defined, create and setup a nested ListView for displaying related tasks in the group
                if (groupedRelations != null) {
                    ArrayList<TasksRelation> nestedRelations = groupedRelations.get(realObjectItem.getTaskGroupId());

                    // The label combines the group name with the member count; for example, a
                    // group of 3 tasks passes "3" as the count argument.
                    vh.groupNameText.setText(context.getString(R.string.item_label_and_count, realObjectItem.getTaskGroupName(), String.valueOf(nestedRelations.size())));

                    vh.sequenceLayout.setVisibility(View.GONE);

                    //Set main sequence
                    if (!TicketHelper.isNullOrBlank(realObjectItem.getMainSequence())) {
                        vh.sequenceText.setText(realObjectItem.getMainSequence().toString());
                        vh.sequenceLayout.setVisibility(View.VISIBLE);
                    }

                    ArrayList<TasksRelation> nestedRels = groupedRelations.get(realObjectItem.getTaskGroupId());
                    // Passing null as the group map keeps the nested adapter from building lists
                    // inside its own group rows.
                    TasksListAdapter tasksListAdapter = new TasksListAdapter(arguments, context, nestedRels, null);
                    //Pass grouped relations to the new ListView
                    vh.groupedList.setArguments(context, arguments);
                    vh.groupedList.setItemsList(nestedRels);
                    vh.groupedList.setAdapter(tasksListAdapter);


                    // Sums the measured height of every nested row so that the nested list,
                    // sitting inside the outer list, can be given a fixed height that shows all
                    // rows at once.
                    BaseAdapter listAdapter = (BaseAdapter) vh.groupedList.getAdapter();

                    if (listAdapter != null) {
                        int totalHeight = 0;
                        // Width is taken from the nested list's current width, with no limit on
                        // the measurement.
                        int desiredWidth = View.MeasureSpec.makeMeasureSpec(vh.groupedList.getWidth(), View.MeasureSpec.UNSPECIFIED);
                        for (int i = 0; i < listAdapter.getCount(); i++) {
                            //The first item gets explicit layout params with the list width before measuring.
                            View listItem = listAdapter.getView(i, null, vh.groupedList);

                            if (i == 0) {
                                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }

                            if (listItem != null) {
                                // Rows without layout params get WRAP_CONTENT params before
                                // measuring, so measure has params to work with.
                                listItem.setLayoutParams((listItem.getLayoutParams()) != null ? listItem.getLayoutParams() :
                                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                        }
                        //Add the height of the dividers to the total size.
                        int dividerHeight = vh.groupedList.getDividerHeight();
                        // Dividers fall only between rows. For example, 3 rows of 100px with a 2px
                        // divider give 300 + 2 × 2 = 304.
                        int totalDividersHeight = (listAdapter.getCount() - 1) * dividerHeight;
                        totalHeight += totalDividersHeight;

                        ViewGroup.LayoutParams params = vh.groupedList.getLayoutParams();
                        params.height = totalHeight;
                        vh.groupedList.setLayoutParams(params);
                        vh.groupedList.requestLayout();
                    }

                    // This is copied after the nested adapter is built, and that adapter reads it
                    // when its own rows are bound.
                    tasksListAdapter.dragDropEnabled = dragDropEnabled;
                    groupLists.add(vh.groupedList);

                    //Set initial collapsed/expanded state
                    if (vh.typeIcon.getTag(R.id.collapsed) == null || (Boolean) vh.typeIcon.getTag(R.id.collapsed)) {
                        vh.typeIcon.setText(R.string.ic_angle_right);
                        vh.typeIcon.setTag(R.id.collapsed, true);
                        vh.groupedList.setVisibility(View.GONE);
                    } else {
                        vh.typeIcon.setText(R.string.ic_angle_down);
                        vh.typeIcon.setTag(R.id.collapsed, false);
                        vh.groupedList.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //Single task
                vh = new ViewHolder(view);
                RealObject taskObject = item.getRealObject();

                if (taskObject != null) {
                    vh.itemLayout.setVisibility(View.VISIBLE);

                    if (vh.dateLayout != null) {
                        vh.dateLayout.setVisibility(View.VISIBLE);
                    }
                    if (vh.assigneeLayout != null) {
                        vh.assigneeLayout.setVisibility(View.VISIBLE);
                    }

                    vh.groupNameLayout.setVisibility(View.GONE);
                    vh.groupedList.setVisibility(View.GONE);
                    vh.nestedInfoLayout.setVisibility(View.GONE);

                    if (vh.typeIcon != null) {
                        // Automatic tasks get a different file icon from manual tasks.
                        if (taskObject.isAutomatic()) {
                            vh.typeIcon.setText(R.string.ic_file_task_auto);
                        } else {
                            vh.typeIcon.setText(R.string.ic_file_task_o);
                        }
                    }

                    if (vh.idText != null) {
                        vh.idText.setText(item.getDisplayId());
                    }

                    vh.titleText.setText(taskObject.getSummary());

                    // The description row is shown only when isNotPrintable rejects the text;
                    // otherwise it is hidden so recycled rows show no old text.
                    if (!TicketHelper.isNotPrintable(taskObject.getDesc())) {
                        vh.descriptionText.setText(taskObject.getDesc());
                        vh.descriptionText.setVisibility(View.VISIBLE);
                    } else {
                        vh.descriptionText.setVisibility(View.GONE);
                    }

                    String labelStatusText = null;
                    Status statusRealObjectItem = taskObject.getStatus();
                    if (statusRealObjectItem != null && statusRealObjectItem.getValue() != null) {
                        // Converts the raw status value into the label from the task-type metadata
                        // statuses.
                        labelStatusText = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(TicketType.TASK.toString()).getStatuses(), statusRealObjectItem.getValue());
                        vh.statusText.setText(labelStatusText);
                    }

                    vh.dateText.setText(DateFormatUtils.formatDateTime(taskObject.getModifiedDate()));

                    if (taskObject.getAssignee() != null) {
                        String assigneeName = taskObject.getAssignee().getFullName();
                        vh.assigneeText.setText(assigneeName);
                    } else {
                        // When there is no assignee the assignee layout is hidden. It was made
                        // visible above, so a recycled row is reset on every bind.
                        vh.assigneeLayout.setVisibility(View.GONE);
                    }

                    if ("problem".equals(parentTicketType) || "knownerror".equals(parentTicketType)) {
                        vh.sequenceLayout.setVisibility(View.GONE);
                    } else {
                        if (!TicketHelper.isNullOrBlank(taskObject.getSequence())) {
                            // groupPosition is set only when a sequence is shown, and the drag
                            // handle below depends on it.
                            groupPosition = taskObject.getSequence();
                            vh.sequenceText.setText(taskObject.getSequence().toString());
                            vh.sequenceLayout.setVisibility(View.VISIBLE);
                        } else {
                            vh.sequenceLayout.setVisibility(View.GONE);
                        }
                    }

                    Boolean nested = taskObject.isNestedTaskGroup();
                    final Integer grp = groupPosition;

                    // A single task can be dragged only when drag-drop is on, it shows a sequence,
                    // isStaged accepts it and it is not a nested task group (a null flag counts as
                    // not nested).
                    if (dragDropEnabled && groupPosition != null && RelatedTasksDragDropListView.isStaged(item) && (nested == null || !nested)) {
                        vh.dragHandle.setVisibility(View.VISIBLE);
                        vh.dragHandle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!pickerShowing) {
                                    pendingRelation = item;
                                    showNumberPicker(grp);
                                }
                            }
                        });
                    } else {
                        vh.dragHandle.setVisibility(View.GONE);
                    }

                    // Stores the relation on the row so that code holding only the view can get
                    // the item back.
                    vh.rootView.setTag(R.id.tag_item, item);
                }
            }
        } else {
            // Rows without a real object show "parentId: desc" as their title.
            String text = item.getParentId() + ": " + item.getDesc();
            holder.titleText.setText(text);
        }

        return view;
    }

    /**
     * Requires the context to be an Activity, because it opens the picker through the Activity's
     * fragment manager. The fragment starts at selectedItem and reports back to this adapter's
     * onResult.
     */
    public void showNumberPicker(int selectedItem) {
        Bundle bundle = new Bundle();
        bundle.putString("extraEditOperationType", "numberPicker");
        bundle.putInt("extraParams", selectedItem);

        NumberPickerFragment fragment = new NumberPickerFragment();
        fragment.initialValue = selectedItem;
        fragment.resultListener = this;
        fragment.show(((Activity) context).getFragmentManager(), NumberPickerFragment.CLASS_NAME);
        pickerShowing = true;
    }

    /**
     * Flips one group row between collapsed and expanded. A missing tag counts as collapsed, so
     * the first toggle expands.
     */
    public void toggleGroupVisibility(View view) {
        ViewHolder holder = new ViewHolder(view);

        if (holder.typeIcon.getTag(R.id.collapsed) != null && !(Boolean) holder.typeIcon.getTag(R.id.collapsed)) {
            holder.typeIcon.setText(R.string.ic_angle_right);
            holder.typeIcon.setTag(R.id.collapsed, true);
            holder.groupedList.setVisibility(View.GONE);
        } else {
            holder.typeIcon.setText(R.string.ic_angle_down);
            holder.typeIcon.setTag(R.id.collapsed, false);
            holder.groupedList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(String pType, Bundle pBundle) {

        // Only number-picker results are handled; other result types leave every field untouched.
        if ("numberPicker".equals(pType)) {
            if (pBundle != null) {
                pickerShowing = false;

                int newNum = pBundle.getInt("extraParams");

                if (pendingRelation != null) {
                    TasksRelation tempRel = pendingRelation;

                    boolean changed = false;
                    // The last row's effective sequence is the current maximum. A choice at or
                    // above it sends the relation to the end.
                    int maxNum = RelatedTasksDragDropListView.getEffectiveSequence(getItem(getCount() - 1));

                    //If this is a single-item group, just set the sequence
                    if (getCount() == 1) {
                        RelatedTasksDragDropListView.applySequence(tempRel, newNum, this);
                        tempRel.setRelationModified(true);
                        notifyDataSetChanged();
                    } else {
                        int curIndex = getPosition(tempRel);
                        int swapBelow = -1;
                        int reuseExist = -1;

                        // Scans for the first movable row (not the pending one) whose sequence is
                        // above newNum. reuseExist records the last row seen with exactly newNum
                        // before the scan stops.
                        if (maxNum > newNum) {
                            for (int i = 0; i < getCount(); i++) {
                                TasksRelation checkRel = getItem(i);
                                if (RelatedTasksDragDropListView.isSwitchAllowed(checkRel, getRelationsInGroup(checkRel))
                                        && tempRel != checkRel) {
                                    Integer next = RelatedTasksDragDropListView.getEffectiveSequence(checkRel);

                                    if (next != null && next == newNum) {
                                        reuseExist = i;
                                    }

                                    if (next != null && next > newNum) {
                                        swapBelow = i;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Setting swapBelow to the count places the relation after every other
                            // row.
                            swapBelow = getCount();
                        }

                        // A target index past the current index means the relation moves down the
                        // list.
                        if ((swapBelow != -1 && swapBelow > curIndex) || (reuseExist != -1 && reuseExist > curIndex)) {
                            changed = true;
                        }

                        //If either element above or below exist, perform the swap
                        if (swapBelow != -1 || reuseExist != -1) {
                            RelatedTasksDragDropListView.applySequence(tempRel, newNum, this);
                            tempRel.setRelationModified(true);
                            // The relation is removed before it is inserted, so targets below the
                            // current index shift up by one.
                            remove(tempRel);

                            //We have to adjust the index we want by -1 if we're moving down
                            //(since remove() was called before insert()).
                            int newPosition;
                            // Worked example: rows with sequences 1,2,3,4, the pending row at
                            // index 0 and newNum 3. Then reuseExist is 2 and swapBelow is 3, and
                            // moving down makes changed true. After remove the rows are 2,3,4, and
                            // insert at 3-1=2 gives 2,3,3,4.
                            if (changed) {
                                if (swapBelow != -1) {
                                    newPosition = swapBelow - 1;
                                } else if (reuseExist != -1) {
                                    newPosition = reuseExist - 1;
                                } else {
                                    newPosition = -1;
                                }
                            } else {
                                if (swapBelow != -1) {
                                    newPosition = swapBelow;
                                } else if (reuseExist != -1) {
                                    newPosition = reuseExist;
                                } else {
                                    newPosition = -1;
                                }
                            }

                            insert(tempRel, newPosition);

                            // Looks for any row that isStaged rejects and whose sequence is at or
                            // above newNum. If one exists the relation's group is set to PENDING.
                            boolean isFirstTask = false;
                            for(int i = 0; i < getCount(); i++) {
                                TasksRelation tempTaskRel = getItem(i);
                                if(tempTaskRel != null) {
                                    int seq = RelatedTasksDragDropListView.getEffectiveSequence(tempTaskRel);
                                    if (!RelatedTasksDragDropListView.isStaged(tempTaskRel) && seq >= newNum) {
                                        isFirstTask = true;
                                        break;
                                    }
                                }
                            }

                            if (isFirstTask) {
                                RelatedTasksDragDropListView.setStatusForGroup(tempRel, getRelationsInGroup(tempRel), TicketStatus.PENDING.getRaw());
                            } else if (tempRel.isRelationModified()) {
                                RelatedTasksDragDropListView.setStatusForGroup(tempRel, getRelationsInGroup(tempRel), TicketStatus.STAGED.getRaw());
                            }

                            notifyDataSetChanged();
                        }
                    }
                }
            }

            // The flag is cleared even when the bundle is null, so the drag handles work again.
            pickerShowing = false;
        }
    }

    /**
     * Caches a row's child views. Layouts that lack some of these views leave those fields null,
     * and getView checks several of them before use.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView idText;
        public TextView titleText;
        public TextView descriptionText;
        public TextView statusText;
        public TextView assigneeText;
        public TextView dateText;
        public TextView sequenceText;
        public TextView dragHandle;
        public TextView groupNameText;
        public FontIconTextView typeIcon;

        public ViewGroup dateLayout;
        public ViewGroup sequenceLayout;
        public ViewGroup itemLayout;
        public ViewGroup assigneeLayout;
        public ViewGroup groupNameLayout;
        public ViewGroup nestedInfoLayout;

        public RelatedTasksDragDropListView groupedList;

        public ViewHolder(View view) {
            rootView = view;
            idText = (TextView) view.findViewById(R.id.relation_id);
            titleText = (TextView) view.findViewById(R.id.relation_title);
            descriptionText = (TextView) view.findViewById(R.id.relation_description);
            assigneeText = (TextView) view.findViewById(R.id.relation_assignee);
            statusText = (TextView) view.findViewById(R.id.relation_status);
            dateText = (TextView) view.findViewById(R.id.relation_date);
            typeIcon = (FontIconTextView) view.findViewById(R.id.image_type);
            sequenceText = (TextView) view.findViewById(R.id.relation_sequence);
            groupNameText = (TextView) view.findViewById(R.id.taskGrpNameValue);
            // The view with id close serves as the drag handle and shows the list-arrows icon.
            dragHandle = (TextView) view.findViewById(R.id.close);
            dragHandle.setText(R.string.ic_list_arrows);
            sequenceLayout = (ViewGroup) view.findViewById(R.id.relationSeqLayout);
            itemLayout = (ViewGroup) view.findViewById(R.id.relation_item_layout);
            assigneeLayout = (ViewGroup) view.findViewById(R.id.relation_assignee_layout);
            dateLayout = (ViewGroup) view.findViewById(R.id.relation_date_layout);
            groupNameLayout = (ViewGroup) view.findViewById(R.id.taskGrpNameLayout);
            nestedInfoLayout = (ViewGroup) view.findViewById(R.id.nestedTaskInfoLayout);
            groupedList = (RelatedTasksDragDropListView) view.findViewById(R.id.groupedTasksLayout);
            view.setTag(this);
        }
    }

    /**
     * Adds two fields to a relation: its status when first loaded and a flag that records a
     * sequence change made in this adapter.
     */
    public static class TasksRelation extends Relation {
        public static final Parcelable.Creator<TasksRelation> CREATOR = new TasksRelationCreator();

        /**
         * Starts as a copy of the real object's status, so later status changes on the real object
         * do not alter it.
         */
        public Status originalStatus;
        public boolean isRelationModified;

        public TasksRelation() {
            super();

            if (getRealObject() != null) {
                originalStatus = new Status(getRealObject().getStatus());
            }
        }

        /**
         * After the parent fields, reads the modified byte and then originalStatus, in the same
         * order that writeToParcel writes them.
         */
        public TasksRelation(Parcel p) {
            super(p);

            if (getRealObject() != null) {
                originalStatus = new Status(getRealObject().getStatus());
            }

            isRelationModified = p.readByte() != 0;
            // The parceled status replaces the copy made a few lines above.
            originalStatus = p.readParcelable(Status.class.getClassLoader());
        }

        public TasksRelation(Relation relation) {
            super(relation);

            if (getRealObject() != null) {
                originalStatus = new Status(getRealObject().getStatus());
            }
        }

        public void setOriginalStatus(Status status) {
            this.originalStatus = status;
        }

        public Status getOriginalStatus() {
            return originalStatus;
        }

        public void setRelationModified(boolean isRelationModified) {
            this.isRelationModified = isRelationModified;
        }

        public boolean isRelationModified() {
            return isRelationModified;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeByte((byte) (isRelationModified ? 1 : 0));
            dest.writeParcelable(originalStatus, 0);
        }
    }
}
