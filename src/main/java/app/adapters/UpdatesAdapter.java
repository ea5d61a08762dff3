/*
 * Renders update-feed items as list rows: comments, system events, outages and broadcasts. getView
 * fills the common parts first: icon, time, urgent stripe, and title and display id from the
 * related object. It then branches on the item type to fill the third row, the note text, the date
 * labels and the dismiss icon. Last, it binds the attachment grid and its expand toggle. Several
 * views are reset before each bind because row views are recycled. Dismiss and attachment clicks
 * cast this adapter to UpdatePanelAdapter to reach its fragment.
 */
package app.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.Event;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.Note;
import com.zaldetra.myitsm.data.model.response.RelatedObject;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import app.text.UiHelpers;
import app.ui.listeners.UpdatePanelAdapter;
import app.ui.mention.spans.UserMentionSpan;
import app.ui.mention.text.MentionSpannableBuilder;
import app.util.SmartItUtils;
import app.util2.DateFormatUtils;
import app.util2.DateRangeViewHolder;
import app.util2.FileUtils;
import app.util2.SerializationUtils;
import app.util2.TicketHelper;
import app.util2.TouchListeners;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class UpdatesAdapter extends ArrayAdapter<FollowingItem> {

    public static final String logTag = UpdatesAdapter.class.getName();

    /**
     * This formatter is static, so every instance shares it, and each constructor call reapplies
     * the AM/PM strings to it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");

    /**
     * Used to count description lines in SYSTEM rows. It falls back to a newline when the system
     * property is absent.
     */
    public String lineSeparator;

    public final Activity activity;
    public final Resources resources;

    public UpdatesAdapter(Activity context, List<FollowingItem> items) {
        // A layout resource of 0 is passed because getView inflates its own layout.
        super(context, 0, items);

        activity = context;
        DateFormatUtils.applyAmPmStrings(dateFormat);
        resources = context.getResources();

        lineSeparator = System.getProperty("line.separator");

        if (lineSeparator == null) {
            lineSeparator = "\n";
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UpdateViewHolder holder;
        View view;

        // A new row stores its holder as the view tag, and a recycled row reads that holder back
        // from the tag.
        if (convertView == null) {
            view = UiHelpers.inflateAdapterLayout(this, R.layout.item_update_panel, parent, false);
            holder = new UpdateViewHolder(view);

            view.setTag(holder);
        } else {
            view = convertView;

            holder = (UpdateViewHolder) view.getTag();
        }

        final FollowingItem item = getItem(position);

        // A null item hides the row but still returns the view, so the list has a view for that
        // position.
        if (item == null) {
            view.setVisibility(View.GONE);
            return view;
        }

        // Needed because a recycled view may have been hidden earlier for a null item.
        view.setVisibility(View.VISIBLE);

        item.assignThumbnailTo(holder.icon);

        holder.timeText.setText(item.getRelativeCreateDate());

        // Show or hide red stripe depending on urgent flag
        holder.redStripe.setVisibility(item.isUrgent() ? View.VISIBLE : View.GONE);

        // Undoes the truncation and the show-more toggle that an earlier SYSTEM row may have left
        // on a recycled view. Only the SYSTEM case sets them again.
        holder.showMoreText.setVisibility(View.GONE);
        holder.secondRowText.setMaxLines(Integer.MAX_VALUE);
        holder.secondRowText.setEllipsize(null);

        // Main string and secondary row.
        String secondRow = null;
        // An asset related object shows its title but no display id.
        boolean isAssetRelatedObject = false;

        RelatedObject relatedObject = item.getRelatedObject();

        if (relatedObject != null) {
            holder.mainText.setText(relatedObject.getTitle());
            TicketType type = relatedObject.getType();
            isAssetRelatedObject = (type == TicketType.ASSET);

            if (!isAssetRelatedObject) {
                secondRow = relatedObject.getDisplayId();
            }

        } else {
            holder.mainText.setText("");
        }

        // Teal is restored on each bind because the SYSTEM case changes this color.
        holder.mainText.setTextColor(resources.getColor(R.color.teal_regular));

        // Shown only when TicketHelper.isNotPrintable returns false for the display id. secondRow
        // stays null for assets and for items without a related object.
        if (!TicketHelper.isNotPrintable(secondRow)) {
            holder.secondRowText.setText(secondRow);
            holder.secondRowText.setVisibility(View.VISIBLE);
        } else {
            holder.secondRowText.setVisibility(View.GONE);
        }

        Person author = null;
        Note note = null;
        Event event = null;

        // Each branch sets the third row, the note text, the date labels and the dismiss icon, so
        // a recycled row keeps none of these from its previous item.
        switch (item.getType()) {
            case COMMENT:
                author = item.getAuthor();
                note = item.getNote();
                event = item.getEvent();

                // Email work notes always use the event label, even when an author is present.
                if (event != null && event.getEventType() == EventType.EMAIL_WORKNOTE) {
                    // EMAIL_WORKNOTE Event
                    holder.thirdRowText.setVisibility(View.VISIBLE);

                    holder.thirdRowText.setText(item.getEventLabelSpannableString(activity));
                } else if (author != null) {
                    holder.thirdRowText.setVisibility(View.VISIBLE);

                    SpannableStringBuilder span = new SpannableStringBuilder();

                    // Label order is: event template first, then vendor-share text, then
                    // system-generated text, then the named-author text. If none applies, the row
                    // shows an empty span.
                    if (event != null && event.getLabelTemplate() != null) {
                        span = item.getEventLabelSpannableString(activity);
                    } else if (note != null && note.isShareWithVendor() && note.getBrokerVendorName() != null) {
                        String name = author.getFullName();

                        span.append(name)
                                .append(resources.getString(R.string.share_notes_with_vendor, note.getBrokerVendorName()));

                        // The mention span covers characters 0 to name.length() because the name
                        // is appended first.
                        span.setSpan(new UserMentionSpan(activity, author.getLoginId()), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!TicketHelper.isNotPrintable(note.getVendorTicketId())) {
                            span.append("\n\n").append(note.getVendorTicketId());
                        }

                        // toString yields plain text, so the result carries only the spans
                        // MentionSpannableBuilder builds from that text.
                        span = new MentionSpannableBuilder(activity, span.toString());
                    } else if (item.isSystemGenerated()) {
                        span.append(resources.getString(R.string.system_generated_comment));
                    } else if (author.getFullName() != null && author.getLoginId() != null && !item.isSystemGenerated()) {
                        String name = author.getFullName();

                        span.append(resources.getString(R.string.dashboard_updates_comment, name));
                        // The mention span is placed over the first name.length() characters of
                        // the formatted string.
                        span.setSpan(new UserMentionSpan(activity, author.getLoginId()), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    holder.thirdRowText.setText(span);

                } else {
                    holder.thirdRowText.setVisibility(View.GONE);
                }

                // Show notes if applicable
                if (note != null && note.getMessage() != null) {
                    holder.expandableText.setVisibility(View.VISIBLE);

                    holder.expandableText.setText(new MentionSpannableBuilder(activity, note.getMessage()));
                } else {
                    holder.expandableText.setVisibility(View.GONE);
                }

                holder.labelHelper.hideDates();

                // Add dismiss method for "knowledgeFlag" events
                if (event != null && event.getEventType() == EventType.KNOWLEDGE_FLAGGED && item.getPriority() > 0) {
                    // In comment rows, only knowledge-flagged events with a positive priority get
                    // a dismiss action.
                    holder.dismissIcon.setVisibility(View.VISIBLE);
                    // The lambda captures the item bound now. The next bind that shows the icon
                    // replaces this listener.
                    holder.dismissIcon.setOnClickListener(v -> UpdatePanelFragment.dismissItem(((UpdatePanelAdapter) this).updatePanelFragment, item));
                } else {
                    holder.dismissIcon.setVisibility(View.GONE);
                }

                break;

            case SYSTEM:
                // A SYSTEM item must carry an event with a non-null description, since both are
                // used below without a check.
                event = item.getEvent();

                // Reset color
                holder.mainText.setTextColor(resources.getColor(R.color.black_dark_transparent));

                holder.mainText.setText(event.getSummary());
                holder.secondRowText.setText(event.getDescription());
                holder.secondRowText.setVisibility(View.VISIBLE);
                // The collapsed state shows three lines.
                holder.secondRowText.setMaxLines(3);

                // If three rows are not enough to display the text
                // then we will display "Show more" text view
                if (event.getDescription().split(lineSeparator).length > 3) {
                    // This counts separator-delimited lines, not wrapped lines. Text with four
                    // lines separated by newlines gets the toggle, while one long paragraph that
                    // wraps past three lines gets none.
                    holder.secondRowText.setEllipsize(TextUtils.TruncateAt.END);
                    holder.showMoreText.setVisibility(View.VISIBLE);
                    holder.showMoreText.setText(R.string.show_more);

                    // Save current view holder instance
                    UpdateViewHolder holderInstance = holder;
                    // The toggle reads its own text to decide its state, so the expanded flag
                    // lives only in the view, and each bind starts the row collapsed again.
                    holder.showMoreText.setOnClickListener(v -> {
                        if (holderInstance.showMoreText.getText().equals(activity.getString(R.string.show_more))) {
                            holderInstance.secondRowText.setMaxLines(Integer.MAX_VALUE);
                            holderInstance.secondRowText.setEllipsize(null);
                            holderInstance.showMoreText.setText(R.string.show_less);
                            holderInstance.root.requestFocus();
                        } else {
                            holderInstance.secondRowText.setMaxLines(3);
                            holderInstance.secondRowText.setEllipsize(TextUtils.TruncateAt.END);
                            holderInstance.showMoreText.setText(R.string.show_more);
                        }
                    });
                } else {
                    holder.showMoreText.setVisibility(View.GONE);
                }

                holder.thirdRowText.setVisibility(View.GONE);
                holder.expandableText.setVisibility(View.GONE);

                // Unlike comment and broadcast rows, system and outage rows show the event's date
                // range.
                holder.labelHelper.bindDates(event);

                // Add dismiss method for prioritized items
                if (item.getPriority() > 0) {
                    holder.dismissIcon.setVisibility(View.VISIBLE);
                    holder.dismissIcon.setOnClickListener(v -> UpdatePanelFragment.dismissItem(((UpdatePanelAdapter) this).updatePanelFragment, item));
                } else {
                    holder.dismissIcon.setVisibility(View.GONE);
                }
                break;

            case OUTAGE:
                // An OUTAGE item must carry both an event and a related object, since both are
                // used below without a check.
                event = item.getEvent();

                RelatedObject relatedObjectItem = item.getRelatedObject();

                holder.secondRowText.setTextColor(resources.getColor(R.color.black_dark_transparent));

                holder.mainText.setText(relatedObjectItem.getTitle());
                holder.secondRowText.setText(event.getTitle());
                holder.secondRowText.setVisibility(View.VISIBLE);

                // setTextAppearance(int) is available from API 23, and older versions use the
                // overload that takes a context. Only the newer path also forces bold.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.mainText.setTextAppearance(R.style.MediumCyan14TextView);
                    holder.mainText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    //noinspection deprecation
                    holder.mainText.setTextAppearance(getContext(), R.style.MediumCyan14TextView);
                }

                // CMS Event
                holder.thirdRowText.setVisibility(View.VISIBLE);
                holder.thirdRowText.setText(item.getEventLabelSpannableString(activity));

                holder.expandableText.setVisibility(View.GONE);

                holder.labelHelper.bindDates(event);

                if (item.getPriority() > 0) {
                    holder.dismissIcon.setVisibility(View.VISIBLE);
                    holder.dismissIcon.setOnClickListener(v -> UpdatePanelFragment.dismissItem(((UpdatePanelAdapter) this).updatePanelFragment, item));
                } else {
                    holder.dismissIcon.setVisibility(View.GONE);
                }
                break;

            case BROADCAST:
                event = item.getEvent();

                // The event label is shown only when the event has entities.
                if (event != null && event.getEntities() != null) {
                    holder.thirdRowText.setVisibility(View.VISIBLE);
                    holder.thirdRowText.setText(item.getEventLabelSpannableString(activity));
                } else {
                    holder.thirdRowText.setVisibility(View.GONE);
                }

                note = item.getNote();

                if (note != null && note.getMessage() != null) {
                    holder.expandableText.setVisibility(View.VISIBLE);
                    holder.expandableText.setText(new MentionSpannableBuilder(activity, note.getMessage()));
                } else {
                    holder.expandableText.setVisibility(View.GONE);
                }

                holder.labelHelper.hideDates();

                // Only SLA-change broadcasts with a positive priority can be dismissed.
                if (event != null && event.getEventType() == EventType.SLA_CHANGE && item.getPriority() > 0) {
                    holder.dismissIcon.setVisibility(View.VISIBLE);
                    holder.dismissIcon.setOnClickListener(v -> UpdatePanelFragment.dismissItem(((UpdatePanelAdapter) this).updatePanelFragment, item));
                } else {
                    holder.dismissIcon.setVisibility(View.GONE);
                }
                break;

            default:
                // Other types log the type when logging is enabled and hide the type-specific
                // views. The main and second rows keep what was set above.
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} Unexpected type {} ", logTag, item.getType());
                }

                // Reset to nothing
                holder.thirdRowText.setVisibility(View.GONE);
                holder.expandableText.setVisibility(View.GONE);
                holder.labelHelper.hideDates();
                holder.dismissIcon.setVisibility(View.GONE);

                break;
        }

        // Attachments
        final boolean rootHasAttachments = item.getAttachmentCount() > 0;
        // A note counts only if it exists and reports at least one attachment.
        final boolean noteHasAttachments = item.getNote() != null && item.getNote().getAttachmentCount() > 0;

        // The bottom padding view is shown only when there is no attachment block.
        if (!rootHasAttachments && !noteHasAttachments) {
            holder.attachmentGrid.setVisibility(View.GONE);
            holder.attachmentShowMore.setVisibility(View.GONE);
            UpdateViewHolder.getBottomPadding(holder).setVisibility(View.VISIBLE);
        } else {
            holder.attachmentGrid.setVisibility(View.VISIBLE);

            // A new AttachmentsAdapter is created on every bind of a row that has attachments.
            final AttachmentsAdapter attachmentsAdapter = AttachmentsAdapter.createRowAdapter(getContext());
            // The item's own attachments take precedence. The note's attachments are shown only
            // when the item has none.
            attachmentsAdapter.setAttachments(rootHasAttachments
                    ? item.getAttachments()
                    : item.getNote().getAttachments());

            holder.attachmentGrid.setAdapter(attachmentsAdapter);
            holder.attachmentGrid.setOnItemClickListener((gridView, itemView, pos, id) -> {
                // The extra name is the serialized type of the related object when it has one,
                // otherwise the item's own type.
                final String extraName = SerializationUtils.toSerializedName(item.getRelatedObject() != null && item.getRelatedObject().getType() != null ? item.getRelatedObject().getType() : item.getType());
                // pos indexes the attachments list of the adapter captured for this bind.
                FileUtils.openAttachment(attachmentsAdapter.attachments.get(pos), extraName, ((UpdatePanelAdapter) this).updatePanelFragment.getActivity());
            });

            holder.attachmentShowMore.setVisibility(View.VISIBLE);
            final UpdateViewHolder expandHolder = holder;
            holder.attachmentShowMore.setOnClickListener(v -> {
                // The expanded state lives on the item, so unlike the description toggle it
                // survives row recycling.
                item.setExpanded(!item.isExpanded());
                bindExpandState(expandHolder, item);
            });

            UpdateViewHolder.getBottomPadding(holder).setVisibility(View.GONE);

            // The grid made visible above is hidden again here for a collapsed item, leaving only
            // the show-more toggle.
            bindExpandState(holder, item);
        }

        return view;
    }

    /**
     * Syncs the grid and its toggle label with item.isExpanded(). It runs at bind time and after
     * each toggle click.
     */
    public final void bindExpandState(UpdateViewHolder holder, FollowingItem item) {
        if (item.isExpanded()) {
            holder.attachmentGrid.setVisibility(View.VISIBLE);
            holder.attachmentShowMore.setText(R.string.show_less);
        } else {
            holder.attachmentGrid.setVisibility(View.GONE);
            holder.attachmentShowMore.setText(R.string.show_more);
        }
    }

    /**
     * Looks up each row subview once per inflated row. The holder lives as long as the row view,
     * so listeners set here stay for all later binds.
     */
    private static class UpdateViewHolder {
        public final View root;

        public final View redStripe;
        public final ImageView icon;
        public final TextView mainText;
        public final TextView timeText;
        public final TextView secondRowText;
        public final TextView showMoreText;
        public final TextView thirdRowText;
        public final ExpandableTextView expandableText;
        public final DateRangeViewHolder labelHelper;
        public final GridView attachmentGrid;
        public final TextView attachmentShowMore;
        public final View bottomPadding;
        public final FontIconTextView dismissIcon;

        public UpdateViewHolder(View root) {
            this.root = root;

            redStripe = root.findViewById(R.id.red_stripe);
            icon = root.findViewById(R.id.update_icon);
            mainText = root.findViewById(R.id.updates_main);
            timeText = root.findViewById(R.id.updates_time);
            secondRowText = root.findViewById(R.id.updates_item_second_row);
            showMoreText = root.findViewById(R.id.updates_item_second_row_show_more_or_less);
            thirdRowText = root.findViewById(R.id.updates_item_third_row);
            // The third row and the expandable note text share TouchListeners.CLICK_LISTENER,
            // attached once here rather than on every bind.
            thirdRowText.setOnTouchListener(TouchListeners.CLICK_LISTENER);

            expandableText = root.findViewById(R.id.updates_item_fourth_row);
            expandableText.findViewById(R.id.expandable_text).setOnTouchListener(TouchListeners.CLICK_LISTENER);

            // Shows or hides the row's date labels through bindDates and hideDates.
            labelHelper = new DateRangeViewHolder(root);
            attachmentGrid = root.findViewById(R.id.update_panel_item_attachments);
            attachmentShowMore = root.findViewById(R.id.update_panel_item_show_more_or_less);
            bottomPadding = root.findViewById(R.id.update_panel_item_bottom_padding);
            dismissIcon = root.findViewById(R.id.updates_item_dismiss);
        }

        public static View getBottomPadding(UpdateViewHolder holder) {
            return holder.bottomPadding;
        }
    }
}
