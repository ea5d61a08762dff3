/*
 * Binds a Ticket to a search-result row, reusing the given view or inflating one. The type icon
 * comes from the type, and templates named "Decision Tree" get a lightbulb glyph instead. A
 * caption with the id and a coloured priority appears only for ticket types that have a display
 * id. The row also shows the title, a description (the company name for people), a target date for
 * releases, and status and version for knowledge articles. Each optional view gets its visibility
 * set on every path, so a reused row never keeps the previous ticket's state.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AdditionalInformation;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;

import app.util2.MetadataRepository;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Binds Ticket models to search list item views.
 */
public class TicketItemView {

    /**
     * Pattern: short month, day, four-digit year, then 12-hour time with an AM/PM marker; used
     * only for the release target date.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");

    /**
     * Fills a search list item view with the data of a ticket.
     *
     * @param context activity context
     * @param ticket  the current ticket
     * @param view    view to bind, or null to inflate a new one
     * @return view
     */
    public View bindTicketView(Context context, Ticket ticket, View view) {
        //Data validation
        if (context == null) {
            // The context is needed for inflation and every string and colour lookup, so it is
            // checked before anything else.
            throw new IllegalArgumentException("context is null ");
        }

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search, null);
        }

        final AdditionalInformation info = ticket.getAdditionalInformation();
        String type = ticket.getType();

        TextView typeView = (TextView) view.findViewById(R.id.type);
        // The icon is a glyph string resource chosen from the type and additional information.
        typeView.setText(context.getString(TicketType.iconResId(type, info)));

        if ("Decision Tree".equalsIgnoreCase(ticket.getTemplateName())) {
            typeView.setText(R.string.ic_lightbulb_uml);
        }

        LinearLayout captionLayout = (LinearLayout) view.findViewById(R.id.caption);
        TextView priorityView = (TextView) view.findViewById(R.id.priority);
        TextView id = (TextView) view.findViewById(R.id.id);

        // The caption is hidden when MetadataRepository does not treat the type as a ticket type
        // or when the display id is null or empty.
        if (!MetadataRepository.isTicketType(type) || ticket.getDisplayId() == null || ticket.getDisplayId().length() <= 0) {
            captionLayout.setVisibility(View.GONE);
        } else {
            // Assets with a known asset type show that instead of the id; otherwise they fall
            // through to the plain display id.
            if ("asset".equalsIgnoreCase(type) && info != null && info.getAssetType() != null) {
                captionLayout.setVisibility(View.VISIBLE);
                id.setText(info.getAssetType());
            } else if ("sberequest".equalsIgnoreCase(type)) {
                captionLayout.setVisibility(View.VISIBLE);
                id.setText(context.getString(R.string.sb_request_id_prefix, ticket.getDisplayId()));
            } else {
                captionLayout.setVisibility(View.VISIBLE);
                id.setText(ticket.getDisplayId());
            }

            String priority = ticket.getPriority();
            // The ticket's own priority wins; the additional-information priority is only a
            // fallback.
            if (priority == null && ticket.getAdditionalInformation() != null) {
                priority = ticket.getAdditionalInformation().getPriority();
            }

            if (priority == null) {
                priorityView.setText("");
            } else {
                // The label comes from the type's priority metadata. The colour is picked by
                // matching the raw priority case-insensitively against localized strings: high or
                // critical gives red, low green, medium yellow, and anything else gray.
                String priorityLabel = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(ticket.getType()).getPriorities(), priority);
                int sourceColor;
                if (priority.equalsIgnoreCase(context.getString(R.string.ticket_priority_high)) || priority.equalsIgnoreCase(context.getString(R.string.ticket_priority_critical))) {
                    sourceColor = R.color.red_regular;
                } else if (priority.equalsIgnoreCase(context.getString(R.string.ticket_priority_low))) {
                    sourceColor = R.color.green_regular;
                } else if (priority.equalsIgnoreCase(context.getString(R.string.ticket_priority_medium))) {
                    sourceColor = R.color.yellow_regular;
                } else {
                    sourceColor = R.color.dove_gray;
                    // Only the unmatched branch replaces a missing label with an empty string.
                    if (priorityLabel == null) {
                        priorityLabel = "";
                    }
                }

                priorityView.setText(priorityLabel);
                priorityView.setTextColor(context.getResources().getColor(sourceColor));
            }
        }

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(ticket.getTitle());

        TextView description = (TextView) view.findViewById(R.id.description);
        // People show their company name, or no description at all; every other type shows the
        // ticket description.
        boolean hasDescription = true;
        description.setVisibility(View.VISIBLE);
        if ("person".equalsIgnoreCase(type)) {
            boolean hasCompanyName = info != null &&
                    info.getCompany() != null &&
                    info.getCompany().getName() != null &&
                    info.getCompany().getName().length() > 0;
            if (hasCompanyName) {
                description.setText(info.getCompany().getName());
            } else {
                hasDescription = false;
            }
        } else {
            description.setText(ticket.getDesc());
        }

        if (!hasDescription) {
            description.setVisibility(View.GONE);
        }

        TextView targetDateView = (TextView) view.findViewById(R.id.targetDate);

        // This check uses equals, so only the exact lowercase "release" qualifies, and additional
        // information must be present.
        if ("release".equals(type) && info != null) {
            targetDateView.setVisibility(View.VISIBLE);
            GregorianCalendar targetDate = info.getTargetDate();
            String defaultLabel = context.getString(R.string.label_none_set);
            // A missing target date shows the "none set" label inside the same target-date
            // template.
            String value = targetDate != null ? dateFormat.format(targetDate.getTime()) : defaultLabel;
            targetDateView.setText(context.getString(R.string.target_date_with_value, value));
        } else {
            targetDateView.setVisibility(View.GONE);
        }

        TextView statusView = (TextView) view.findViewById(R.id.status);
        TextView versionView = (TextView) view.findViewById(R.id.version);

        // Knowledge articles show status and version separately, each only when present; all other
        // types hide both.
        if ("knowledge".equals(type)) {
            if (info != null && info.getStatus() != null) {
                statusView.setText(context.getString(R.string.ka_status,
                        MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(type).getStatuses(),
                                info.getStatus().getValue())));
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }

            if (info != null && info.getVersion() != null) {
                versionView.setText(context.getString(R.string.ka_version, info.getVersion()));
                versionView.setVisibility(View.VISIBLE);
            } else {
                versionView.setVisibility(View.GONE);
            }
        } else {
            statusView.setVisibility(View.GONE);
            versionView.setVisibility(View.GONE);
        }

        return view;
    }
}
