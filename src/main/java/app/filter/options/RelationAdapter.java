/*
 * Builds one list row for each Relation, picking an icon and colour by relation type, then filling
 * the heading, title, date, milestone, status slot and an assignee-style slot from the related
 * object. Each visibility is set on every bind because rows are recycled through convertView. The
 * outage, asset, activity, release and dlp types each change which fields appear and with which
 * labels, and status and type labels are resolved through MetadataRepository. The close icon
 * depends on ticketTypes and the relationship type, and both the close and row clicks go to
 * itemListener.
 */
package app.filter.options;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.util.DateUtil;

import app.text.UiHelpers;
import app.util2.MetadataRepository;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class RelationAdapter extends BaseItemBuilder<Relation> {

    /**
     * Fixed patterns in the default locale: dateTimeFormat is used for outage schedules,
     * dateFormat for activity date ranges.
     */
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat dateFormat;
    public List<TicketType> ticketTypes;

    /**
     * ticketTypes holds the relation types whose rows get a close icon; Arrays.asList requires a
     * non-null array.
     */
    public RelationAdapter(Context context, List<Relation> items, TicketType types[], SelectionListener<Relation> listener) {
        super(context, items, 0);
        dateTimeFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
        dateFormat = new SimpleDateFormat("MMM d, yyyy");
        this.ticketTypes = Arrays.asList(types);
        this.itemListener = listener;
    }

    @Override
    public View getView(int index, View convertView) {
        Relation relation = items.get(index);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_related, null);
        }

        FontIconTextView type = (FontIconTextView) view.findViewById(R.id.type);
        TextView id = (TextView) view.findViewById(R.id.id);
        TextView status = (TextView) view.findViewById(R.id.status);
        TextView date = (TextView) view.findViewById(R.id.item_date);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView assignedTo = (TextView) view.findViewById(R.id.assigned_to);
        LinearLayout statusContainer = (LinearLayout) view.findViewById(R.id.status_container);
        LinearLayout assignedContanier = (LinearLayout) view.findViewById(R.id.assigned_to_container);
        LinearLayout milestoneContainer = (LinearLayout) view.findViewById(R.id.milestone_container);
        TextView milestone = (TextView) view.findViewById(R.id.milestone_value);

        // A null relation returns the row unbound, so a recycled view keeps the previous row's
        // content.
        if (relation == null) return view;
        type.setVisibility(View.VISIBLE);
        String relType = relation.getType();
        // With no type, only the generic file icon is set; the icon colour and status colour are
        // left as they were.
        if (relType == null) {
            type.setText(context.getText(R.string.ic_file_o));
        } else {
            switch (relType) {
                case "outage": {
                    // The status is resolved to its label, or its raw name, before it is compared
                    // with the raw SCHEDULED and RESTORED values, so the comparison only succeeds
                    // when that resolved text equals the raw value.
                    String statusRaw = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(relType).getStatuses(), relation.getRealObject().getStatus().getValue());
                    boolean isActiveFlag = !TicketStatus.SCHEDULED.getRaw().equals(statusRaw) &&
                            !TicketStatus.RESTORED.getRaw().equals(statusRaw);
                    // Any outage status other than scheduled or restored counts as active and gets
                    // a red flag with red status text.
                    if (isActiveFlag) {
                        type.setText(context.getText(R.string.ic_flag));
                        type.setIconColorResId(R.color.red_regular);
                        UiHelpers.setTextColorFromResource(context, R.color.red_regular, status);
                    } else {
                        // A restored outage uses INVISIBLE, which keeps the icon's space so row
                        // layout does not shift, while a scheduled one shows a green calendar.
                        if (TicketStatus.RESTORED.getRaw().equals(statusRaw)) {
                            type.setVisibility(View.INVISIBLE);
                        } else {
                            type.setVisibility(View.VISIBLE);
                        }
                        type.setText(context.getText(R.string.ic_calendar));
                        type.setIconColorResId(R.color.green_regular);
                        UiHelpers.setTextColorFromResource(context, R.color.green_regular, status);
                    }
                    break;
                }
                case "asset":
                    // Asset rows only change the icon text; icon colour and status text colour
                    // keep whatever a recycled row last had.
                    if (relation.getRelationshipType() == RelationshipType.POI) {
                        type.setText(context.getString(R.string.ic_cube_users_o));
                    } else {
                        type.setText(context.getText(TicketType.iconResId(relType, relation.getRealObject())));
                    }
                    break;
                default:
                    // Every other type takes its icon from TicketType.iconResId, with the neutral
                    // mine_shaft colour on both the icon and the status text.
                    int iconResId = TicketType.iconResId(relType, relation.getRealObject());
                    type.setText(context.getText(iconResId));
                    type.setIconColorResId(R.color.mine_shaft);
                    UiHelpers.setTextColorFromResource(context, R.color.mine_shaft, status);
            }
        }


        String type2 = relation.getType();
        TextView statusDate = (TextView) view.findViewById(R.id.item_outage_date);
        // Outage rows show the schedule uppercased. Start and end give "start-end", only a start
        // leaves a trailing "-", only an end gives just the end, and neither still shows an empty,
        // visible line.
        if ("outage".equals(type2)) {
            GregorianCalendar startDate = relation.getRealObject().getScheduledStartDate();
            GregorianCalendar endDate = relation.getRealObject().getScheduledEndDate();
            StringBuilder scheduleLabel = new StringBuilder();
            if (startDate != null) {
                scheduleLabel.append(dateTimeFormat.format(startDate.getTime()))
                        .append("-");
            }
            if (endDate != null) {
                scheduleLabel.append(dateTimeFormat.format(endDate.getTime()));
            }
            statusDate.setText(scheduleLabel.toString().toUpperCase());
            statusDate.setVisibility(View.VISIBLE);
        } else statusDate.setVisibility(View.GONE);

        // The heading starts as the display id and is replaced based on the ordinal of
        // TicketType.fromRaw(type3); ordinals not listed keep the display id.
        String heading = relation.getDisplayId();
        String type3 = relation.getType();
        if (type3 != null) {
            String subType = null;
            RealObject object = relation.getRealObject();
            if (object != null) {
                subType = object.getType();
            }
            switch (TicketType.fromRaw(type3).ordinal()) {
                // Heading becomes the outage types label for the subtype, or null when the subtype
                // is empty, which then hides the heading view.
                case 12:
                    if (!TextUtils.isEmpty(subType)) {
                        heading = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(
                                "outage").getTypes(), subType);
                    } else {
                        heading = null;
                    }
                    break;
                // Heading becomes the asset_type string, a space and the asset-type label for the
                // subtype from this type's metadata, or null when the subtype is empty.
                case 0:
                    if (!TextUtils.isEmpty(subType)) {
                        String label = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(type3).getAssetTypes(), subType);
                        heading = context.getString(R.string.asset_type) + " " + label;
                    } else {
                        heading = null;
                    }
                    break;
                // A fixed header string from the application resources, whatever the subtype.
                case 15:
                    heading = MyITSMApplication.instance.getString(R.string.dlp_event_header);
                    break;
            }
        }

        TextView assetType = (TextView) view.findViewById(R.id.asset_type);
        TextView crowdsourcedLabel = view.findViewById(R.id.asset_crowdsourced_label);
        // Asset rows put the heading in the asset_type view and always hide the id view; every
        // other type puts it in the id view and hides the asset views.
        if ("asset".equals(relType)) {
            id.setVisibility(View.GONE);
            crowdsourcedLabel.setVisibility(View.VISIBLE);
            // The crowdsourced label ends up visible only for POI relationships, overriding the
            // VISIBLE set just above.
            if (relation.getRelationshipType() == RelationshipType.POI) {
                crowdsourcedLabel.setVisibility(View.VISIBLE);
            } else {
                crowdsourcedLabel.setVisibility(View.GONE);
            }
            if (heading != null) {
                assetType.setText(heading);
                assetType.setVisibility(View.VISIBLE);
            } else {
                assetType.setVisibility(View.GONE);
            }
        } else {
            assetType.setVisibility(View.GONE);
            crowdsourcedLabel.setVisibility(View.GONE);
            if (heading != null) {
                id.setText(heading);
                id.setVisibility(View.VISIBLE);
            } else {
                id.setVisibility(View.GONE);
            }
        }

        String titleText = null;
        RealObject realObject = relation.getRealObject();
        // Asset rows use only the object's name, with no fallback. Other types prefer the object's
        // title and fall back to the relation description, and a null result hides the title.
        if ("asset".equals(relType)) {
            titleText = realObject == null ? null : realObject.getName();
        } else {
            titleText = realObject != null ? realObject.getTitle() : null;
            if (titleText == null) {
                titleText = relation.getDesc();
            }
        }

        if (titleText != null) {
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        RealObject object = relation.getRealObject();
        // Activity rows show the scheduled range in dateFormat joined by " - ". Other rows with a
        // modified date show "Updated" plus DateUtil.formatDateOrRelative of that date, and the
        // rest hide the date.
        if ("activity".equals(relType) && object != null) {
            GregorianCalendar startDate = object.getScheduledStartDate();
            GregorianCalendar endDate = object.getScheduledEndDate();
            StringBuilder scheduleLabel = new StringBuilder();
            if (startDate != null) {
                scheduleLabel.append(dateFormat.format(startDate.getTime()))
                        .append(" - ");
            }
            if (endDate != null) {
                scheduleLabel.append(dateFormat.format(endDate.getTime()));
            }
            date.setText(scheduleLabel.toString());
            date.setVisibility(View.VISIBLE);
        } else if (object != null && object.getModifiedDate() != null) {
            date.setVisibility(View.VISIBLE);
            date.setText(context.getString(R.string.updated) + " " + DateUtil.formatDateOrRelative(object.getModifiedDate()));
        } else date.setVisibility(View.GONE);

        TextView statusLabel = (TextView) view.findViewById(R.id.status_label);
        // Release rows always show the milestone container; an empty milestone sets "" so a
        // recycled row does not keep an old value.
        if ("release".equals(relType) && object != null) {
            milestoneContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(object.getMilestone())) {
                milestone.setText(object.getMilestone());
            } else {
                milestone.setText("");
            }

        } else milestoneContainer.setVisibility(View.GONE);

        Status ticketStatus = object != null ? object.getStatus() : null;
        // dlp rows put the company name in the status slot under a company label; others show the
        // status under a status label only when the value is non-empty.
        if ("dlp".equals(relType) && object != null && object.getCompany() != null) {
            statusContainer.setVisibility(View.VISIBLE);
            status.setText(object.getCompany().getName());
            statusLabel.setText(R.string.label_company_colon);

        } else if (object != null && ticketStatus != null && ticketStatus.getValue() != null && ticketStatus.getValue().length() > 0) {
            statusContainer.setVisibility(View.VISIBLE);
            // The status value is shown as its metadata label for relType, or as the raw value
            // when no label exists, under the status label.
            status.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(relType).getStatuses(), ticketStatus.getValue()));
            statusLabel.setText(R.string.status_colon);
        } else statusContainer.setVisibility(View.GONE);

        TextView assignLabel = (TextView) view.findViewById(R.id.assign_to_label);
        // First match wins: a dlp trigger, then an outage's affected asset name, then a release
        // coordinator, then the assignee. Each case sets its own label.
        if ("dlp".equals(relType) && object != null && object.getTriggeredBy() != null) {
            assignedContanier.setVisibility(View.VISIBLE);
            assignLabel.setText(R.string.triggered_by_colon);
            assignedTo.setText(object.getTriggeredBy());

        } else if ("outage".equals(relType) && object != null && object.getAffectedAsset() != null && object.getAffectedAsset().getName() != null) {
            assignedContanier.setVisibility(View.VISIBLE);
            assignLabel.setText(R.string.ci_id_label);
            assignedTo.setText(object.getAffectedAsset().getName());

        } else if ("release".equals(relType) && object != null && object.getCoordinator() != null && !TextUtils.isEmpty(object.getCoordinator().getFullName())) {
            assignedContanier.setVisibility(View.VISIBLE);
            assignedTo.setText(object.getCoordinator().getFullName());
            assignLabel.setText(R.string.release_coordinator);

        } else if (object != null && object.getAssignee() != null && object.getAssignee().getFullName() != null && object.getAssignee().getFullName().length() > 0) {
            assignedContanier.setVisibility(View.VISIBLE);
            assignedTo.setText(object.getAssignee().getFullName());
            assignLabel.setText(R.string.assigned_to_colon);

        } else {
            // The label is reset to the assigned-to text even while hidden, so a recycled row
            // starts from the default label.
            assignedContanier.setVisibility(View.GONE);
            assignLabel.setText(R.string.assigned_to_colon);
        }

        // The close icon appears only when this relation's type is among ticketTypes. For example,
        // types {ASSET} show it on asset rows and nowhere else.
        boolean showCloseIcon = ticketTypes.contains(TicketType.fromRaw(relType));
        TextView close = (TextView) view.findViewById(R.id.close);
        close.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);

        // Hide close icon for POI.
        if (relation.getRelationshipType() == RelationshipType.POI) {
            // POI relationships never show the close icon, even when their type is in ticketTypes.
            close.setVisibility(View.GONE);
        }

        // The close listener is attached only when the icon may show, and it reports the relation
        // as unchecked through onItemCheck(relation, false).
        if (showCloseIcon) {
            close.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemCheck(relation, false);
                }
            });
        }

        // The row click reads itemListener when tapped, so a listener set after binding still
        // receives it, and a null listener ignores the tap.
        view.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(relation);
            }
        });

        return view;
    }
}
