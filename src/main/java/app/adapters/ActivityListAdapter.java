/*
 * Binds each FollowingItem of a timeline list to a row view that may be recycled, and picks the
 * row's layout from the ordinal of the item's type: plain events, notes with replies and
 * attachments, events with an optional approvers link, and a blank row. getView inflates a row
 * once, keeps its child views in a ViewHolder stored as the view's tag, and then sets or hides the
 * parts of the row for the current item. User, ticket and asset links are built as spans inside
 * SpannableStringBuilders. Tap handlers start other screens through the fragment, passing fixed
 * request codes. bindAttachments fills the row's attachment grid for both the note branch and the
 * event branch.
 */
package app.adapters;

import androidx.core.widget.TextViewCompat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddNoteActivity;
import com.zaldetra.myitsm.activities.ResponsesActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Attachment;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.Event;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.Note;
import com.zaldetra.myitsm.data.model.response.RelatedObject;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import app.ui.listeners.ActivityListAdapter2;
import app.ui.mention.spans.AssetMentionSpan;
import app.ui.mention.spans.TicketTypeSpan;
import app.ui.mention.spans.UserMentionSpan;
import app.ui.mention.text.MentionSpannableBuilder;
import app.util.SmartItUtils;
import app.util2.DateRangeViewHolder;
import app.util2.FileUtils;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;
import app.util2.TouchListeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract, so a subclass must be created. The row layout item_activity_list is passed to
 * ArrayAdapter and also inflated directly in getView.
 */
public abstract class ActivityListAdapter extends ArrayAdapter<FollowingItem> implements Filterable {
    /**
     * Used as the prefix of the error log written when an item has an unexpected type.
     */
    public static final String CLASS_TAG = "d.b.a.b.Ra";

    /**
     * Host activity. It is used for spans, colors, strings and starting activities, and is cast to
     * KnowledgeActivity in the flagged-knowledge reply handler.
     */
    public final Activity activity;
    /**
     * Receives the result of every startActivityForResult call made from row click handlers.
     */
    public Fragment fragment;
    /**
     * When true, flagged-knowledge notes show a reply button. The value is also passed on as the
     * extraAction extra to ResponsesActivity.
     */
    public boolean allowActions;
    /**
     * Compared case-insensitively: "person" turns on the related-object header, and "change",
     * "release" or "knowledge" keep the approvers link visible.
     */
    public String sourceType;
    /**
     * Asset mentions carrying this id are removed from POI0001 notes before asset links are built.
     * The value is inserted into a regular expression without escaping.
     */
    public String mentionTarget;

    /**
     * The ActivityFragment argument is stored as a plain Fragment and used only to start
     * activities for a result.
     */
    public ActivityListAdapter(Activity activity, List<FollowingItem> objects,
                               ActivityFragment fragment, boolean allowActions, String sourceType) {
        super(activity, R.layout.item_activity_list, objects);
        this.activity = activity;
        this.fragment = fragment;
        this.allowActions = allowActions;
        this.sourceType = sourceType;
    }

    /**
     * Static accessor that returns the adapter's host activity.
     */
    public static Activity getActivity(ActivityListAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null) {
            // Passing false inflates the row with the parent's layout params but does not attach
            // it; the AdapterView adds the returned view itself.
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_list, parent, false);
            // The ViewHolder constructor tags v with itself, so the else branch can read the
            // holder back from a recycled view.
            holder = new ViewHolder(v);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        FollowingItem item = getItem(position);
        // A null item returns the row as it is, without binding anything.
        if (item == null) {
            return v;
        }
        // These stay null when the item has no related object or the object has no type. Reply
        // intents and the approvers listener then receive null.
        String relatedObjId = null;
        String relatedObjType = null;
        if (item.getRelatedObject() != null && item.getRelatedObject().getType() != null) {
            relatedObjType = item.getRelatedObject().getType().toString();
            relatedObjId = item.getRelatedObject().getId();
        }

        item.assignThumbnailTo(holder.icon);
        holder.timestamp.setText(item.getRelativeCreateDate());
        // The related-object header appears only when the list belongs to a person and the item's
        // related object is something other than a person, for example a ticket in a person's
        // feed.
        if ("person".equalsIgnoreCase(sourceType) && !"person".equalsIgnoreCase(relatedObjType) && item.getRelatedObject() != null && relatedObjType != null) {
            holder.relatedObjectTitle.setVisibility(View.VISIBLE);
            holder.relatedObjectDisplayId.setVisibility(View.VISIBLE);
            RelatedObject relatedObject = item.getRelatedObject();
            String relatedType = relatedObject.getType().toString();
            // Assets never show a display id, and an empty display id hides the field.
            if (TextUtils.isEmpty(relatedObject.getDisplayId()) || "asset".equalsIgnoreCase(relatedType)) {
                holder.relatedObjectDisplayId.setVisibility(View.GONE);
            } else {
                holder.relatedObjectDisplayId.setText(relatedObject.getDisplayId());
            }
            if (TextUtils.isEmpty(relatedObject.getTitle())) {
                holder.relatedObjectTitle.setVisibility(View.GONE);
            } else {
                SpannableStringBuilder toAppendTicketTitle = new SpannableStringBuilder();
                toAppendTicketTitle.append(relatedObject.getTitle());
                TicketTypeSpan show;
                show = new TicketTypeSpan(
                        activity,
                        item.getRelatedObject().getId(),
                        item.getRelatedObject().getType().getRaw());
                // The builder holds only the title, so indexOf returns 0 and the span covers the
                // whole title. For example, "Printer down" gets a span over 0..12.
                int index = toAppendTicketTitle.toString().indexOf(relatedObject.getTitle());
                toAppendTicketTitle.setSpan(
                        show,
                        index,
                        index + relatedObject.getTitle().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                holder.relatedObjectTitle.setText(toAppendTicketTitle);
            }
        } else {
            holder.relatedObjectTitle.setVisibility(View.GONE);
            holder.relatedObjectDisplayId.setVisibility(View.GONE);
        }
        // Event is optional; eventType stays null without it, and null matches none of the
        // EventType comparisons below.
        final Event event = item.getEvent();
        EventType eventType = null;
        if (event != null) {
            eventType = event.getEventType();
        }

        // Resets the parts that only the POI0001 and reply-count paths of case 1 turn on, so a
        // recycled row does not keep them.
        holder.dot.setVisibility(View.GONE);
        ViewHolder.getCommentLabel(holder).setVisibility(View.GONE);
        holder.commentsLayout.setVisibility(View.GONE);
        // branches on the position of the item's type within its enum
        switch (item.getType().ordinal()) {
            // Event rows: event label, event title and its date range. Note, attachment, reply and
            // last-reply parts are hidden.
            case 0:

                holder.firstRowText.setText(item.getEventLabelSpannableString(activity));
                holder.secondRowText.setText(item.getEvent().getTitle());
                holder.headerHelper.bindDates(item.getEvent());
                holder.secondRowText.setVisibility(View.VISIBLE);
                holder.noteAccessIcon.setVisibility(View.GONE);
                holder.attachmentGrid.setVisibility(View.GONE);
                ViewHolder.getLastReplyLayout(holder).setVisibility(View.GONE);

                holder.replyView.setVisibility(View.GONE);
                break;
            // Note rows: author line, message, privacy icon, attachments, the preview of the last
            // reply, and reply count.
            case 1:
                // Final copies so the click lambdas below can capture these values.
                final String ticketId = relatedObjId;
                final String ticketType = relatedObjType;
                final Person author = item.getAuthor();
                final Note note = item.getNote();
                final Event eventFinal = event;
                final EventType eventTypeFinal = eventType;

                holder.noteAccessIcon.setVisibility(View.VISIBLE);
                holder.secondRowText.setVisibility(View.VISIBLE);
                // Email worknotes show only the event label, and the author line below is skipped.
                if (EventType.EMAIL_WORKNOTE == eventType || EventType.EMAIL_RICHTEXT_WORKNOTE == eventType) {
                    holder.firstRowText.setVisibility(View.VISIBLE);
                    holder.firstRowText.setText(item.getEventLabelSpannableString(activity));
                } else {
                    if (author != null) {
                        // An author with an empty login id gets no UserMentionSpan. If the note is
                        // not system generated, an inactive-user suffix is added and the row text
                        // turns grey.
                        final boolean isAuthorInvalid = TextUtils.isEmpty(author.getLoginId());
                        final String authorFullName = author.getFullName();
                        SpannableStringBuilder authorBuilder = new SpannableStringBuilder();
                        // System-generated notes show a fixed label instead of the author's name.
                        if (item.isSystemGenerated()) {
                            String systemGeneratedLabel = getContext().getString(R.string.system_generated_comment);
                            authorBuilder.append(systemGeneratedLabel);
                        } else {
                            if (authorFullName != null)
                                authorBuilder.append(authorFullName);
                        }

                        if (!isAuthorInvalid) {
                            authorBuilder.setSpan(
                                    new UserMentionSpan(activity, author.getLoginId()), 0, authorBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (!item.isSystemGenerated()) {
                            String invalidAuthor = getContext().getString(R.string.timeline_inactiveuser);
                            authorBuilder.append(invalidAuthor);
                            holder.firstRowText.setTextColor(ContextCompat.getColor(activity, R.color.dove_gray));
                        }
                        // When the event has a label template, the author text built above is
                        // replaced by the event label.
                        if (eventFinal != null && eventFinal.getLabelTemplate() != null) {
                            SpannableStringBuilder eventLabelBuilder = item.getEventLabelSpannableString(activity);
                            // A label ending in ':' gets the related display id appended as a
                            // ticket link, except for flagged knowledge. For example, "Linked to:"
                            // plus "CRQ1" gives a span over 10..14.
                            if (eventLabelBuilder.toString().endsWith(":") && EventType.KNOWLEDGE_FLAGGED != eventTypeFinal) {
                                eventLabelBuilder.append(item.getRelatedObject().getDisplayId());
                                TicketTypeSpan show = new TicketTypeSpan(
                                        activity,
                                        item.getRelatedObject().getId(),
                                        item.getRelatedObject().getType().getRaw());
                                int index = eventLabelBuilder.toString().indexOf(item.getRelatedObject().getDisplayId());
                                eventLabelBuilder.setSpan(
                                        show,
                                        index,
                                        index + item.getRelatedObject().getDisplayId().length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                            }
                            authorBuilder = eventLabelBuilder;
                        } else {
                            // Notes shared with a vendor add the vendor text and, if printable,
                            // the vendor ticket id. Rebuilding from toString() drops the
                            // UserMentionSpan set earlier; MentionSpannableBuilder then parses
                            // mentions from the plain text.
                            if (note != null && note.isShareWithVendor()) {
                                authorBuilder.append(getContext().getString(
                                        R.string.share_notes_with_vendor,
                                        note.getBrokerVendorName()));
                                if (!TicketHelper.isNotPrintable(note.getVendorTicketId())) {
                                    authorBuilder.append(" ").append(note.getVendorTicketId());
                                    authorBuilder = new MentionSpannableBuilder(activity, authorBuilder.toString());
                                }
                            } else {
                                // Human authors get the "posted:" suffix; system-generated notes
                                // keep only their label.
                                if(!item.isSystemGenerated()) {
                                    authorBuilder.append(getContext().getString(R.string.posted_colon));
                                }
                            }
                        }

                        // The reply button appears only for flagged-knowledge notes when actions
                        // are allowed. Its handler reads the article from the host, which must be
                        // a KnowledgeActivity, and sends "unflagged" as the negation of isFlagged.
                        if (allowActions && EventType.KNOWLEDGE_FLAGGED == eventTypeFinal) {
                                holder.replyView.setVisibility(View.VISIBLE);
                                holder.replyView.setOnClickListener(view -> {
                                    Intent intent = new Intent(activity, AddNoteActivity.class);
                                    intent.putExtra("Ticket id", ticketId);
                                    intent.putExtra("ticket type", TicketType.fromRaw(ticketType));
                                    intent.putExtra("workNoteGuid", item.getNote().getWorkNoteGuid());
                                    intent.putExtra("respond", true);
                                    intent.putExtra("unflagged", !((KnowledgeActivity) activity).getArticle().isFlagged());
                                    intent.putExtra("knowledge", ((KnowledgeActivity) activity).getArticle());
                                    // The fragment receives the AddNoteActivity result under
                                    // request code 275.
                                    fragment.startActivityForResult(intent, 275);
                                });
                        } else {
                            holder.replyView.setVisibility(View.GONE);
                        }
                        holder.firstRowText.setText(authorBuilder);
                    }
                }

                // A copy of the replies; its last element becomes the preview row under the note.
                final List<FollowingItem> replies = new ArrayList<>(item.getReplies());
                if (!replies.isEmpty()) {
                    ViewHolder.getLastReplyLayout(holder).setVisibility(View.VISIBLE);
                    FollowingItem lastReply = replies.get(replies.size() - 1);
                    String lastReplyText = lastReply.getNote().getMessage();
                    // A null message is written as an empty string so a recycled row does not show
                    // an earlier reply.
                    if (lastReplyText == null) {
                        ViewHolder.getLastReplyText(holder).setText("");
                    } else {
                        ViewHolder.getLastReplyText(holder).setText(lastReplyText);
                    }

                    Person replyAuthor = lastReply.getAuthor();
                    if (replyAuthor != null) {
                        SpannableStringBuilder authorBuilder = new SpannableStringBuilder();
                        // The mention span covers only the author's full name. If the reply's
                        // event has a label template, the whole builder is replaced by that label.
                        if (replyAuthor.getFullName() != null) {
                            authorBuilder.append(replyAuthor.getFullName());
                            authorBuilder.setSpan(
                                    new UserMentionSpan(activity, lastReply.getAuthor().getLoginId()), 0, authorBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        Event replyEvent = lastReply.getEvent();
                        if (replyEvent != null && replyEvent.getLabelTemplate() != null) {
                            authorBuilder = lastReply.getEventLabelSpannableString(activity);
                        } else {
                           authorBuilder.append(getContext().getString(R.string.posted_colon));
                        }

                        replyAuthor.assignThumbnailTo(holder.lastCommentIcon);
                        holder.lastCommentPerson.setText(authorBuilder);
                    }
                    holder.lastCommentTimestamp.setText(lastReply.getRelativeCreateDate());
                    ViewHolder.getPreviousReplyLink(holder).setVisibility(View.VISIBLE);
                    // The item, captured as fhpHack, is attached to the intent through
                    // IntentDataHelper under the key "flagging_note".
                    final FollowingItem fhpHack = item;

                    final String finalTicketId = ticketId;
                    final String finalTicketType = ticketType;
                    // Opens ResponsesActivity in responses_mode for the related ticket. The
                    // fragment receives the result under request code 385.
                    ViewHolder.getPreviousReplyLink(holder).setOnClickListener(view -> {
                        Intent intent;
                        intent = new Intent(activity, ResponsesActivity.class);
                        intent.putExtra("extraId", finalTicketId);
                        intent.putExtra("extraType", finalTicketType);
                        intent.putExtra("extraAction", allowActions);
                        intent.putExtra("extraParams",
                                "responses_mode");
                        IntentDataHelper.put(intent, fhpHack,
                                "flagging_note");
                        fragment.startActivityForResult(intent, 385);
                    });
                } else {
                    ViewHolder.getLastReplyLayout(holder).setVisibility(View.GONE);
                }

                // set the second row message
                final Note noteFinal = item.getNote();
                // A null message becomes "", so the MentionSpannableBuilder and the regex steps
                // below always get a string.
                String secondRowMessage = noteFinal.getMessage();
                if (secondRowMessage == null) secondRowMessage = "";
                holder.secondRowText.setText(new MentionSpannableBuilder(activity, secondRowMessage));

                // set the note privacy icon accordingly
                if (noteFinal.isPrivate()) {
                    holder.noteAccessIcon.setText(R.string.ic_user);   // private
                    holder.noteAccessIcon.setTextColor(ContextCompat.getColor(activity, R.color.dove_gray));
                } else {
                    holder.noteAccessIcon.setText(R.string.ic_users_o);    // public
                    holder.noteAccessIcon.setTextColor(ContextCompat.getColor(activity, R.color.green_regular));
                }

                bindAttachments(noteFinal, holder);

                // The reply count shows only when it is non-zero, for example 3 becomes "3".
                // Otherwise commentsLayout stays hidden by the reset above.
                if (noteFinal.getRepliesCount() != 0) {
                    holder.commentsLayout.setVisibility(View.VISIBLE);
                    holder.commentsCount.setText(String.format("%d", noteFinal.getRepliesCount()));
                }

                // Notes with work-note type POI0001 get asset profile links, a dot and a comment
                // label that opens the conversation in another app.
                if ("POI0001".equalsIgnoreCase(noteFinal.getWorkNoteTypeId())) {
                    // Strips mentions of mentionTarget itself. With mentionTarget "a9",
                    // "@[Desk]|a9|(asset) see @[PRN-7]|a1b2|(asset)" becomes " see
                    // @[PRN-7]|a1b2|(asset)".
                    String ROACCTEMPLATE = "@\\[([^\\|]+?)\\]\\|" + mentionTarget + "\\|\\(asset\\)";
                    String withoutMention = secondRowMessage.replaceAll(ROACCTEMPLATE, "");
                    Pattern assetPattern = AssetMentionSpan.assetPattern;// match for asset name
                    Matcher assetMatcher = assetPattern.matcher(withoutMention);
                    String asset;
                    SpannableStringBuilder viewByPoiBuilder = new MentionSpannableBuilder(activity, withoutMention);
                    // The builder has already replaced each asset markup by its display id under an
                    // AssetMentionSpan; in text order these spans match the markups found below.
                    AssetMentionSpan[] assetSpans = viewByPoiBuilder.getSpans(0, viewByPoiBuilder.length(), AssetMentionSpan.class);
                    // Sorting by span start puts the spans in text order, so the n-th regex match
                    // pairs with the n-th span.
                    Arrays.sort(assetSpans, (a, b) -> viewByPoiBuilder.getSpanStart(a) - viewByPoiBuilder.getSpanStart(b));
                    int spanIndex = 0;
                    // The loop stops as soon as either the matches or the spans run out, so extra
                    // items on either side are left unpaired.
                    while (assetMatcher.find() && spanIndex < assetSpans.length) {

                        asset = withoutMention.substring(
                                assetMatcher.start(), assetMatcher.end());
                        // The asset id lies between the first and last '|': "@[PRN-7]|a1b2|(asset)"
                        // gives "a1b2". Its display id already stands in the builder's span.
                        String assetId = asset.substring(
                                asset.indexOf('|') + 1, asset.lastIndexOf('|'));
                        AssetMentionSpan assetSpan = assetSpans[spanIndex++];
                        int start = viewByPoiBuilder.getSpanStart(assetSpan);
                        int end = viewByPoiBuilder.getSpanEnd(assetSpan);
                        // Replaces the AssetMentionSpan with an AssetProfileClickListener over the
                        // same start and end, which links the shown id to its asset id.
                        viewByPoiBuilder.removeSpan(assetSpan);
                        AssetProfileClickListener listener = new AssetProfileClickListener(this, assetId);
                        viewByPoiBuilder.setSpan(listener, start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.secondRowText.setText(viewByPoiBuilder);
                    holder.dot.setVisibility(View.VISIBLE);
                    ViewHolder.getCommentLabel(holder).setVisibility(View.VISIBLE);

                    ViewHolder.getCommentLabel(holder).setOnClickListener(view -> {
                        Intent intent = new Intent();
                        intent.setAction("com.zaldetra.myit.LaunchInContext");
                        intent.putExtra("type", "microblog");
                        intent.putExtra("id", noteFinal.getConversationRefId());
                        // resolveActivity returns null when no installed app handles the action.
                        // In that case a toast is shown instead of starting the activity.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.myit_application_not_installed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Note rows have no date range.
                holder.headerHelper.hideDates();
                break;
            // Event rows that may carry a note: the note's message is shown in noteAccessIcon
            // rather than a privacy glyph.
            case 2:

                holder.firstRowText.setText(item.getEventLabelSpannableString(activity));

                // note text
                Note eventNote = item.getNote();
                if (eventNote != null && eventNote.getMessage() != null) {
                    holder.noteAccessIcon.setText(eventNote.getMessage());
                    holder.noteAccessIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.noteAccessIcon.setVisibility(View.GONE);
                }

                // Approval accept, hold or reject events get a "show approvers" link over the
                // whole text, built for the related object as a request.
                if (EventType.APPROVAL_ACCEPT_EVENT == eventType ||
                        EventType.APPROVAL_HOLD_EVENT == eventType ||
                        EventType.APPROVAL_REJECT_EVENT == eventType) {
                    String text = getContext().getString(R.string.show_approvers);
                    boolean isRequest = true;
                    String id = relatedObjId;
                    String type = relatedObjType;
                    ApproverListClickListener listener =
                            new ApproverListClickListener(this, isRequest, type, id);

                    // ExpandableTextView wraps an inner TextView with id expandable_text; both the
                    // style and the clickable span go on that inner view.
                    TextViewCompat.setTextAppearance(
                            ((TextView) holder.secondRowText.findViewById(R.id.expandable_text)),
                            R.style.RegularAlmostBlack14TextView
                    );
                    holder.secondRowText.setText(text);
                    holder.secondRowText.setVisibility(View.VISIBLE);
                    TicketTextHelper.applyClickableSpan(((TextView) holder.secondRowText.findViewById(R.id.expandable_text)), 0, text.length(), listener);

                    // Outside change, release and knowledge lists the link is built but hidden.
                    if (!("change".equalsIgnoreCase(sourceType)) && !("release".equalsIgnoreCase(sourceType))
                            && !("knowledge".equalsIgnoreCase(sourceType))) {
                        holder.secondRowText.setVisibility(View.GONE);
                    }
                } else {
                    holder.secondRowText.setVisibility(View.GONE);
                }

                // bindAttachments hides the grid when the note is null or has no attachments.
                bindAttachments(item.getNote(), holder);
                holder.headerHelper.hideDates();
                holder.replyView.setVisibility(View.GONE);

                break;
            // Blank row: first-row text is cleared and every optional part is hidden.
            case 3:
                holder.firstRowText.setText("");
                holder.noteAccessIcon.setVisibility(View.GONE);
                holder.secondRowText.setVisibility(View.GONE);
                holder.attachmentGrid.setVisibility(View.GONE);
                holder.headerHelper.hideDates();
                holder.replyView.setVisibility(View.GONE);
                break;
            // Any other type is logged when logging is enabled, then shown as a blank row like
            // case 3.
            default:
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.error("{}, Unexpected type {}", CLASS_TAG, item.getType());

                holder.firstRowText.setText("");
                holder.noteAccessIcon.setVisibility(View.GONE);
                holder.secondRowText.setVisibility(View.GONE);
                holder.attachmentGrid.setVisibility(View.GONE);
                holder.headerHelper.hideDates();
                holder.replyView.setVisibility(View.GONE);
                break;
        }

        return v;
    }

    /**
     * Shows the grid only for a non-null note with a positive attachment count. A new row adapter
     * is created on every bind.
     */
    public void bindAttachments(Note note, ViewHolder holder) {
        if (note != null && note.getAttachmentCount() > 0) {
            holder.attachmentGrid.setVisibility(View.VISIBLE);
            final AttachmentsAdapter adapter = AttachmentsAdapter.createRowAdapter(getContext());
            adapter.setAttachments(note.getAttachments());
            AdapterView.OnItemClickListener clickHandler = (adapterView, view, i, l) -> {
                // POI0001 attachments open through openSocialAttachment. All other attachments
                // open with the ticket type and activity of this adapter's activityFragment.
                if ("POI0001".equalsIgnoreCase(note.getWorkNoteTypeId())) {
                    FileUtils.openSocialAttachment(adapter.attachments.get(i), activity);
                } else {
                    Attachment attachment = adapter.attachments.get(i);
                    // The adapter is viewed as ActivityListAdapter2 to read its activityFragment
                    // field.
                    ActivityListAdapter2 listAdapter = (ActivityListAdapter2) ActivityListAdapter.this;
                    Activity fragmentActivity = listAdapter.activityFragment.getActivity();
                    FileUtils.openAttachment(attachment,
                            listAdapter.activityFragment.ticketType,
                            fragmentActivity);
                }
            };
            holder.attachmentGrid.setOnItemClickListener(clickHandler);
            holder.attachmentGrid.setAdapter(adapter);
        } else {
            holder.attachmentGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById for recycled rows.
     */
    private static class ViewHolder {
        public final ImageView icon;
        public final TextView firstRowText;
        public final FontIconTextView noteAccessIcon;
        public final ExpandableTextView secondRowText;
        public final GridView attachmentGrid;
        public final View replyView;
        public final TextView relatedObjectDisplayId;
        public final DateRangeViewHolder headerHelper;
        public final TextView timestamp;
        public final View commentsLayout;
        public final View previousReplyLink;
        public final TextView lastReplyText;
        public final View lastReplyLayout;
        public final TextView commentsCount;
        public final View dot;
        public final View commentLabel;
        public final TextView lastCommentPerson;
        public final TextView lastCommentTimestamp;
        public final ImageView lastCommentIcon;
        public final TextView relatedObjectTitle;

        public ViewHolder(View v) {
            icon = v.findViewById(R.id.icon);
            firstRowText = v.findViewById(R.id.first_row_timeline_item);
            // CLICK_LISTENER goes on the four text views that receive clickable spans in getView:
            // first row, expandable text, last comment person and related title.
            firstRowText.setOnTouchListener(TouchListeners.CLICK_LISTENER);
            noteAccessIcon = v.findViewById(R.id.note_access);
            secondRowText = v.findViewById(R.id.second_row_timeline_item);
            secondRowText.findViewById(R.id.expandable_text).setOnTouchListener(TouchListeners.CLICK_LISTENER);
            timestamp = v.findViewById(R.id.timestamp);
            attachmentGrid = v.findViewById(R.id.attachments);
            commentsLayout = v.findViewById(R.id.comments_layout);
            commentsCount = v.findViewById(R.id.comments_count);
            dot = v.findViewById(R.id.dot);
            commentLabel = v.findViewById(R.id.bmc_myit_comment_label);
            // Wraps the same row view; getView calls bindDates for event rows and hideDates for
            // every other branch.
            headerHelper = new DateRangeViewHolder(v);
            replyView = v.findViewById(R.id.reply);
            lastReplyLayout = v.findViewById(R.id.lastReply);
            previousReplyLink = v.findViewById(R.id.previousReplyLink);
            lastReplyText = v.findViewById(R.id.lastReplyText);
            lastCommentPerson = v.findViewById(R.id.last_comment_person_name);
            lastCommentPerson.setOnTouchListener(TouchListeners.CLICK_LISTENER);
            lastCommentTimestamp = v.findViewById(R.id.last_comment_timestamp);
            lastCommentIcon = v.findViewById(R.id.lastCommentIcon);
            relatedObjectTitle = v.findViewById(R.id.related_object_title);
            relatedObjectTitle.setOnTouchListener(TouchListeners.CLICK_LISTENER);
            relatedObjectDisplayId = v.findViewById(R.id.related_object_displayId);
            // Stores the holder on the row so a recycled convertView hands it back through getTag.
            v.setTag(this);
        }

        /**
         * Static accessors that getView uses for the reply and comment-label views.
         */
        public static View getLastReplyLayout(ViewHolder holder) {
            return holder.lastReplyLayout;
        }

        public static TextView getLastReplyText(ViewHolder holder) {
            return holder.lastReplyText;
        }

        public static View getPreviousReplyLink(ViewHolder holder) {
            return holder.previousReplyLink;
        }

        public static View getCommentLabel(ViewHolder holder){return holder.commentLabel;}
    }
}
