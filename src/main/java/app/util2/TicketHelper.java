/*
 * Static helpers for a ticket-tracking app. They decide which ticket types and relationship kinds
 * a user may link from a given type, classify status strings, map type keys to localized labels,
 * launch camera capture, and style toolbars, dialogs and text views. The relationship and
 * allowed-type tables switch on TicketType ordinals and filter entries through access checks. Each
 * check reads both the stored access mappings in the application settings and the application's
 * enabled features, so results follow the current login and features. The two capture methods
 * share one flow: check external storage, build a timestamped file Uri in the photos directory,
 * then attach a headless proxy fragment and start the camera through it so the result reaches a
 * listener holding that Uri. The remaining methods are thread checks, precondition guards and
 * small string utilities that keep no state of their own.
 */
package app.util2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.adapters.section.TicketSectionBuilder;
import com.zaldetra.myitsm.components.IconedProgressBar;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.util.StartActivityForResultHelper;
import com.zaldetra.myitsm.util.StartActivityForResultHelper.ProxyFragment;

import app.callbacks.BrowserCallback;
import app.resources.ColorRes;
import app.resources.RobotoAttrs;
import app.theme.CustomResources;
import com.devspark.robototextview.RobotoTypefaces;
import com.google.android.gms.common.internal.Objects;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods and one nested spec type, with no fields, so every call recomputes its
 * answer from the current settings and features.
 */
public class TicketHelper {

    /**
     * The actions the server defined for the type, as stored after login; none before that.
     */
    public static Action[] getAvailableActions(TicketType type) {
        // The settings keep one action list per raw type string. A null list becomes a zero-length
        // array so callers never receive null. toArray with a zero-length array allocates a new
        // array of the list's exact size.
        ArrayList<Action> actions = MyITSMApplication.settings.getActionList(type.getRaw());
        return actions == null ? new Action[0] : actions.toArray(new Action[0]);
    }

    /**
     * Projects the specs onto their target types, dropping the relationship kinds, and sorts them
     * with TicketTypeComparator. getRelationshipSpecs has already filtered by access, so the
     * result lists only types the user may currently link. An empty spec list yields an empty
     * array.
     */
    public static TicketType[] getSortedRelatedTypes(TicketType ticketType) {
        TicketType[] relatedTicketTypes;
        Collection<TicketRelationSpec> relatedTicketTypeList = getRelationshipSpecs(ticketType);

        int index = 0;
        relatedTicketTypes = new TicketType[relatedTicketTypeList.size()];
        // index advances once per spec, so the array is filled exactly, with no gaps.
        for (TicketRelationSpec relatedTicketTypeObject : relatedTicketTypeList) {
            relatedTicketTypes[index++] = relatedTicketTypeObject.getTicketType();
        }
        // Arrays.asList wraps the array without copying, so the sort reorders relatedTicketTypes
        // in place; the final toArray then copies it into a new array.
        List<TicketType> list = Arrays.asList(relatedTicketTypes);
        Collections.sort(list, new TicketTypeComparator());
        return list.toArray(new TicketType[list.size()]);
    }

    /**
     * Pairs a target ticket type with the relationship kinds that may link to it from the source
     * type. The fields are public and mutable, and the constructor stores the array by reference,
     * so editing it afterwards changes the spec.
     */
    public static class TicketRelationSpec {
        public TicketType ticketType;
        public RelationshipType[] relationshipTypes;

        public TicketRelationSpec(TicketType ticketType, RelationshipType[] relationshipTypes) {
            this.ticketType = ticketType;
            this.relationshipTypes = relationshipTypes;
        }

        public TicketType getTicketType() {
            return ticketType;
        }
    }

    /**
     * Builds a fresh list on each call, so callers may modify it. Each branch adds its
     * unconditional entries, then one entry for each target type the user may access, in a fixed
     * order. For example, in the default branch with only change and incident access, the list is
     * ASSET, CHANGE, INCIDENT. Ordinals without a case fall to the default branch, which is never
     * empty because its ASSET entry is unconditional.
     */
    public static Collection<TicketRelationSpec> getRelationshipSpecs(TicketType ticketType) {
        List<TicketRelationSpec> relatedTicketTypes;
        // cases are TicketType ordinals
        switch (ticketType.ordinal()) {
            // ASSET is always offered here. OUTAGE is gated by the asset access mapping plus the
            // asset feature, checked inline rather than through a has*Access helper.
            case 17:
                relatedTicketTypes = new ArrayList<>();
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.ASSET,
                        new RelationshipType[]{RelationshipType.RELATED_TO, RelationshipType.UPGRADES,
                                RelationshipType.REPAIRS, RelationshipType.IMPACTS, RelationshipType.INSTALLS,
                                RelationshipType.MOVES, RelationshipType.CHANGES, RelationshipType.REMOVES}));
                if (hasChangeAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.CHANGE,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasIncidentAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.INCIDENT,
                            new RelationshipType[]{RelationshipType.CAUSED,
                                    RelationshipType.CORRECTS, RelationshipType.RELATED_TO}));
                }
                if (hasKnownErrorAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.KNOWN_ERROR,
                            new RelationshipType[]{RelationshipType.INITIATED_BY, RelationshipType.RELATED_TO}));
                }
                if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_ASSET_ACCESS) &&
                        MyITSMApplication.instance.hasFeature(Feature.ASSET)) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.OUTAGE,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasProblemAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.PROBLEM,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasReleaseAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.RELEASE,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                return relatedTicketTypes;
            // There is no ASSET entry in this branch and OUTAGE is added unconditionally, so with
            // no other access the result is a single OUTAGE spec.
            case 1:
                relatedTicketTypes = new ArrayList<>();
                if (hasChangeAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.CHANGE, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.DEPENDENT}));
                }
                if (hasIncidentAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.INCIDENT, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.CAUSED, RelationshipType.CORRECTS}));
                }
                if (hasKnownErrorAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.KNOWN_ERROR, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.INITIATED_BY}));
                }
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.OUTAGE,
                        new RelationshipType[]{RelationshipType.RELATED_TO}));
                if (hasProblemAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.PROBLEM,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasWorkOrderAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.WORK_ORDER,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasReleaseAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.RELEASE, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.MEMBER_OF}));
                }

                return relatedTicketTypes;
            // Every entry in this branch is access-gated, so a user holding none of the six
            // accesses gets an empty list.
            case 0:
                relatedTicketTypes = new ArrayList<>();
                if (hasChangeAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.CHANGE, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.UPGRADED_BY, RelationshipType.REPAIRED_BY,
                            RelationshipType.IMPACTED_BY, RelationshipType.MOVED_BY, RelationshipType.INSTALLED_BY,
                            RelationshipType.REMOVED_BY, RelationshipType.CHANGED_BY}));
                }

                if (hasIncidentAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.INCIDENT, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.IMPACTED_BY, RelationshipType.RESTORED_BY}));
                }
                if (hasKnownErrorAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.KNOWN_ERROR, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.IMPACTED_BY}));
                }
                if (hasProblemAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.PROBLEM, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.IMPACTED_BY, RelationshipType.INVESTIGATED_BY}));
                }
                if (hasWorkOrderAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.WORK_ORDER,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasReleaseAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.RELEASE, new RelationshipType[]{
                            RelationshipType.CHANGED_BY, RelationshipType.IMPACTED_BY, RelationshipType.INSTALLED_BY,
                            RelationshipType.MOVED_BY, RelationshipType.RELATED_TO, RelationshipType.REMOVED_BY,
                            RelationshipType.REPAIRED_BY, RelationshipType.UPGRADED_BY}));
                }
                return relatedTicketTypes;
            // ASSET and OUTAGE are added without checks, so this branch always returns at least
            // two specs.
            case 5:
                relatedTicketTypes = new ArrayList<>();
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.ASSET,
                        new RelationshipType[]{RelationshipType.RELATED_TO, RelationshipType.IMPACTS}));
                if (hasChangeAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.CHANGE,
                            new RelationshipType[]{RelationshipType.RELATED_TO, RelationshipType.INITIATES}));
                }
                if (hasIncidentAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.INCIDENT,
                            new RelationshipType[]{RelationshipType.RELATED_TO, RelationshipType.RESOLVED}));
                }
                if (hasKnownErrorAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.KNOWN_ERROR,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.OUTAGE,
                        new RelationshipType[]{RelationshipType.RELATED_TO}));
                if (hasProblemAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.PROBLEM, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.IDENTIFIED_BY, RelationshipType.INITIATED_BY}));
                }
                if (hasWorkOrderAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.WORK_ORDER,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasReleaseAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.RELEASE, new RelationshipType[]{
                            RelationshipType.INITIATES, RelationshipType.RELATED_TO}));
                }
                return relatedTicketTypes;
            // ASSET, with three kinds, and OUTAGE are always present here; everything else depends
            // on access.
            case 7:
                relatedTicketTypes = new ArrayList<>();
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.ASSET, new RelationshipType[]{
                        RelationshipType.RELATED_TO, RelationshipType.IMPACTS, RelationshipType.INVESTIGATES}));
                if (hasChangeAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.CHANGE,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasIncidentAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.INCIDENT, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.INVESTIGATES, RelationshipType.RESOLVED}));
                }
                if (hasKnownErrorAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.KNOWN_ERROR, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.IDENTIFIED, RelationshipType.INITIATES}));
                }
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.OUTAGE, new RelationshipType[]{RelationshipType.RELATED_TO}));
                if (hasProblemAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.PROBLEM, new RelationshipType[]{
                            RelationshipType.RELATED_TO, RelationshipType.INVESTIGATES, RelationshipType.INVESTIGATED_BY}));
                }
                if (hasWorkOrderAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.WORK_ORDER,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasReleaseAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.RELEASE,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                return relatedTicketTypes;
            // This branch and the two after it each return one fixed spec and consult no access
            // checks.
            case 4:
                relatedTicketTypes = new ArrayList<>();
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.KNOWLEDGE_ARTICLE, new RelationshipType[]{RelationshipType.REFERENCES}));
                return relatedTicketTypes;
            case 8:
                relatedTicketTypes = new ArrayList<>();
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.WORK_ORDER, new RelationshipType[]{RelationshipType.REQUEST}));
                return relatedTicketTypes;
            case 10:
                relatedTicketTypes = new ArrayList<>();
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.ASSET, new RelationshipType[]{RelationshipType.RELATED_TO}));
                return relatedTicketTypes;
            case 11:
                relatedTicketTypes = new ArrayList<>();
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.ASSET,
                        new RelationshipType[]{RelationshipType.RELATED_TO}));
                if (hasChangeAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.CHANGE,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasIncidentAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.INCIDENT,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasKnownErrorAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.KNOWN_ERROR,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasProblemAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.PROBLEM,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasWorkOrderAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.WORK_ORDER,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                return relatedTicketTypes;
            // The INCIDENT entry here offers both directions of each pair (CAUSED and CAUSED_BY,
            // RESOLVED and RESOLVED_BY, DUPLICATE_OF and ORIGINAL_OF) rather than RELATED_TO.
            default:
                relatedTicketTypes = new ArrayList<>();
                relatedTicketTypes.add(new TicketRelationSpec(TicketType.ASSET,
                        new RelationshipType[]{RelationshipType.RELATED_TO, RelationshipType.IMPACTS, RelationshipType.RESTORES}));
                if (hasChangeAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.CHANGE,
                            new RelationshipType[]{RelationshipType.RELATED_TO, RelationshipType.CAUSED_BY, RelationshipType.CORRECTED_BY}));
                }
                if (hasIncidentAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.INCIDENT, new RelationshipType[]{
                            RelationshipType.CAUSED, RelationshipType.CAUSED_BY, RelationshipType.RESOLVED, RelationshipType.RESOLVED_BY,
                            RelationshipType.DUPLICATE_OF, RelationshipType.ORIGINAL_OF}));
                }
                if (hasKnownErrorAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.KNOWN_ERROR,
                            new RelationshipType[]{RelationshipType.RELATED_TO, RelationshipType.RESOLVED_BY}));
                }
                if (hasProblemAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.PROBLEM,
                            new RelationshipType[]{
                                    RelationshipType.RELATED_TO, RelationshipType.INVESTIGATED_BY, RelationshipType.RESOLVED_BY}));
                }
                if (hasWorkOrderAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.WORK_ORDER,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                if (hasReleaseAccess()) {
                    relatedTicketTypes.add(new TicketRelationSpec(TicketType.RELEASE,
                            new RelationshipType[]{RelationshipType.RELATED_TO}));
                }
                return relatedTicketTypes;
        }
    }

    /**
     * Returns the argument unchanged so the check can wrap an expression inline; a null throws
     * with a fixed message.
     */
    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /**
     * String.valueOf turns a null message into the text "null", so building the exception never
     * fails itself.
     */
    public static <T> T requireNonNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null first argument with a non-null
     * second is not. Otherwise object1.equals decides. The identity test first also skips equals
     * when both references point to the same object.
     */
    public static boolean objectsEqual(Object object1, Object object2) {
        return (object1 == object2) || ((object1 != null) && (object1.equals(object2)));
    }

    /**
     * TextUtils.isEmpty treats both null and zero length as empty. Whitespace-only strings such as
     * " " pass and are returned.
     */
    public static String requireNonEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    /**
     * Accepts any object and tests its toString. trim strips leading and trailing characters up to
     * the space character, so " \t" counts as blank while "0" does not.
     */
    public static boolean isNullOrBlank(Object string) {
        return (string == null) || (string.toString().trim().length() == 0);
    }

    public static boolean isEmpty(CharSequence string) {
        return TextUtils.isEmpty(string);
    }

    /**
     * Type names are lower-case keys compared ignoring case, and statuses are compared ignoring
     * case against the raw TicketStatus values. Accepted pairs: task with CLOSED; incident with
     * PENDING or RESOLVED; change with PENDING, COMPLETED or CLOSED; problem with PENDING or
     * COMPLETED. For example, type "Change" with CLOSED's raw value gives true, while type "task"
     * with PENDING's raw value gives false. Any other type, including null, gives false.
     */
    public static boolean isFinalStatus(final String ticketType, final String status) {
        // A null or empty status returns false before any type is examined.
        if (TextUtils.isEmpty(status)) {
            return false;
        }

        if ("task".equalsIgnoreCase(ticketType)
                && TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)) {
            return true;
        }
        if ("incident".equalsIgnoreCase(ticketType)
                && (TicketStatus.PENDING.getRaw().equalsIgnoreCase(status)
                || TicketStatus.RESOLVED.getRaw().equalsIgnoreCase(status))) {
            return true;
        }
        if ("change".equalsIgnoreCase(ticketType)
                && (TicketStatus.PENDING.getRaw().equalsIgnoreCase(status)
                || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)
                || TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status))) {
            return true;
        }
        if ("problem".equalsIgnoreCase(ticketType)
                && (TicketStatus.PENDING.getRaw().equalsIgnoreCase(status)
                || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status))) {
            return true;
        }
        return false;
    }

    /**
     * True only for an incident type with the CLOSED or RESOLVED raw status, both compared
     * ignoring case; a null type makes equalsIgnoreCase false.
     */
    public static boolean isIncidentDone(final String ticketType, final String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }

        return "incident".equalsIgnoreCase(ticketType)
                && (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)
                || TicketStatus.RESOLVED.getRaw().equalsIgnoreCase(status));
    }

    /**
     * TextUtils.isGraphic is true when the text holds at least one graphic character. So null, ""
     * and strings of only spaces or control characters all count as not printable.
     */
    public static boolean isNotPrintable(final String str) {
        return str == null || !TextUtils.isGraphic(str);
    }

    /**
     * Returns a builder configured for a read-only list: summary titles, hidden checkboxes, and a
     * TicketOpener bound to the activity as the item listener. The list is handed to the builder
     * as is.
     */
    public static TicketSectionBuilder createTicketSection(final Activity activity, List<Ticket> list, int sectionId) {
        TicketSectionBuilder sectionBuilder = new TicketSectionBuilder(activity, list, sectionId);

        sectionBuilder.titleType = TicketSectionBuilder.TitleType.SUMMARY;
        sectionBuilder.checkboxVisible = false;
        sectionBuilder.itemListener = new TicketOpener(activity);
        return sectionBuilder;
    }

    /**
     * A null callback returns before any side effect, so no directory is created and no camera is
     * started.
     */
    public static void startImageCapture(final FragmentManager fragmentManager, final BrowserCallback browserCallback, int requestCode) {
        if (browserCallback == null) {
            return;
        }

        // Without mounted external storage the user gets a toast and nothing is launched.
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            MessageToaster.showStorageUnavailable();
            return;
        }
        android.content.Intent intent = new android.content.Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // Creates the photos directory and any missing parents on first use.
        File photosDir = FileUtils.getPhotosDir();

        if (!photosDir.exists()) {
            photosDir.mkdirs();
        }

        // The name is the local time down to the second plus an extension, so names are unique
        // only per second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
        File imageFile = new File(photosDir, (timeStamp + (".jpg")));
        // The file Uri goes into EXTRA_OUTPUT so the camera writes the full image there. The same
        // Uri is handed to the result handler, which ties the capture to the callback.
        Uri photoUri = Uri.fromFile(imageFile);

        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);

        FilePickResultHandler filePickResultHandler = new FilePickResultHandler(photoUri, requestCode, browserCallback);

        // A headless proxy fragment receives the activity result, so the caller only needs a
        // FragmentManager and no result handling of its own.
        StartActivityForResultHelper.ProxyFragment proxyFragment = new StartActivityForResultHelper.ProxyFragment();
        proxyFragment.setOnActivityResultListener(filePickResultHandler);

        fragmentManager.beginTransaction().add(proxyFragment, "FRAGMENT_TAG").commit();
        // commit is asynchronous. Executing pending transactions attaches the fragment right away,
        // because a fragment must be attached before it can start an activity for result.
        fragmentManager.executePendingTransactions();
        proxyFragment.startActivityForResult(intent, 931);
    }

    /**
     * Follows the same flow as startImageCapture, but with a video intent, an .mp4 file and a
     * FilePickResultRelay as the listener.
     */
    public static void startVideoCapture(final FragmentManager fragmentManager, final BrowserCallback browserCallback, final int requestCode) {
        // The same check as in startImageCapture.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            MessageToaster.showStorageUnavailable();
            return;
        }

        android.content.Intent intent = new android.content.Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File photosDir = FileUtils.getPhotosDir();
        if (!photosDir.exists()) {
            photosDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());

        // Named with the same timestamp pattern as images and kept in the same photos directory,
        // differing only by extension.
        File imageFile = new File(photosDir, (timeStamp + (".mp4")));
        Uri fromFile = Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);

        // 1 selects the highest available video quality
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);


        // The relay holds the output Uri, the caller's request code and the callback, for when the
        // proxy fragment reports a result.
        FilePickResultRelay filePickResultRelay = new FilePickResultRelay(fromFile, requestCode, browserCallback);

        ProxyFragment proxyFragment = new ProxyFragment();
        proxyFragment.setOnActivityResultListener(filePickResultRelay);

        // Attached synchronously for the same reason as in startImageCapture, before
        // startActivityForResult is called.
        fragmentManager.beginTransaction().add(proxyFragment, "FRAGMENT_TAG").commit();
        fragmentManager.executePendingTransactions();
        proxyFragment.startActivityForResult(intent, 931);
    }

    /**
     * Returns early only on a null menu; the toolbar is passed on unchecked. The color comes from
     * the themed action bar text color. Current items are tinted first, then the listener is
     * attached with that same color.
     */
    public static void applyMenuTheme(final Toolbar toolbar, final Menu menu) {
        if (menu == null) {
            return;
        }
        CustomResources customResources = CustomResources.getInstance();
        int menuTextColor = customResources.getColor(ColorRes.actionBarTextColorHex);

        MenuIconHelper.tintMenuIcons(menu, menuTextColor, null);

        MenuIconHelper.attachTintListener(toolbar, menu, menuTextColor);
    }

    /**
     * Picks a Roboto typeface from XML attributes. An explicit typeface attribute wins; otherwise
     * font family, weight and style are combined, each defaulting to 0 when absent. With no
     * attribute set at all, the fixed value 4 is passed.
     */
    public static void applyRobotoTypeface(TextView textView, Context context, AttributeSet attributeSet) {
        Typeface robotoTypeface;
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, RobotoAttrs.RobotoTextView);
            // hasValue decides which path applies. Because the value is known to be present here,
            // the default given to getInt is not used.
            if (typedArray.hasValue(RobotoAttrs.RobotoTextView_typeface)) {
                robotoTypeface = RobotoTypefaces.obtainTypeface(context, typedArray.getInt(RobotoAttrs.RobotoTextView_typeface, 4));
            } else {
                robotoTypeface = RobotoTypefaces.obtainTypeface(context, typedArray.getInt(RobotoAttrs.RobotoTextView_robotoFontFamily, 0), typedArray.getInt(RobotoAttrs.RobotoTextView_textWeight, 0), typedArray.getInt(RobotoAttrs.RobotoTextView_textStyle, 0));
            }
            // Recycling hands the TypedArray back for reuse and it must not be read afterwards, so
            // every read happens above this call.
            typedArray.recycle();
        } else {
            robotoTypeface = RobotoTypefaces.obtainTypeface(context, 4);
        }
        // OR-ing keeps the paint flags already set and adds one more before the typeface is
        // applied.
        textView.setPaintFlags(textView.getPaintFlags() | 128);
        textView.setTypeface(robotoTypeface);
    }

    /**
     * All five ids must exist in the given view; a missing one makes findViewById return null and
     * the following setText throws. The flag picks between the update and install texts, while the
     * cancel label is the same in both.
     */
    public static void setDropboxDialogText(final View view, boolean isUpdating) {
        TextView textViewTitle = (TextView) view.findViewById(R.id.dbx_install_title);
        TextView textViewMain = (TextView) view.findViewById(R.id.dbx_install_main);
        TextView textViewSubText = (TextView) view.findViewById(R.id.dbx_install_sub);
        Button okButton = (Button) view.findViewById(R.id.dbx_bottom_bar_ok_button);
        Button cancelButton = (Button) view.findViewById(R.id.dbx_bottom_bar_cancel_button);
        if (isUpdating) {
            textViewTitle.setText(R.string.dbx_update);
            textViewMain.setText(R.string.dbx_update_main);
            textViewSubText.setText(R.string.dbx_update_sub);
            okButton.setText(R.string.dbx_update_button_ok);
        } else {
            textViewTitle.setText(R.string.dbx_install);
            textViewMain.setText(R.string.dbx_install_main);
            textViewSubText.setText(R.string.dbx_install_sub);
            okButton.setText(R.string.dbx_install_button_ok);
        }
        cancelButton.setText(R.string.dbx_install_button_cancel);
    }

    /**
     * Starts from a fixed list for the source type's ordinal, then removes types the user lacks
     * access to. Each list is copied into a new ArrayList because a list from Arrays.asList is
     * fixed-size, and removing an element present in it would throw UnsupportedOperationException.
     */
    public static List<TicketType> getAllowedTicketTypes(TicketType ticketType) {
        List<TicketType> liveTypes;
        // cases are TicketType ordinals
        switch (ticketType.ordinal()) {
            case 1:
                liveTypes = new ArrayList<>(Arrays.asList(
                        TicketType.CHANGE, TicketType.INCIDENT, TicketType.KNOWN_ERROR,
                        TicketType.OUTAGE, TicketType.PROBLEM, TicketType.SERVICE_REQUEST, TicketType.WORK_ORDER,
                        TicketType.RELEASE));
                break;
            case 5:
            // These two ordinals share one list.
            case 7:
                liveTypes = new ArrayList<>(Arrays.asList(
                        TicketType.ASSET, TicketType.CHANGE, TicketType.INCIDENT, TicketType.KNOWN_ERROR,
                        TicketType.OUTAGE, TicketType.PROBLEM, TicketType.WORK_ORDER, TicketType.RELEASE));
                break;
            case 0:
                liveTypes = new ArrayList<>(Arrays.asList(
                        TicketType.CHANGE, TicketType.INCIDENT, TicketType.KNOWN_ERROR,
                        TicketType.PROBLEM, TicketType.TASK, TicketType.WORK_ORDER, TicketType.RELEASE));
                break;
            case 4:
                liveTypes = new ArrayList<>(Arrays.asList(
                        TicketType.KNOWLEDGE_ARTICLE));
                break;
            case 2:
                liveTypes = new ArrayList<>(Arrays.asList(
                        TicketType.ASSET, TicketType.CHANGE, TicketType.INCIDENT, TicketType.KNOWN_ERROR,
                        TicketType.PROBLEM, TicketType.SERVICE_REQUEST, TicketType.WORK_ORDER,
                        TicketType.RELEASE));
                break;
            case 17:
                liveTypes = new ArrayList<>(Arrays.asList(
                        TicketType.ASSET, TicketType.CHANGE, TicketType.INCIDENT, TicketType.KNOWN_ERROR,
                        TicketType.PROBLEM, TicketType.RELEASE, TicketType.OUTAGE));
                break;
            default:
                liveTypes = new ArrayList<>(Arrays.asList(
                        TicketType.ASSET, TicketType.CHANGE, TicketType.INCIDENT, TicketType.KNOWN_ERROR,
                        TicketType.PROBLEM, TicketType.SERVICE_REQUEST, TicketType.WORK_ORDER));
                break;
        }
        // Each removal condition is the negation of the matching has*Access helper. For example,
        // CHANGE is removed unless both the change access mapping and the change feature are
        // present. remove(Object) drops the first equal element and does nothing when the type is
        // not in the list.
        if (!MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS) ||
                !MyITSMApplication.instance.hasFeature(Feature.CHANGE)) {
            liveTypes.remove(TicketType.CHANGE);
        }
        if (!MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) ||
                !MyITSMApplication.instance.hasFeature(Feature.INCIDENT)) {
            // Losing incident access also removes DLP, tied to the same mapping and feature.
            liveTypes.remove(TicketType.INCIDENT);
            liveTypes.remove(TicketType.DLP);
        }
        if (!MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS) ||
                !MyITSMApplication.instance.hasFeature(Feature.PROBLEM)) {
            liveTypes.remove(TicketType.PROBLEM);
        }
        // KNOWN_ERROR depends on the problem access mapping with its own feature flag, matching
        // hasKnownErrorAccess.
        if (!MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS) ||
                !MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR)) {
            liveTypes.remove(TicketType.KNOWN_ERROR);
        }
        // WORK_ORDER shares the normal access mapping with INCIDENT but checks its own feature.
        if (!MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) ||
                !MyITSMApplication.instance.hasFeature(Feature.WORKORDER)) {
            liveTypes.remove(TicketType.WORK_ORDER);
        }
        return liveTypes;
    }

    /**
     * Sizes the dialog to the screen minus margins, capped at fixed sizes, and places it by
     * explicit offsets. For example, with density 2.0 on a 1080 x 1920 pixel display: width =
     * min(1080 - 40, 1180) = 1040, height = min(1920 - 90, 1400) = 1400, x = (1080 - 1040) / 2 =
     * 20, and y = ((1920 - 1400) - 50) / 2 = 235.
     */
    public static void sizeDialogWindow(final Window window) {
        int width;
        int height;
        int x;
        int y;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each constant is in dp and is scaled by density into pixels; the int cast truncates
        // toward zero.
        width = Math.min(displayMetrics.widthPixels - ((int) (20.0f * displayMetrics.density)), (int) (590.0f * displayMetrics.density));
        height = Math.min(displayMetrics.heightPixels - ((int) (45.0f * displayMetrics.density)), (int) (700.0f * displayMetrics.density));
        x = (displayMetrics.widthPixels - width) / 2;
        // Subtracting 25 dp before halving raises the dialog by half that amount above the exact
        // vertical centre.
        y = ((displayMetrics.heightPixels - height) - ((int) (25.0f * displayMetrics.density))) / 2;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = x;
        attributes.y = y;
        attributes.width = width;
        attributes.height = height;
        window.setAttributes(attributes);
        // START | TOP makes x and y offsets from the top-left corner; under centre gravity the
        // same values would be offsets from the centre.
        window.setGravity(Gravity.START| Gravity.TOP);
    }

    /**
     * Compares Looper identity. A call from any other thread throws, including a thread with no
     * Looper, where myLooper is null.
     */
    public static void assertOnHandlerThread(android.os.Handler handler) {
        Looper handlerLooper = handler.getLooper();
        if (android.os.Looper.myLooper() != handlerLooper) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }

    /**
     * On a thread with no Looper, myLooper returns null, which differs from the main Looper, so
     * this throws there as well.
     */
    public static void ensureMainThread(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Passes on any thread whose Looper is not the main one, including threads with no Looper at
     * all.
     */
    public static void ensureNotMainThread(String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Applies one SRC_ATOP filter to each ImageButton drawable and to the compound drawables of
     * action menu items. It also sets the title, subtitle and overflow icon colors. Only the
     * toolbar's direct children, and the direct children of an ActionMenuView child, are
     * inspected.
     */
    public static void tintToolbarIcons(final Toolbar toolbar, final int color) {
        // One filter instance is shared by every drawable tinted here, including those tinted
        // later in posted runnables.
        final PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        for (int childIndex = 0; childIndex < toolbar.getChildCount(); childIndex++) {
            View child = toolbar.getChildAt(childIndex);
            if (child instanceof ImageButton) {
                ((ImageButton) child).getDrawable().setColorFilter(porterDuffColorFilter);
            }
            if (child instanceof ActionMenuView) {
                int menuIndex = 0;
                while (true) {
                    ActionMenuView menuView = (ActionMenuView) child;
                    if (menuIndex >= menuView.getChildCount()) {
                        break;
                    }
                    final View menuChild = menuView.getChildAt(menuIndex);
                    if (menuChild instanceof ActionMenuItemView) {
                        ActionMenuItemView actionMenuItemView = (ActionMenuItemView) menuChild;
                        // getCompoundDrawables returns the left, top, right and bottom slots; only
                        // the non-null slots get a posted tint.
                        int length = actionMenuItemView.getCompoundDrawables().length;
                        for (int drawableIndex = 0; drawableIndex < length; drawableIndex++) {
                            if (actionMenuItemView.getCompoundDrawables()[drawableIndex] != null) {
                                // The loop index is copied into an effectively final local so the
                                // lambda can capture it. The lambda reads the drawables again when
                                // it runs, so it tints whatever sits in that slot at that time.
                                final int finalI = drawableIndex;
                                // tint after layout so the drawable is in place
                                menuChild.post(() -> {
                                    ActionMenuItemView itemView = (ActionMenuItemView) menuChild;
                                    itemView.getCompoundDrawables()[finalI].setColorFilter(porterDuffColorFilter);
                                });
                            }
                        }
                    }
                    menuIndex++;
                }
            }
            // These calls sit inside the child loop, so they repeat for every child and do not run
            // for a toolbar with no children.
            toolbar.setTitleTextColor(color);
            toolbar.setSubtitleTextColor(color);
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * A null toolbar is ignored. Tints the navigation icon, then the first ImageButton child, and
     * returns after that one, so later ImageButtons are left as they are.
     */
    public static void tintToolbarNavigation(Toolbar toolbar, final int color) {
        if (toolbar == null) {
            return;
        }
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        for (int childIndex = 0; childIndex < toolbar.getChildCount(); childIndex++) {
            View child = toolbar.getChildAt(childIndex);
            if (child instanceof ImageButton) {
                ((ImageButton) child).getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                return;
            }
        }
    }

    /**
     * Exact string match on the OS release: only the one release named here gets 2 rounds, and
     * every other release gets 1.
     */
    public static int legacyEncodeRounds() {
        return Build.VERSION.RELEASE.equals("4.4.2") ? 2 : 1;
    }

    /**
     * Each round replaces every "%" with Uri.encode("%"), which is "%25"; other characters are
     * untouched. One round turns "50%" into "50%25". Two rounds give "50%2525", because the second
     * round re-encodes the "%" the first one produced.
     */
    public static String encodePercent(final String str) {
        String encoded = str;
        int rounds = legacyEncodeRounds();
        for (int i = 0; i < rounds; i++) {
            encoded = encoded.replace("%", Uri.encode("%"));
        }
        return encoded;
    }

    /**
     * Asks the package manager for the package named below; NameNotFoundException means it is not
     * installed. The GET_ACTIVITIES flag only widens the returned info, which is discarded.
     */
    public static boolean isDropboxInstalled(Activity activity) {
        boolean installed = true;
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo("com.dropbox.android", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Each has*Access helper requires both the stored access mapping and the application feature;
     * if either is missing, the result is false.
     */
    public static boolean hasChangeAccess() {
        return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS) &&
                MyITSMApplication.instance.hasFeature(Feature.CHANGE);
    }

    public static boolean hasIncidentAccess() {
        return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) &&
                MyITSMApplication.instance.hasFeature(Feature.INCIDENT);
    }

    public static boolean hasProblemAccess() {
        return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS) &&
                MyITSMApplication.instance.hasFeature(Feature.PROBLEM);
    }

    /**
     * Work orders share the normal access mapping with incidents and differ only in the feature
     * checked.
     */
    public static boolean hasWorkOrderAccess() {
        return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS) &&
                MyITSMApplication.instance.hasFeature(Feature.WORKORDER);
    }

    public static boolean hasReleaseAccess() {
        return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_RELEASE_ACCESS) &&
                MyITSMApplication.instance.hasFeature(Feature.RELEASE);
    }

    /**
     * Known errors are gated by the problem access mapping, like problems, but by their own
     * feature.
     */
    public static boolean hasKnownErrorAccess() {
        return MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS) &&
                MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR);
    }

    /**
     * Maps a type key to its localized singular label, or returns the key unchanged when it is
     * unknown. "incident" is matched case-sensitively and the other keys ignoring case, so
     * "Incident" falls through and is returned as is. source must not be null, since equals is
     * called on it.
     */
    public static String getTypeLabel(final Context context, final String source) {
        if (source.equals("incident")) {
            return context.getString(R.string.incident);
        }
        if (source.equalsIgnoreCase("workorder")) {
            return context.getString(R.string.workorder);
        }
        if (source.equalsIgnoreCase("task")) {
            return context.getString(R.string.task);
        }
        if (source.equalsIgnoreCase("asset")) {
            return context.getString(R.string.asset);
        }
        if (source.equalsIgnoreCase("knowledge")) {
            return context.getString(R.string.knowledge);
        }
        if (source.equalsIgnoreCase("request")) {
            return context.getString(R.string.service_request);
        }
        if (source.equalsIgnoreCase("change")) {
            return context.getString(R.string.change_profile);
        }
        if (source.equalsIgnoreCase("problem")) {
            return context.getString(R.string.problem_profile);
        }
        if (source.equalsIgnoreCase("knownerror")) {
            return context.getString(R.string.known_error);
        }
        if (source.equalsIgnoreCase("person")) {
            return context.getString(R.string.people);
        }
        if (source.equalsIgnoreCase("sberequest")) {
            return context.getString(R.string.sb_request);
        }
        return source;
    }

    /**
     * Plural counterpart of getTypeLabel that also knows "Tickets", "release" and "activity", and
     * returns "" for null. The keys change, problem, knownerror, person and sberequest reuse the
     * same resources as the singular labels.
     */
    public static String getPluralTypeLabel(Context context, String type) {
        if (type == null) {
            return "";
        }
        if (type.equals("incident")) {
            return context.getString(R.string.incidents);
        }
        if (type.equalsIgnoreCase("workorder")) {
            return context.getString(R.string.workorders);
        }
        if (type.equalsIgnoreCase("task")) {
            return context.getString(R.string.tasks);
        }
        if (type.equalsIgnoreCase("asset")) {
            return context.getString(R.string.assets);
        }
        if (type.equalsIgnoreCase("knowledge")) {
            return context.getString(R.string.knowledges);
        }
        if (type.equalsIgnoreCase("request")) {
            return context.getString(R.string.service_requests);
        }
        if (type.equalsIgnoreCase("change")) {
            return context.getString(R.string.change_profile);
        }
        if (type.equalsIgnoreCase("problem")) {
            return context.getString(R.string.problem_profile);
        }
        if (type.equalsIgnoreCase("knownerror")) {
            return context.getString(R.string.known_error);
        }
        if (type.equalsIgnoreCase("person")) {
            return context.getString(R.string.people);
        }
        if (type.equalsIgnoreCase("Tickets")) {
            return context.getString(R.string.tickets);
        }
        if (type.equalsIgnoreCase("release")) {
            return context.getString(R.string.releases);
        }
        if (type.equalsIgnoreCase("activity")) {
            return context.getString(R.string.release_activities);
        }
        if (type.equalsIgnoreCase("sberequest")) {
            return context.getString(R.string.sb_request);
        }
        return type;
    }

    /**
     * Throws IllegalArgumentException with no message when the condition is false; the call has no
     * effect otherwise.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * String.valueOf builds the message lazily from any object, and a null becomes "null".
     */
    public static void checkArgumentWithMessage(boolean condition, Object extras) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(extras));
        }
    }

    /**
     * Same pattern as checkArgument, but signals a wrong object state with IllegalStateException.
     */
    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void checkStateWithMessage(boolean condition, Object extras) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(extras));
        }
    }

    /**
     * Delegates to the toString helper in the Google Play services common library, built for the
     * given value.
     */
    public static Objects.ToStringHelper wrapValue(Object value) {
        return Objects.toStringHelper(value);
    }

    /**
     * Maps a pill id string to a progress icon: "4" to CHECK, "5" and "7" to CROSS, "2" to PAUSE,
     * and null or anything else to EMPTY.
     */
    public static IconedProgressBar.IconType toIconType(String pillId) {
        if (pillId == null) {
            return IconedProgressBar.IconType.EMPTY;
        }
        // 65535 matches no case in the second switch, so it selects the default branch whenever no
        // id matched.
        char c = 65535;
        // The hash of a one-character string is its character code, so "2" hashes to 50. The
        // equals test then rules out other strings that share that hash.
        switch (pillId.hashCode()) {
            case 50:
                if (pillId.equals("2")) {
                    c = 3;
                    break;
                }
                break;
            case 52:
                if (pillId.equals("4")) {
                    c = 0;
                    break;
                }
                break;
            case 53:
                if (pillId.equals("5")) {
                    c = 1;
                    break;
                }
                break;
            case 55:
                if (pillId.equals("7")) {
                    c = 2;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return IconedProgressBar.IconType.CHECK;
            case 1:
            case 2:
                return IconedProgressBar.IconType.CROSS;
            case 3:
                return IconedProgressBar.IconType.PAUSE;
            default:
                return IconedProgressBar.IconType.EMPTY;
        }
    }
}
