/*
 * Holds one activity-feed entry and turns it into display content. getEventLabelSpannableString
 * copies the event's localized message, colors an SLA prefix, then replaces each "{i}" placeholder
 * with entity i's text and usually attaches a clickable span over it. getEntityText turns raw
 * entity values into labels through MetadataRepository, keyed by the related ticket's type.
 * assignThumbnailTo picks the row icon and top margin from the activity type, event type, class ID
 * and related ticket type. The class is Parcelable, and writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.zaldetra.myitsm.data.model.response;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.ActivityType;
import com.zaldetra.myitsm.data.model.EntityType;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.util.DateUtil;

import app.icon.TextDrawable;
import app.ui.mention.spans.AssetMentionSpan;
import app.ui.mention.spans.TicketSpan;
import app.ui.mention.spans.RecipientsSpan;
import app.ui.mention.spans.TicketTypeSpan;
import app.ui.mention.spans.UrlSpan;
import app.resources.ColorRes;
import app.resources.StringResources;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FollowingItem implements Parcelable {

    /**
     * Tag passed to the logger with info and error messages.
     */
    public static final String TAG = FollowingItem.class.getName();
    
    /**
     * Rebuilds entries through the private Parcel constructor, which reads fields in the same
     * order writeToParcel wrote them.
     */
    public static final Creator<FollowingItem> CREATOR = new Creator<FollowingItem>() {

        public FollowingItem createFromParcel(Parcel source) {
            return new FollowingItem(source);
        }

        public FollowingItem[] newArray(int size) {
            return new FollowingItem[size];
        }
    };

    public String id;
    public ActivityType type;
    /**
     * Creation time in milliseconds; TIME entities are shown as the elapsed time from this value,
     * and getRelativeCreateDate replaces a null or zero value with the current time.
     */
    public Long createDate;
    public Integer priority;
    /**
     * Not written to the Parcel, so an entry rebuilt from one starts collapsed.
     */
    public boolean isExpanded;
    /**
     * For COMMENT rows that aren't knowledge flag changes, true makes the thumbnail a gear icon
     * instead of the author's picture.
     */
    public boolean isSystemGenerated;
    public int attachmentCount;
    public ArrayList<NoteServerAttachment> attachments;
    /**
     * May stay null; getReplies substitutes an empty list and setReplies creates it on first use.
     * It is not written to the Parcel.
     */
    public ArrayList<FollowingItem> replies;

    /**
     * Its type keys the metadata lookups in getEntityText and the icon choice in handleSystem;
     * when it or its type is null, entities show their raw display values.
     */
    public RelatedObject relatedObject;
    /**
     * Supplies the message template and entities. Thumbnails and isUrgent accept a null event, but
     * getEventLabelSpannableString dereferences it.
     */
    public Event event;
    public Person author;
    public Note note;
    
    /**
     * Returns true only for the listed ticket-like types; any other type, including null, gives
     * false, so populateTemplateWithEntities moves on to its URL or generic span branches.
     */
    private boolean canShowCurrentEntityTypeHyperlink(Entity currentEntity) {
        EntityType currentEntityType = currentEntity.getType();

        boolean canShowModule = (EntityType.INCIDENT == currentEntityType) || (EntityType.KNOWNERROR == currentEntityType)
                || (EntityType.KNOWLEDGE == currentEntityType) || (EntityType.CHANGE == currentEntityType)
                || (EntityType.WORKORDER == currentEntityType) || (EntityType.TASK == currentEntityType)
                || (EntityType.PROBLEM == currentEntityType) || (EntityType.RELEASE == currentEntityType)
                || (EntityType.ASSET == currentEntityType) || (EntityType.ACTIVITY == currentEntityType)
                || (EntityType.REQUEST == currentEntityType);

        return canShowModule;
    }
    
  /**
   * For SLA_CHANGE events whose message has a colon after index 0, paints everything up to and
   * including the first colon red. For example, "Breached: 2h" has its colon at index 8, so the
   * span covers indices 0 to 9, which is "Breached:". A colon at index 0 or no colon leaves the
   * text uncolored.
   */
  private SpannableStringBuilder colorizeTemplate(SpannableStringBuilder ssb) {
      
      if (event.getEventType() == EventType.SLA_CHANGE) {
          boolean shouldColored = event.getLocalizedMessage().indexOf(':') > 0;
          if (shouldColored) {
              int color = ContextCompat.getColor(MyITSMApplication.instance, R.color.red_regular);
              ssb.setSpan((new ForegroundColorSpan(color)), 0, event.getLocalizedMessage().indexOf(':') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

      }

      return ssb;
  }
    
    /**
     * Walks the event's entities by index, finds the first "{i}" in the current text and replaces
     * it with that entity's text. The position is looked up again on every pass because earlier
     * replacements shift later offsets. Status, priority and status-reason values get a leading
     * space and quotes, so Open becomes ` "Open"`.
     */
    private SpannableStringBuilder populateTemplateWithEntities(SpannableStringBuilder ssb, Activity activity) {
        // Start of the most recent INTEGER entity in a COLLISION_CHANGE event; the next non-person
        // entity's ticket span begins here.
        int lastStatusIndex = 0;
        String entityText;
        // Find template holders
        // Replace templates with the entity values
        ClickableSpan resultSpan;

        final EventType eventType = event.getEventType();

        for (int i = 0; i < event.getEntities().length; i++) {
            resultSpan = null;
            // Only the first occurrence is replaced; for i = 2 the search is for "{2}".
            String templateString = "{" + i + "}";
            int entityValuePosition = ssb.toString().indexOf(templateString);

            Entity curEntity = event.getEntities()[i];
            // A null entry leaves its placeholder in the text.
            if (curEntity == null) {
                continue;
            }
            EntityType s = curEntity.getType();
            if ((EntityType.STATUS == s) || (EntityType.PRIORITY == s) || (EntityType.STATUS_REASON == s)) {
                entityText = " \"" + getEntityText(i) + "\"";

            } else {
                entityText = getEntityText(i);
            }

            entityText = entityText == null ? "" : entityText;

            // Rich-text email work notes skip missing placeholders and link only persons,
            // knowledge articles and, when recipients exist, INTEGER entities; other types are
            // inserted as plain text.
            if (event.getEventType() == EventType.EMAIL_RICHTEXT_WORKNOTE) {
                if (entityValuePosition < 0) {
                    continue;
                }
                ssb.replace(entityValuePosition, entityValuePosition + templateString.length(), entityText);
                if (s == EntityType.PERSON) {
                    resultSpan = curEntity.generateSpan(activity);
                } else if (s == EntityType.KNOWLEDGE) {
                    resultSpan = new TicketTypeSpan(activity, curEntity.getEntityId(), curEntity.getType().toString());
                } else if (s == EntityType.INTEGER) {
                    if (null != event.getRecipients()) {
                        resultSpan = new RecipientsSpan(activity, event.getRecipients());
                    }
                }
            } else {
                if (entityValuePosition >= 0) {
                    // Empty display text falls back to the raw entity ID, so the placeholder isn't
                    // blanked when an ID exists.
                    if (TextUtils.isEmpty(entityText) && null != curEntity.getEntityId()) {
                        entityText = curEntity.getEntityId();
                    }
                    entityText = entityText == null ? "" : entityText;
                    ssb.replace(entityValuePosition, entityValuePosition + templateString.length(), entityText);
                    // For vendor notes whose inserted text is not printable, the note's message is
                    // inserted in front of it and no span is set.
                    if ((EventType.VENDOR_NOTE == eventType || EventType.VENDOR_NOTE_V2 == eventType)
                            && TicketHelper.isNotPrintable(entityText)) {
                        entityText = note.getMessage();
                        entityText = entityText == null ? "" : entityText;
                        ssb.insert(entityValuePosition, entityText);
                    } else if ((EventType.COLLISION_CHANGE == eventType) && (s == EntityType.INTEGER)) {
                        // remember where the ID entity starts; the following entity's span begins there
                        lastStatusIndex = entityValuePosition;
                    } else if ((event.getEventType() == EventType.COLLISION_CHANGE) && (curEntity.getType() != EntityType.PERSON)) {
                        // the span runs from the preceding ID entity to the end of this one
                        ssb.setSpan(new TicketSpan(activity, relatedObject.getId(), relatedObject.getType().toString()),
                                lastStatusIndex, entityValuePosition + entityText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ((EventType.EMAIL_WORKNOTE == eventType) && (s == EntityType.INTEGER) && (null != event.getRecipients())) {
                        resultSpan = new RecipientsSpan(activity, event.getRecipients());
                    } else if (EventType.ASSET_SWAP == eventType && s == null) {
                        resultSpan = new AssetMentionSpan(activity, curEntity.getEntityId(), "null");
                    } else if (canShowCurrentEntityTypeHyperlink(curEntity) && curEntity.getEntityId() != null && curEntity.getType() != null) {
                        resultSpan = new TicketTypeSpan(activity, curEntity.getEntityId(), curEntity.getType().toString());
                    } else if (s == EntityType.URL) {
                        // The entity ID goes through URLDecoder as UTF-8 before becoming the link
                        // target; if the encoding is rejected, the error is logged and the text
                        // stays unlinked.
                        try {
                            resultSpan = new UrlSpan(activity, URLDecoder.decode(curEntity.getEntityId(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.error(TAG, e);
                            }
                        }
                    } else {
                        resultSpan = curEntity.generateSpan(activity);
                    }
                }
            }

            // The span covers exactly the inserted text, from entityValuePosition for
            // entityText.length() characters, including any added quotes. It is never set for a
            // missing placeholder, because every branch that assigns a span needs
            // entityValuePosition >= 0.
            if (resultSpan != null) {
                ssb.setSpan(resultSpan, entityValuePosition, entityValuePosition + entityText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        return ssb;
    }

    /**
     * Without a related ticket type, returns the raw display value. Otherwise it loads that type's
     * metadata. TIME entities are checked first, whatever the event type. After that, priority
     * changes and collision changes map to labels, status changes look up milestones or statuses,
     * and outage changes use OUTAGE statuses.
     */
    private String getEntityText(int indexOfEntity) {
        Entity curEntity = event.getEntities()[indexOfEntity];
        EventType eventType = event.getEventType();
        TicketType ticketType = relatedObject != null ? relatedObject.getType() : null;
        TicketMetadata ticketMetadata;

        if (ticketType == null) {
            return curEntity.getDisplayValue();
        }

        ticketMetadata = MetadataRepository.getTicketMetadataByType(ticketType.toString());

        if (curEntity.getType() == EntityType.TIME) {
            long dateLongValue = curEntity.getDisplayValueAsMillis();
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} EntityDate = {}  CreateDate ={}", TAG,
                        SimpleDateFormat.getDateTimeInstance().format(dateLongValue), SimpleDateFormat.getDateTimeInstance().format(createDate));
            }
            // Uses the absolute difference, so an entity time before or after createDate both give
            // a positive duration; an entity at 10:00 with createDate at 12:30 gives 9,000,000 ms
            // to format.
            return DateUtil.formatElapsedTime(Math.abs(createDate - dateLongValue));
        } else if (EventType.PRIORITY_CHANGE == eventType) {
            return MetadataRepository.getLabelOrName(ticketMetadata.getPriorities(), curEntity.getDisplayValue());
        } else if (EventType.STATUS_CHANGE == eventType) {
        	String statusName;
            // MILESTONE entities look up milestone labels; all others look up status labels.
            if(curEntity.getType() == EntityType.MILESTONE)
        		statusName = MetadataRepository.findLabelByName(ticketMetadata.getMilestones(), curEntity.getDisplayValue());
    		else
    			statusName = MetadataRepository.findLabelByName(ticketMetadata.getStatuses(), curEntity.getDisplayValue());
            if (statusName != null)
                return statusName;
            // fall back to the statuses of every ticket type
            for (TicketType type : TicketType.values()) {
            	// The first ticket type in TicketType.values() order whose statuses contain the
            	// name wins; if none does, the raw value is shown.
            	statusName = MetadataRepository.findLabelByName(MetadataRepository.getTicketMetadata(type).getStatuses(), curEntity.getDisplayValue());
                if (statusName != null)
                    break;
            }
            if (statusName != null)
                return statusName;
            return curEntity.getDisplayValue();
        } else if (EventType.COLLISION_CHANGE == eventType) {
            return MetadataRepository.getLabelOrName(ticketMetadata.getCollisionStatuses(), curEntity.getDisplayValue());
        } else if (EventType.OUTAGE_CHANGE == eventType) {
            return MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.OUTAGE).getStatuses(), curEntity.getDisplayValue());
        }

        return curEntity.getDisplayValue();
    }
    
    /**
     * Order matters: coloring measures the SLA prefix on the message before placeholders are
     * replaced and the text shifts. An empty message leaves the builder empty, so no placeholder
     * is found and nothing is replaced.
     */
    public SpannableStringBuilder getEventLabelSpannableString(Activity activity) {
       
        SpannableStringBuilder resultSSB = new SpannableStringBuilder();
        String msg = event.getLocalizedMessage();
        if (!TextUtils.isEmpty(msg)) {
            resultSSB.append(msg);
        }
        colorizeTemplate(resultSSB);
        populateTemplateWithEntities(resultSSB, activity);
        return  resultSSB;
    }
    
    public String getId() {
        return id;
    }

    public ActivityType getType() {
        return type;
    }

    public Person getAuthor() {
        return author;
    }

    public Note getNote() {
        return note;
    }

    public Event getEvent() {
        return event;
    }

    public RelatedObject getRelatedObject() {
        return relatedObject;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isSystemGenerated() {
        return isSystemGenerated;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this entry; when none is
     * stored, the new empty list returned is not kept.
     */
    public List<FollowingItem> getReplies() {
        return replies == null ? new ArrayList<FollowingItem>() : replies;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public List<NoteServerAttachment> getAttachments() {
        return attachments;
    }

    public void setSystemGenerated(boolean isSystemGenerated) {
        this.isSystemGenerated = isSystemGenerated;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * Copies the given entries into this entry's own list rather than keeping the caller's list. A
     * null argument leaves existing replies as they are but still creates an empty list if there
     * was none.
     */
    public void setReplies(List<FollowingItem> replies) {
        if (null == this.replies) {
            this.replies = new ArrayList<>();
        }

        if (null != replies) {
            this.replies.clear();
            this.replies.addAll(replies);
        }
    }
    
    /**
     * Has a side effect: a missing or zero createDate is replaced by the current time and kept, so
     * later calls and TIME entity durations use that stored value.
     */
    public String getRelativeCreateDate() {
        if ((createDate == null) || (createDate == 0)) {
            createDate = System.currentTimeMillis();
        }

        return DateUtil.formatRelativeTime(createDate);
    }

    /**
     * Sets the icon and the top margin by activity type: COMMENT and unlisted types get 2dp, and
     * BROADCAST, SYSTEM and OUTAGE get -8dp. The view's layout params must be
     * LinearLayout.LayoutParams because of the cast. type must be non-null, since switching on a
     * null enum throws NullPointerException.
     */
    public void assignThumbnailTo(ImageView imageView) {

        LinearLayout.LayoutParams tagImageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        EventType eventType = null;
        String classID = null;
        if (event != null) {
            eventType = event.getEventType();
            classID = event.getClassId();
        }

        switch (type) {
        case COMMENT:
            handleComment(imageView, tagImageParams, eventType);
            break;

        default:
            tagImageParams.setMargins(0, (int) SmartItUtils.dpToPx(2f), 0, 0);
            imageView.setLayoutParams(tagImageParams);
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} Unexpected type {} ", TAG, type);
            }
            // Clears any drawable already on the view.
            imageView.setImageDrawable(null);
            break;

        case BROADCAST:
            tagImageParams.setMargins(0, (int) SmartItUtils.dpToPx(-8f), 0, 0);
            imageView.setLayoutParams(tagImageParams);

            Resources res = SmartItUtils.appContext.getResources();

            TextDrawable speaker = new TextDrawable(res.getString(StringResources.ic_speaker));
            speaker.setTextSizeDip(22);
            speaker.setColor(res.getColor(ColorRes.mine_shaft));

            imageView.setImageDrawable(speaker);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            break;

        case SYSTEM:
            handleSystem(imageView, tagImageParams, eventType, classID);
            break;

        case OUTAGE: {
            tagImageParams.setMargins(0, (int) SmartItUtils.dpToPx(-8f), 0, 0);
            imageView.setLayoutParams(tagImageParams);
            imageView.setImageDrawable(TicketType.ASSET.getIcon(-1));
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            break;
        }
        }
    }

    /**
     * Knowledge flag and unflag events take priority over the system-generated gear; otherwise the
     * author's own thumbnail logic is used, which needs author to be set.
     */
    private void handleComment(ImageView imageView, LinearLayout.LayoutParams tagImageParams, EventType eventType) {
        Resources res = SmartItUtils.appContext.getResources();
        tagImageParams.setMargins(0, (int) SmartItUtils.dpToPx(2f), 0, 0);
        imageView.setLayoutParams(tagImageParams);
        if ((EventType.KNOWLEDGE_FLAGGED == eventType)) {
            imageView.setImageDrawable(SmartItUtils.createFlagIcon(true));
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
        } else if ((EventType.KNOWLEDGE_UN_FLAGGED == eventType)) {
            imageView.setImageDrawable(SmartItUtils.createFlagIcon(false));
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
        } else if (isSystemGenerated) {
            TextDrawable gear = new TextDrawable(res.getString(R.string.ic_gear));
            gear.setTextSizeDip(22);
            imageView.setImageDrawable(gear);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            author.assignThumbnailTo(imageView);
        }
    }

    // return the icon for given classId. returns null for unknown classID
    private TextDrawable getIconFromClassID(String classID) {
        // Needs both a related object and its type; Automatic and Manual are matched ignoring
        // case.
        if ((null != relatedObject) && (null != relatedObject.getType())) {
            if ("Automatic".equalsIgnoreCase(classID)) {
                return relatedObject.getType().getIcon(R.string.ic_file_task_auto);
            } else if ("Manual".equalsIgnoreCase(classID)) {
                return relatedObject.getType().getIcon(R.string.ic_file_task_o);
            }
        }
        return null;
    }

    /**
     * Picks a specific icon for vendor-created incidents, problems, work orders and changes, for
     * changes from "Automation System", and for automatic or decision-tree tasks and knowledge.
     * Without a ticket type, ticketTypeText stays "unknown" and none of these cases apply.
     */
    private void handleSystem(ImageView imageView, LinearLayout.LayoutParams tagImageParams, EventType eventType, String classID) {
        tagImageParams.setMargins(0, (int) SmartItUtils.dpToPx(-8f), 0, 0);
        imageView.setLayoutParams(tagImageParams);
        TextDrawable systemIcon = null;
        TicketType ticketType = null;

        String ticketTypeText = "unknown";
        if (null != relatedObject) {
            ticketType = relatedObject.getType();
            if (ticketType != null) {
                ticketTypeText = ticketType.getRaw();
            }
        }

        if (ticketType != null) {
            if ("incident".equalsIgnoreCase(ticketTypeText) || "problem".equalsIgnoreCase(ticketTypeText) || "workorder".equalsIgnoreCase(ticketTypeText)) {
                if ((EventType.VENDOR_CREATE == eventType) || (EventType.VENDOR_CREATE_V2 == eventType) || (EventType.VENDOR_CREATE_ITSM_TICKET == eventType)) {
                    systemIcon = ticketType.getIcon(TicketType.getMultiCloudIcon(ticketTypeText));
                }
            } else if ("change".equalsIgnoreCase(ticketTypeText)) {
                if ("Automation System".equalsIgnoreCase(classID)) {
                    systemIcon = ticketType.getIcon(TicketType.getAutomaticTicketIcon(ticketTypeText));
                } else if ((EventType.VENDOR_CREATE == eventType) || (EventType.VENDOR_CREATE_V2 == eventType) || (EventType.VENDOR_CREATE_ITSM_TICKET == eventType)) {
                    systemIcon = ticketType.getIcon(TicketType.getMultiCloudIcon(ticketTypeText));
                }
            } else if (("task".equalsIgnoreCase(ticketTypeText) || "knowledge".equalsIgnoreCase(ticketTypeText))
                    && ("Automatic".equalsIgnoreCase(classID) || "RKM:DecisionTreeTemplate".equalsIgnoreCase(classID))) {
                systemIcon = ticketType.getIcon(TicketType.getAutomaticTicketIcon(ticketTypeText));
            }
        }

        // if failed to get the icon based on ticket type, fall back to a generic icon.
        if (systemIcon == null) {
            // Later assignments overwrite earlier ones, so whenever ticketType is known, its
            // getIcon(-1) result is the one used.
            if (classID != null) {
                systemIcon = getIconFromClassID(classID);
            }
            if (eventType != null) {
                systemIcon = eventType.getIcon();
            }
            if (ticketType != null) {
                systemIcon = ticketType.getIcon(-1);
            }
        }

        // If no icon was found, the view keeps whatever drawable it already had.
        if (systemIcon != null) {
            imageView.setImageDrawable(systemIcon);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. The type is stored as its
        // ordinal, or -1 for null, so reordering ActivityType constants changes which type is read
        // back. Replies and isExpanded are not written.
        dest.writeString(id);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeValue(createDate);
        dest.writeValue(priority);
        dest.writeValue(isSystemGenerated);
        dest.writeValue(attachmentCount);
        dest.writeTypedList(attachments);
        dest.writeSerializable(relatedObject);
        dest.writeSerializable(event);
        dest.writeParcelable(author, 0);
        dest.writeParcelable(note, 0);
    }

    /**
     * True for broadcast creations whose priority is exactly "High" (case-sensitive) and for every
     * SLA change; false when no event is attached.
     */
    public boolean isUrgent() {
        return (event != null && event.getEventType() == EventType.BROADCAST_CREATE && "High".equals(event.getPriority())) || event != null
                && event.getEventType() == EventType.SLA_CHANGE;

    }

    public FollowingItem() {
    }

    private FollowingItem(Parcel in) {
        id = in.readString();
        int tmpType = in.readInt();
        // -1 restores null; any other value indexes ActivityType.values().
        type = tmpType == -1 ? null : ActivityType.values()[tmpType];
        createDate = (Long) in.readValue(Long.class.getClassLoader());
        priority = (Integer) in.readValue(Integer.class.getClassLoader());
        // Unboxing works because writeToParcel always writes a Boolean from the primitive field.
        isSystemGenerated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // A fresh list is made before reading, so attachments is never null after unparcelling.
        attachments = new ArrayList<>();
        in.readTypedList(attachments, NoteServerAttachment.CREATOR);

        relatedObject = (RelatedObject) in.readSerializable();
        event = (Event) in.readSerializable();
        author = in.readParcelable(Person.class.getClassLoader());
        note = in.readParcelable(Note.class.getClassLoader());
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

}
