/*
 * Builds list rows and a section header for approval records on top of the shared base builder.
 * getView inflates a row or reuses a recycled one, keeping its child views in a holder stored as
 * the row's tag. It then fills the row from one ApprovalSummary: the person or group shown, an
 * alternate-approver line, comments, support group, a status glyph and a status caption. The name
 * fields and the caption go through bindText, which hides a view whose text is null or empty. The
 * constructor works on its own copy of the passed list and on the context exactly as passed.
 */
package app.filter.options;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.ApprovalSummary;
import com.zaldetra.myitsm.data.model.ApprovalSummary.ApprovalStatus;
import com.zaldetra.myitsm.data.model.Approver;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;

import java.util.ArrayList;
import java.util.List;

public class ApprovalItemBuilder extends BaseItemBuilder<ApprovalSummary> {

    /**
     * Passes a header count of 0 so the base would count items itself; the list must not be null,
     * because copying it with new ArrayList throws on null.
     */
    public ApprovalItemBuilder(Context context, final List<ApprovalSummary> approvers) {
        super(context, approvers, 0);

        // Overwrites the application context the base constructor stored with the context as
        // passed, so inflation and string lookups in this class use the caller's context.
        ApprovalItemBuilder.this.context = context;
        // Replaces the base's reference with a copy, so adding or removing entries in the caller's
        // list afterwards does not change the rows or getCount.
        items = new ArrayList<>(approvers);
    }

    @Override
    public View buildHeader(View headerView, String title, boolean isExpanded, boolean showViewAll) {
        // The base writes "title (count)" into the title view; the lines below overwrite it with
        // the bare title and let it wrap to two lines, so this header shows no count, while the
        // base's expand control stays as the base set it.
        headerView = super.buildHeader(headerView, title, isExpanded, showViewAll);
        final TextView tv = (TextView) headerView.findViewById(R.id.list_header_title);
        if (tv != null) {
            tv.setSingleLine(false);
            tv.setMaxLines(2);
            tv.setText(title);
        }

        return headerView;
    }

    @Override
    public View getView(int position, View convertView) {
        // Returns null instead of a row when there is no list or the position is out of range, the
        // same bounds getItem uses.
        if (items == null) {
            return null;
        }

        if (position < 0 || position >= items.size()) {
            return null;
        }

        ApprovalViewHolder holder;
        // A recycled view must be one this method inflated, since its tag is cast to
        // ApprovalViewHolder; a fresh row gets a holder so later binds skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approvers_list_item, null, false);
            holder = new ApprovalViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApprovalViewHolder) convertView.getTag();
        }

        final ApprovalSummary approvalSummary = getItem(position);
        Person approver;
        String staticMessage = null;
        // The customer image is hidden for every approval row.
        holder.customerImage.setVisibility(View.GONE);

        // Comments text is set only for a non-empty justification; otherwise it is cleared.
        if (approvalSummary.getJustification() != null && !approvalSummary.getJustification().isEmpty()) {
            holder.commentsText.setText(context.getString(R.string.comments, approvalSummary.getJustification()));
        } else {
            holder.commentsText.setText("");
        }
        // With an alternate approver, the alternate becomes the shown person and the extra line
        // lists the primary approver followed by each entry of getApprovers, each followed by ",
        // ". Example: approver Ann and approvers [Bo] build "Ann, Bo, ", which is then trimmed to
        // "Ann, Bo".
        if (approvalSummary.getAlternateApprover() != null) {
            approver = approvalSummary.getAlternateApprover();

            final StringBuilder builder = new StringBuilder();
            builder.append(approvalSummary.getApprover().getFullName());
            builder.append(", ");
            if (approvalSummary.getApprovers() != null)
                for (int i = 0; i < approvalSummary.getApprovers().size(); i++) {
                    builder.append(((Approver) approvalSummary.getApprovers().get(i)).getFullName());
                    builder.append(", ");
                }
            // Removes the last two characters, which are always the final ", " because at least
            // one name and separator were appended above.
            builder.delete(builder.length() - 2, builder.length());
            holder.alternateName.setVisibility(View.VISIBLE);
            bindText(context.getString(R.string.alternate_approver_label, builder.toString()), holder.alternateName);
        } else {
            approver = approvalSummary.getApprover();
            holder.alternateName.setVisibility(View.GONE);
        }

        // A shown person fills name, organization and job title; the call and comment actions are
        // hidden here and in the group branch.
        if (approver != null) {
            bindText(approver.getFullName(), holder.customerName);
            bindText(approver.getOrganization(), holder.organization);
            holder.jobTitle.setVisibility(View.VISIBLE);
            bindText(approver.getJobTitle(), holder.jobTitle);
            holder.callActionIcon.setVisibility(View.GONE);
            holder.commentActionIcon.setVisibility(View.GONE);
        } else {
            // Without a person, only a pending approval with an approver group shows the group
            // name and its company name; for other statuses these fields are not written here.
            if (approvalSummary.getStatusParsed() == ApprovalStatus.PENDING && approvalSummary.getApproverGroup() != null) {
                final SupportGroup group = approvalSummary.getApproverGroup();
                bindText(group.getName(), holder.customerName);
                bindText(group.getCompany().getName(), holder.organization);
                holder.jobTitle.setVisibility(View.GONE);
                holder.callActionIcon.setVisibility(View.GONE);
                holder.commentActionIcon.setVisibility(View.GONE);
            }
        }

        // The approve-time view is hidden unless the status is APPROVED and a person is shown.
        if (approvalSummary.getStatusParsed() != ApprovalStatus.APPROVED || approver == null) {
            holder.approveTime.setVisibility(View.GONE);
        }
        // The support group line appears only when the group exists and has a non-empty name.
        if (approvalSummary.getApproverGroup() != null && !TextUtils.isEmpty(approvalSummary.getApproverGroup().getName())) {
            holder.supportGroup.setVisibility(View.VISIBLE);
            holder.supportGroup.setText(approvalSummary.getApproverGroup().getName());
        } else {
            holder.supportGroup.setVisibility(View.GONE);
        }

        // Each status maps to a glyph string resource drawn by the FontIconTextView; a status
        // outside the listed cases leaves the value 0.
        int statusIcon = 0;
        switch (approvalSummary.getStatusParsed()) {
            case PENDING:
                statusIcon = R.string.ic_clock_o;
                break;
            case APPROVED:
                statusIcon = R.string.ic_check_shield;
                break;
            case REJECTED:
                statusIcon = R.string.ic_cross_square;
                break;
            case HOLD:
                statusIcon = R.string.ic_sandglass;
                break;
            case MORE_INFORMATION:
                statusIcon = R.string.ic_question_circle;
                break;
            case CANCELLED:
                statusIcon = R.string.ic_circle_slash_o;
                break;
            case ERROR:
                statusIcon = R.string.ic_exclamation_triangle;
                break;
            case CLOSED:
                statusIcon = R.string.ic_cross_bookmark;
                break;
            default:
                break;
        }
        holder.statusIcon.setText(statusIcon);

        // Caption choice: a null status gives an empty caption, which bindText hides; PENDING
        // picks a message by sub type compared case-insensitively, so "GroupMember" selects the
        // group message and a null or unknown sub type the generic one; any other status uses its
        // own title string.
        if (approvalSummary.getStatusParsed() == null) {
            staticMessage = "";
        } else if (approvalSummary.getStatusParsed().equals(ApprovalStatus.PENDING)) {
            if (approvalSummary.getSubType() == null) {
                staticMessage = context.getResources().getString(R.string.awaiting_approval);
            } else if (approvalSummary.getSubType().equalsIgnoreCase("groupmember")) {
                staticMessage = context.getResources().getString(R.string.awaiting_group_approval);
            } else if (approvalSummary.getSubType().equalsIgnoreCase("individual")) {
                staticMessage = context.getResources().getString(R.string.awaiting_ind_approval);
            } else {
                staticMessage = context.getResources().getString(R.string.awaiting_approval);
            }
        } else {
            int statusTitle;
            switch (approvalSummary.getStatusParsed()) {
                case PENDING:
                    statusTitle = R.string.ticket_status_Pending;
                    staticMessage = context.getString(statusTitle);
                    break;
                case APPROVED:
                    statusTitle = R.string.approved;
                    staticMessage = context.getString(statusTitle);
                    break;
                case REJECTED:
                    statusTitle = R.string.ticket_status_Rejected;
                    staticMessage = context.getString(statusTitle);
                    break;
                case HOLD:
                    statusTitle = R.string.label_hold;
                    staticMessage = context.getString(statusTitle);
                    break;
                case MORE_INFORMATION:
                    statusTitle = R.string.approval_more_info;
                    staticMessage = context.getString(statusTitle);
                    break;
                case CANCELLED:
                    statusTitle = R.string.ticket_status_Cancelled;
                    staticMessage = context.getString(statusTitle);
                    break;
                case ERROR:
                    statusTitle = R.string.error_status_value;
                    staticMessage = context.getString(statusTitle);
                    break;
                case CLOSED:
                    statusTitle = R.string.closed;
                    staticMessage = context.getString(statusTitle);
                    break;
                default:
                    break;
            }
        }

        bindText(staticMessage, holder.statusLabel);

        return convertView;
    }

    /**
     * Hides the view for null or empty text; otherwise sets the text without touching visibility.
     */
    public final void bindText(String text, TextView textView) {
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * No null check is needed here: the constructor always assigns a non-null copy to items.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Holds the row's child views, found once at inflation and reused each time the row is
     * recycled.
     */
    private static class ApprovalViewHolder {
        public ImageView customerImage;
        public TextView customerName;
        public TextView alternateName;
        public TextView organization;
        public TextView jobTitle;
        public TextView supportGroup;
        public TextView commentsText;
        public TextView statusLabel;
        public FontIconTextView statusIcon;

        public TextView approveTime;

        public View callActionIcon;
        public View commentActionIcon;


        public ApprovalViewHolder(View view) {
            customerImage = (ImageView) view.findViewById(R.id.customer_image);
            customerName = (TextView) view.findViewById(R.id.customer_name);
            alternateName = (TextView) view.findViewById(R.id.customer_name_alternate);
            organization = (TextView) view.findViewById(R.id.customer_organization);
            jobTitle = (TextView) view.findViewById(R.id.customer_job_title);
            supportGroup = (TextView) view.findViewById(R.id.customer_support_group);
            commentsText = (TextView) view.findViewById(R.id.comments_text);
            approveTime = (TextView) view.findViewById(R.id.approve_time);

            callActionIcon = view.findViewById(R.id.call_action_icon);
            commentActionIcon = view.findViewById(R.id.comment_action_icon);

            statusIcon = (FontIconTextView) view.findViewById(R.id.status_icon);
            statusLabel = (TextView) view.findViewById(R.id.status_label);
        }
    }
}
