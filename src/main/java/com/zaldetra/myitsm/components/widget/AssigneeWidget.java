/*
 * A read-only panel that shows the people and support groups responsible for a ticket. The
 * constructor inflates one layout and caches its rows. setData fills the first row with the
 * assignee and support group, titling it by ticket type. The second row shows the manager for
 * workorder and change, the requester for activity, and the coordinator for problem, knownerror
 * and release. For the last three, setData also moves that row above the first. Each person shows
 * a name or a none-set label, a thumbnail or a default icon, a clickable mention span keyed by
 * login id or person id, and usually an action row with an email click listener. getValue and
 * setValue hold a Person apart from what is displayed.
 */
package com.zaldetra.myitsm.components.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.ui.mention.spans.UserMentionSpan;
import app.ui.widget.listeners.AssigneeEmailAltClickListener;
import app.ui.widget.listeners.AssigneeEmailAltTwoClickListener;
import app.ui.widget.listeners.AssigneeEmailClickListener;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;

public class AssigneeWidget extends FlyWidget {
    public static final String TAG = AssigneeWidget.class.getName();

    /**
     * Stays null when the context is not an Activity. It is passed to every UserMentionSpan built
     * in setData.
     */
    public Activity activity;

    public LinearLayout parentLayout;

    /**
     * The second row, filled by setData with the manager, requester or coordinator depending on
     * ticket type. For problem, knownerror and release it is moved above assigneeRow.
     */
    public LinearLayout managerRow;

    public LinearLayout assigneeRow;

    public ViewGroup assignedToRow;
    public ViewGroup supportGroupRow;

    public ViewGroup managerGroupRow;
    public ViewGroup requestedManagerRow;
    public ViewGroup managerSupportGroupRow;


    /**
     * Written only by setValue and returned by getValue. setData shows the ticket's own assignee,
     * not this field.
     */
    public Person person;

    //-----------------------------------------------------------------------------------------------------------------
    // Init
    //-----------------------------------------------------------------------------------------------------------------

    public AssigneeWidget(Context context, boolean isEditMode, String fieldType) {
        super(context, isEditMode, fieldType);

        View layout = ((LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.assignee_widget_layout, this);

        parentLayout = (LinearLayout) layout.findViewById(R.id.assigneeParentLayout);

        assigneeRow = (LinearLayout) layout.findViewById(R.id.assigneeLayout);
        managerRow = (LinearLayout) layout.findViewById(R.id.managerLayout);
        assignedToRow = (ViewGroup) layout.findViewById(R.id.assignedToLayout);
        supportGroupRow = (ViewGroup) layout.findViewById(R.id.assigneeSupportGroupLayout);

        // Looked up with the same id as managerRow, so managerGroupRow and managerRow reference
        // one view. Visibility set through either applies to the row that setData moves.
        managerGroupRow = (ViewGroup) layout.findViewById(R.id.managerLayout);
        requestedManagerRow = (ViewGroup) layout.findViewById(R.id.requestedManagerLayout);
        managerSupportGroupRow = (ViewGroup) layout.findViewById(R.id.managerSupportGroupLayout);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Overridden Methods
    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public View getEditView() {
        // No editable, label or value view is exposed, so this getter and the label and value
        // getters return null.
        return null;
    }

    @Override
    public View getLabelView() {
        return null;
    }

    @Override
    public Object getValue() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + ", getValue   ");
        }

        return person;
    }

    @Override
    public View getValueView() {
        return null;
    }

    @Override
    public void setValue(Object object) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + ", setValue   " + getName() + " , " + object);
        }

        // Anything other than a Person, null included, clears the stored person. The names shown
        // come from the ticket in setData, not from this value.
        if (object instanceof Person) {
            this.person = (Person) object;
        } else {
            this.person = null;
        }
    }

    @Override
    public void addTextWatcher() {
        // Nop
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String type) {
        super.setData(customFieldMetadata, ticketItem, type);

        // This local shadows the person field, so the displayed assignee always comes from the
        // ticket.
        Person person = ticketItem.getAssignee();

        TextView assignedToTitle = (TextView) assignedToRow.findViewById(R.id.title);

        // The first row's title depends on type. For example, "release" titles it requested_by,
        // while its second row becomes the release coordinator further down.
        if ("request".equals(type)) {
            assignedToTitle.setText(R.string.request_coordinator);
        } else if ("change".equals(type)) {
            assignedToTitle.setText(R.string.changeCoordinator);
        } else if ("release".equals(type)) {
            assignedToTitle.setText(R.string.requested_by);
        } else {
            assignedToTitle.setText(R.string.assignedTo);
        }

        TextView assignedToDescription = (TextView) assignedToRow.findViewById(R.id.description);

        FontIconTextView listImage = (FontIconTextView) assignedToRow.findViewById(R.id.list_image);

        // A missing person or an unprintable name shows the none-set label with a question icon.
        // Otherwise the thumbnail is used, or the default user icon when there is none.
        if (person == null || TicketHelper.isNotPrintable(person.getFullName())) {
            assignedToDescription.setText(R.string.label_none_set);
            listImage.setIcon(R.string.ic_question_circle);
        } else {
            assignedToDescription.setText(person.getFullName());

            if (person.getThumbnail() != null) {
                listImage.setIcon(person.getThumbnail());
            } else {
                listImage.setIcon(R.string.ic_user_circle);
            }
        }


        // Link by login id, falling back to the person id
        if (person != null && !TicketHelper.isNotPrintable(person.getFullName())) {
            String hyperlink = person.getLoginId();

            if (TextUtils.isEmpty(hyperlink)) {
                hyperlink = person.getPersonId();
            }

            // When both ids are missing, the assignee still gets a span with an empty hyperlink.
            // The manager and requester sections below skip the span instead.
            if (hyperlink == null) {
                hyperlink = "";
            }

            UserMentionSpan userMentionSpan = new UserMentionSpan(activity, hyperlink);
            TicketTextHelper.applyClickableSpan(assignedToDescription, 0, assignedToDescription.getText().length(), userMentionSpan);

            View assignPersonActionListRow = assignedToRow.findViewById(R.id.person_action_list_row);

            // INVISIBLE hides the email action but keeps its space, so the row's layout does not
            // shift. Only the other types get AssigneeEmailClickListener.
            if ("release".equals(type) || "activity".equals(type)) {
                assignPersonActionListRow.setVisibility(View.INVISIBLE);
            } else {
                assignPersonActionListRow.setVisibility(View.VISIBLE);
                assignPersonActionListRow.setOnClickListener(new AssigneeEmailClickListener(this, person));
            }
        }

        TextView assigneeSupportGroupTitle = (TextView) supportGroupRow.findViewById(R.id.title);
        assigneeSupportGroupTitle.setText(R.string.support_group);

        SupportGroup supportGroup = ticketItem.getSupportGroup();

        // Release makes the support group row INVISIBLE but still fills its description below.
        // Activity removes the row with GONE.
        if ("release".equals(type)) {
            supportGroupRow.setVisibility(View.INVISIBLE);
        }

        if ("activity".equals(type)) {
            // no UI for assignee support group in activity view
            supportGroupRow.setVisibility(View.GONE);

        } else {
            TextView assigneeSupportGroupDescription = (TextView) supportGroupRow.findViewById(R.id.description);

            if (supportGroup != null) {
                assigneeSupportGroupDescription.setText(supportGroup.getName());
            } else {
                assigneeSupportGroupDescription.setText(R.string.label_none_set);
            }
        }

        // don't display support group icon
        supportGroupRow.findViewById(R.id.list_image).setVisibility(View.GONE);

        // Workorder and change use the second row for the manager and the manager's support group.
        // Change titles it change manager and workorder titles it requested manager.
        if ("workorder".equals(type) || "change".equals(type)) {
            Person manager = ticketItem.getManager();

            managerGroupRow.setVisibility(View.VISIBLE);

            TextView managerTitle = (TextView) requestedManagerRow.findViewById(R.id.title);

            if ("change".equals(type)) {
                managerTitle.setText(R.string.changeManager);
            } else {
                managerTitle.setText(R.string.requestedManager);
            }

            TextView requestedManagerDescription = (TextView) requestedManagerRow.findViewById(R.id.description);

            FontIconTextView managerImage = (FontIconTextView) requestedManagerRow.findViewById(R.id.list_image);

            if (manager == null || TicketHelper.isNotPrintable(manager.getFullName())) {
                requestedManagerDescription.setText(R.string.label_none_set);
                managerImage.setIcon(R.string.ic_question_circle);
            } else {
                requestedManagerDescription.setText(manager.getFullName());

                if (manager.getThumbnail() != null) {
                    managerImage.setIcon(manager.getThumbnail());
                } else {
                    managerImage.setIcon(R.string.ic_user_circle);
                }
            }

            if (manager != null && !TicketHelper.isNotPrintable(manager.getFullName())) {
                String hyperlink = manager.getLoginId();

                if (TextUtils.isEmpty(hyperlink)) {
                    hyperlink = manager.getPersonId();
                }

                // With neither a login id nor a person id, the manager's name stays plain text,
                // but the email action row is still shown with AssigneeEmailAltClickListener.
                if (hyperlink != null) {
                    UserMentionSpan userMentionSpan = new UserMentionSpan(activity, hyperlink);
                    TicketTextHelper.applyClickableSpan(requestedManagerDescription, 0, requestedManagerDescription.getText().length(), userMentionSpan);
                }

                View managerActionListRow = requestedManagerRow.findViewById(R.id.person_action_list_row);
                managerActionListRow.setVisibility(View.VISIBLE);
                managerActionListRow.setOnClickListener(new AssigneeEmailAltClickListener(this, manager));
            }

            SupportGroup managerSupportGroup = ticketItem.getManagerGroup();

            TextView managerSupportGroupTitle = (TextView) managerSupportGroupRow.findViewById(R.id.title);
            managerSupportGroupTitle.setText(R.string.support_group);

            TextView managerSupportGroupDescription = (TextView) managerSupportGroupRow.findViewById(R.id.description);

            if (managerSupportGroup != null) {
                managerSupportGroupDescription.setText(managerSupportGroup.getName());
            } else {
                managerSupportGroupDescription.setText(R.string.label_none_set);
            }

            // don't display support group icon
            managerSupportGroupRow.findViewById(R.id.list_image).setVisibility(View.GONE);
        }

        // Activity uses the second row for the requester, with no email action, and hides its
        // support group row with GONE.
        if ("activity".equals(type)) {
            Person requestedBy = ticketItem.getRequestedBy();
            managerGroupRow.setVisibility(View.VISIBLE);
            TextView requestedByTitle = (TextView) requestedManagerRow.findViewById(R.id.title);
            requestedByTitle.setText(R.string.requested_by);

            TextView requestedByDescription = (TextView) requestedManagerRow.findViewById(R.id.description);
            FontIconTextView requestedByImage = (FontIconTextView) requestedManagerRow.findViewById(R.id.list_image);

            if (requestedBy == null || TicketHelper.isNotPrintable(requestedBy.getFullName())) {
                requestedByDescription.setText(R.string.label_none_set);
                requestedByImage.setIcon(R.string.ic_question_circle);

            } else {
                requestedByDescription.setText(requestedBy.getFullName());

                if (requestedBy.getThumbnail() != null) {
                    requestedByImage.setIcon(requestedBy.getThumbnail());
                } else {
                    requestedByImage.setIcon(R.string.ic_user_circle);
                }
            }

            if (requestedBy != null && !TicketHelper.isNotPrintable(requestedBy.getFullName())) {
                String hyperlink = requestedBy.getLoginId();

                if (TextUtils.isEmpty(hyperlink)) {
                    hyperlink = requestedBy.getPersonId();
                }

                if (hyperlink != null) {
                    UserMentionSpan userMentionSpan = new UserMentionSpan(activity, hyperlink);
                    TicketTextHelper.applyClickableSpan(requestedByDescription, 0, requestedByDescription.getText().length(), userMentionSpan);

                    View requestedByActionListRow = requestedManagerRow.findViewById(R.id.person_action_list_row);
                    // The action row is hidden only when a hyperlink was found. Otherwise it keeps
                    // whatever visibility it already had.
                    requestedByActionListRow.setVisibility(View.INVISIBLE);
                }
            }

            managerSupportGroupRow.setVisibility(View.GONE);
        }

        // Problem, knownerror and release use the second row for the coordinator and the
        // coordinator group, then move that row to the top of parentLayout.
        if ("problem".equals(type) || "knownerror".equals(type) || "release".equals(type)) {
            Person coordinator = ticketItem.getCoordinator();

            managerGroupRow.setVisibility(View.VISIBLE);
            TextView coordiantorTitle = (TextView) requestedManagerRow.findViewById(R.id.title);
            if ("release".equals(type)) {
                coordiantorTitle.setText(R.string.release_coordinator);
            } else {
                coordiantorTitle.setText(R.string.problem_coordinator);
            }

            TextView coordinatorDescription = (TextView) requestedManagerRow.findViewById(R.id.description);
            FontIconTextView coordinatorImage = (FontIconTextView) requestedManagerRow.findViewById(R.id.list_image);

            if (coordinator == null || TicketHelper.isNotPrintable(coordinator.getFullName())) {
                coordinatorDescription.setText(R.string.label_none_set);
                coordinatorImage.setIcon(R.string.ic_question_circle);

            } else {
                coordinatorDescription.setText(coordinator.getFullName());

                if (coordinator.getThumbnail() != null) {
                    coordinatorImage.setIcon(coordinator.getThumbnail());
                } else {
                    coordinatorImage.setIcon(R.string.ic_user_circle);
                }
            }

            if (coordinator != null && !TicketHelper.isNotPrintable(coordinator.getFullName())) {
                String hyperlink = coordinator.getLoginId();

                if (TextUtils.isEmpty(hyperlink)) {
                    hyperlink = coordinator.getPersonId();
                }

                // As with the assignee, a coordinator without any id still gets a span with an
                // empty hyperlink.
                if (hyperlink == null) {
                    hyperlink = "";
                }

                UserMentionSpan userMentionSpan = new UserMentionSpan(activity, hyperlink);
                TicketTextHelper.applyClickableSpan(coordinatorDescription, 0, coordinatorDescription.getText().length(), userMentionSpan);

                View coordinatorActionListRow = requestedManagerRow.findViewById(R.id.person_action_list_row);

                // Release hides the coordinator's action row. Problem and knownerror attach
                // AssigneeEmailAltTwoClickListener.
                if ("release".equals(type)) {
                    coordinatorActionListRow.setVisibility(View.INVISIBLE);
                } else {
                    coordinatorActionListRow.setVisibility(View.VISIBLE);
                    coordinatorActionListRow.setOnClickListener(new AssigneeEmailAltTwoClickListener(this, coordinator));
                }
            }

            SupportGroup coordinatorSupportGroup = ticketItem.getCoordinatorGroup();

            TextView coordinatorSupportGroupTitle = (TextView) managerSupportGroupRow.findViewById(R.id.title);
            coordinatorSupportGroupTitle.setText(R.string.coordinator_group);

            TextView coordinatorSupportGroupDescription = (TextView) managerSupportGroupRow.findViewById(R.id.description);

            if (coordinatorSupportGroup != null) {
                coordinatorSupportGroupDescription.setText(coordinatorSupportGroup.getName());
            } else {
                coordinatorSupportGroupDescription.setText(R.string.label_none_set);
            }

            // don't display support group icon
            managerSupportGroupRow.findViewById(R.id.list_image).setVisibility(View.GONE);

            // Detaching both rows from parentLayout first lets the addView calls below place them
            // at fixed indexes.
            parentLayout.removeView(assigneeRow);
            parentLayout.removeView(managerRow);

            // Give the manager row a bottom margin before it moves to the top
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) managerRow.getLayoutParams();
            int doubleMargin = getResources().getDimensionPixelSize(R.dimen.double_margin);
            layoutParams.setMargins(0, 0, 0, doubleMargin);

            // These checks also detach a row whose parent is some other group, since addView
            // throws IllegalStateException for a view that already has a parent.
            if (managerRow.getParent() != null) {
                ((ViewGroup) managerRow.getParent()).removeView(managerRow);
            }
            if (assigneeRow.getParent() != null) {
                ((ViewGroup) assigneeRow.getParent()).removeView(assigneeRow);
            }

            // Put the manager row above the assignee row
            parentLayout.addView(managerRow, 0);
            // Index 1 places the assignee directly under the manager row. Calling setData again
            // removes and re-adds both rows, so the order stays the same.
            parentLayout.addView(assigneeRow, 1);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Accessors
    //-----------------------------------------------------------------------------------------------------------------

    public static Activity getActivity(AssigneeWidget assigneeWidget) {
        // May return null, because activity is set only when the widget was built with an Activity
        // context.
        return assigneeWidget.activity;
    }
}
