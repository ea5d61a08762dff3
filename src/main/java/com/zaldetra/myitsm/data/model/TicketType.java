/*
 * Defines the kinds of item the app handles, mapping each server wire name (through Gson's
 * @SerializedName) to a display-name string resource and an icon string resource. Raw strings are
 * parsed with fromRaw or iconResId, and getRaw and toString give back the same wire name.
 * iconResId starts from the constant's own icon and may swap it for an automatic or multi-cloud
 * variant depending on the item passed in. generateActivityIntent and generateFragment route each
 * kind to its detail screen, and isApplicationEnabled and isReadAllowed gate kinds on app features
 * and user access. Most instance methods read the static MyITSMApplication.instance or settings,
 * so the application must be set up before they are called.
 */
package com.zaldetra.myitsm.data.model;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;

import app.icon.TextDrawable;
import app.util2.MessageToaster;
import app.util2.SerializationUtils;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.PersonProfileActivity;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.activities.details.OutageActivity;
import com.zaldetra.myitsm.activities.details.SBRequestActivity;
import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.activities.dlp.DLPEventDetailsActivity;
import com.zaldetra.myitsm.data.model.dlp.DLPObject;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;
import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;
import com.zaldetra.myitsm.util.MyITSMConstants;
import com.google.gson.annotations.SerializedName;

public enum TicketType {

    /**
     * Each serialized name must match the server's string exactly for parsing to find the
     * constant. Icon ids are string resources because getIcon draws the resolved text as a glyph,
     * and ASSET and OUTAGE share the same glyph.
     */
    @SerializedName("asset") ASSET(R.string.asset, R.string.ic_cube_o),
    @SerializedName("change") CHANGE(R.string.change_request, R.string.ic_files_change_o),
    @SerializedName("incident") INCIDENT(R.string.incident, R.string.ic_file_text_o),
    @SerializedName("incidentTemplate") INCIDENT_TEMPLATE(R.string.incident_template, R.string.ic_file_template_o),
    @SerializedName("knowledge") KNOWLEDGE_ARTICLE(R.string.knowledge_article, R.string.ic_lightbulb_o),
    @SerializedName("knownerror") KNOWN_ERROR(R.string.known_error, R.string.ic_file_exclamation_o),
    @SerializedName("broadcast") BROADCAST(R.string.broadcast, R.string.ic_speaker),
    @SerializedName("problem") PROBLEM(R.string.problem_investigation, R.string.ic_search_exclamation),
    @SerializedName("request") SERVICE_REQUEST(R.string.service_request, R.string.ic_files_o),
    @SerializedName("person") PERSON(R.string.person, R.string.ic_user_circle),
    @SerializedName("task") TASK(R.string.task, R.string.ic_file_task_o),
    @SerializedName("workorder") WORK_ORDER(R.string.work_order, R.string.ic_file_wrench_o),
    @SerializedName("outage") OUTAGE(R.string.outage, R.string.ic_cube_o),
    /**
     * CONTRACT carries 0 for both resources and GLOBAL carries 0 for its icon, so getIcon and
     * getLocalizedName need a constant whose resource is nonzero.
     */
    @SerializedName("contract") CONTRACT(0, 0),
    @SerializedName("tickets") TICKET(R.string.tickets, R.string.ic_file_text_o),
    @SerializedName("dlp") DLP(R.string.dlp, R.string.ic_lock_shield),
    @SerializedName("global") GLOBAL(R.string.global, 0),
    @SerializedName("release") RELEASE(R.string.release, R.string.ic_app_box_open_o),
    @SerializedName("activity") ACTIVITY(R.string.release_activity, R.string.ic_file_checks_o),
    @SerializedName("sberequest") SBE_REQUEST(R.string.sbe_request, R.string.ic_files_o);

    /**
     * Prefix used in the error logs written by the two generate methods.
     */
    public static final String TAG = TicketType.class.getSimpleName();

    public final int mDisplayNameResId;
    public final int mIconResId;

    /**
     * Gson reads the string as a JSON token, so "incident" yields INCIDENT, while a name that
     * matches no constant yields null.
     */
    public static TicketType fromRaw(String rawValue) {
        return SerializationUtils.GSON.fromJson(rawValue, TicketType.class);
    }

    /**
     * Example: rawValue "change" with an automatic TicketItem gives ic_files_change_auto. If that
     * item also has a broker vendor name, the result becomes ic_files_arrows. An unknown rawValue
     * skips every branch and returns ic_file_o.
     */
    public static int iconResId(String rawValue, Object object) {
        TicketType ticketType = SerializationUtils.GSON.fromJson(rawValue, TicketType.class);
        int iconResId = R.string.ic_file_o;
        if (ticketType != null) {
            iconResId = ticketType.getIconResId();
            // Only tasks and changes get the automatic icon here, even though
            // getAutomaticTicketIcon also has a knowledge case.
            if (("task".equalsIgnoreCase(rawValue) || "change".equalsIgnoreCase(rawValue))
                    && isAutomaticTicket(object)) {
                iconResId = getAutomaticTicketIcon(rawValue);
            }
            // This runs after the automatic check, so a broker vendor name overrides the automatic
            // icon.
            if (object != null && object instanceof TicketItem) {
                if (((TicketItem) object).getBrokerVendorName() != null) {
                    iconResId = getMultiCloudIcon(rawValue);
                }
            }
        }
        return iconResId;
    }

    /**
     * Checks, in turn, each model type that has an isAutomatic flag. Any other object, including
     * null, fails every instanceof test and gives false.
     */
    public static boolean isAutomaticTicket(Object a_ticket) {
        if (a_ticket instanceof TicketItem && ((TicketItem) a_ticket).isAutomatic())
            return true;

        if (a_ticket instanceof RealObject && ((RealObject) a_ticket).isAutomatic())
            return true;

        if (a_ticket instanceof DLPObject && ((DLPObject) a_ticket).isAutomatic())
            return true;

        if (a_ticket instanceof AdditionalInformation && ((AdditionalInformation) a_ticket).isAutomatic())
            return true;

        //return true if a_ticket is an instance of Ticket with isAutomatic = true
        return a_ticket instanceof Ticket && ((Ticket)a_ticket).isAutomatic();
    }

    /**
     * Matching ignores case, and types other than change, task and knowledge fall back to the
     * generic file icon.
     */
    public static int getAutomaticTicketIcon(String rawType) {

        int iconResId = R.string.ic_file_o;

        if ("change".equalsIgnoreCase(rawType)) {
            iconResId = R.string.ic_files_change_auto;
        } else if ("task".equalsIgnoreCase(rawType)) {
            iconResId = R.string.ic_file_task_auto;
        }else if ("knowledge".equalsIgnoreCase(rawType)) {
            iconResId = R.string.ic_lightbulb_uml;
        }

        return iconResId;
    }

    /**
     * Matching is case-sensitive on the lowercase wire names, and any other type falls back to
     * ic_file_o.
     */
    public static int getMultiCloudIcon(String rawType) {

        int iconResId = R.string.ic_file_o;

        if ("incident".equals(rawType)) {
            iconResId = R.string.ic_file_text_arrows;
        } else if ("change".equals(rawType)) {
            iconResId = R.string.ic_files_arrows;
        } else if ("problem".equals(rawType)) {
            iconResId = R.string.icon_search_exclamation_arrows;
        } else if ("workorder".equals(rawType)) {
            iconResId = R.string.icon_file_wrench_arrows;
        }

        return iconResId;
    }

    TicketType(int displayNameResId, int iconResId) {
        mDisplayNameResId = displayNameResId;
        mIconResId = iconResId;
    }

    public int getDisplayNameResId() {
        return mDisplayNameResId;
    }

    /**
     * A value of -1 selects this constant's own icon, and any other value is used as the resource
     * id as given. The glyph is drawn at 22 dip in the mine_shaft color.
     */
    public TextDrawable getIcon(int requestedIconResId) {
        Application application = MyITSMApplication.instance;
        int resId = requestedIconResId == -1 ? getIconResId() : requestedIconResId;
        TextDrawable textDrawable = new TextDrawable(application.getString(resId));
        textDrawable.setTextSizeDip(22);
        textDrawable.setColor(application.getResources().getColor(R.color.mine_shaft));
        return textDrawable;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getLocalizedName() {
        return MyITSMApplication.instance.getString(getDisplayNameResId());
    }

    public String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }

    /**
     * Generates {@link Intent} to start one of detail activities according to TicketType.
     *
     * @return Intent to start <code>Activity</code>
     */
    public Intent generateActivityIntent() {
        // The intent names only the target activity, so callers must add any extras the detail
        // screen needs. RELEASE and ACTIVITY reuse the ticket detail screen.
        MyITSMApplication app = MyITSMApplication.instance;
        switch (this) {
            case ASSET:
                return new Intent(app, AssetProfileActivity.class);

            case CHANGE:
            case INCIDENT:
            case KNOWN_ERROR:
            case PROBLEM:
            case WORK_ORDER:
            case TASK:
                return new Intent(app, TicketDetailActivity.class);

            case KNOWLEDGE_ARTICLE:
                return new Intent(app, KnowledgeActivity.class);

            case SERVICE_REQUEST:
                return new Intent(app, ServiceRequestActivity.class);

            case PERSON:
                return new Intent(app, PersonProfileActivity.class);

            case OUTAGE:
                return new Intent(app, OutageActivity.class);

            case DLP:
                return new Intent(app, DLPEventDetailsActivity.class);

            case RELEASE:
                return new Intent(app, TicketDetailActivity.class);

            case ACTIVITY:
                return new Intent(app, TicketDetailActivity.class);

            case SBE_REQUEST:
                // When the SBE request flag is off, this returns null without the toast or log of
                // the default branch.
                return MyITSMConstants.SBE_REQUEST_ENABLED
                        ? new Intent(app, SBRequestActivity.class)
                        : null;

            // INCIDENT_TEMPLATE, BROADCAST, CONTRACT, TICKET and GLOBAL reach this branch. It
            // shows a toast, logs, and returns null, so callers must check for null before
            // starting an activity.
            default:
                MessageToaster.showLongToastRes(R.string.unsupported_ticket_type);
                SmartItUtils.logger.error(TAG,"generateActivityIntent(): Unexpected ticket type " + getRaw());
                return null;
        }
    }

    /**
     * Generates new instance of {@link Fragment} for particular TicketType
     *
     * @return <code>Fragment</code>
     */
    public Fragment generateFragment() {
        // The mapping differs from generateActivityIntent: DLP and ACTIVITY get no fragment, and
        // SBE_REQUEST gets ServiceRequestFragment without checking the SBE flag.
        switch (this) {
            case ASSET:
                return new AssetProfileFragment();
            case KNOWLEDGE_ARTICLE:
                return new KnowledgeFragment();
            case CHANGE:
            case INCIDENT:
            case PROBLEM:
            case TASK:
            case WORK_ORDER:
            case RELEASE:
            case KNOWN_ERROR:
                return new TicketDetailFragment();
            case SERVICE_REQUEST:
                return new ServiceRequestFragment();
            case PERSON:
                return new PersonProfileFragment();
            case OUTAGE:
                return new OutageProfileFragment();
            case SBE_REQUEST:
                return new ServiceRequestFragment();
            // Unlike the intent path, this branch shows no toast and logs only when logging is
            // enabled.
            default:
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + ", Unexpected ticket type " + getRaw());
                }
                return null;
        }
    }

    /**
     * Each type that has a matching Feature asks the application for it. Other types, such as
     * PERSON, OUTAGE and DLP, are always enabled.
     */
    public boolean isApplicationEnabled() {
        switch (this) {
            case ASSET:         return MyITSMApplication.instance.hasFeature(Feature.ASSET);
            case CHANGE:        return MyITSMApplication.instance.hasFeature(Feature.CHANGE);
            case INCIDENT:      return MyITSMApplication.instance.hasFeature(Feature.INCIDENT);
            case KNOWLEDGE_ARTICLE: return MyITSMApplication.instance.hasFeature(Feature.KNOWLEDGE);
            case KNOWN_ERROR:   return MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR);
            case PROBLEM:       return MyITSMApplication.instance.hasFeature(Feature.PROBLEM);
            case SERVICE_REQUEST:return MyITSMApplication.instance.hasFeature(Feature.SERVICE_REQUEST);
            case TASK:          return MyITSMApplication.instance.hasFeature(Feature.TASK);
            case WORK_ORDER:    return MyITSMApplication.instance.hasFeature(Feature.WORKORDER);
            case RELEASE:       return MyITSMApplication.instance.hasFeature(Feature.RELEASE);
            case SBE_REQUEST:   return MyITSMApplication.instance.hasFeature(Feature.SBE_REQUEST);
            default:            return true;
        }
    }

    /**
     * A user with only knowledge access can read assets, knowledge articles, people and outages,
     * but not incidents, which need normal access.
     */
    public boolean isReadAllowed() {
        switch (this) {
            case ASSET:
            case KNOWLEDGE_ARTICLE:
                return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) ||
                        MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS) ||
                        MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS) ||
                        MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_ASSET_ACCESS);

            case CHANGE:
                return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS);

            case INCIDENT:
            case SERVICE_REQUEST:
            case WORK_ORDER:
                return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS);

            case PROBLEM:
            case KNOWN_ERROR:
                return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS);

            case TASK:
                return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) ||
                        MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS);


            case PERSON:
            case OUTAGE:
                return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) ||
                        MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS) ||
                        MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS) ||
                        MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_ASSET_ACCESS);
        }
        // Types with no case above, such as DLP and ACTIVITY, are always readable.
        return true;
    }

    @Override
    public String toString() {
        return getRaw();
    }
}
