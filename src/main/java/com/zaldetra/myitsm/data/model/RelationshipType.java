/*
 * Lists the kinds of link between two items, pairing each constant's Gson wire name from
 * @SerializedName with a string resource for its on-screen label. getDisplayString reads the label
 * through the application instance, and toString returns the same label. Conversion runs three
 * ways: getRaw yields a constant's raw name, fromRawString turns a raw name straight into a label,
 * and fromString turns a label back into a constant. Both lookups loop over values() and compare
 * ignoring case.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

/**
 * Declaration order fixes each constant's ordinal, which Relation writes into parcels, so adding
 * or moving a constant anywhere but the end shifts the ordinals of the constants after it.
 */
public enum RelationshipType {
    /**
     * WARNING!
     * This enum is used to serialize/deserialize into JSON
     * Very carefully edit this
     */
    @SerializedName("accountonsystem") ACCOUNT_ON_SYSTEM(R.string.relationship_type_account_system),
    @SerializedName("approvedby") APPROVED_BY(R.string.relationship_type_approved_by),
    @SerializedName("caused") CAUSED(R.string.relationship_type_caused),
    @SerializedName("causedby") CAUSED_BY(R.string.relationship_type_caused_by),
    @SerializedName("correctedby") CORRECTED_BY(R.string.relationship_type_corrected_by),
    @SerializedName("component") COMPONENT(R.string.relationship_type_component),
    @SerializedName("created") CREATED(R.string.relationship_type_created),
    @SerializedName("createdby") CREATED_BY(R.string.relationship_type_created_by),
    @SerializedName("dependency") DEPENDENCY(R.string.relationship_type_dependency),
    @SerializedName("duplicateof") DUPLICATE_OF(R.string.relationship_type_duplicate_of),
    @SerializedName("elementlocation") ELEMENT_LOCATION(R.string.relationship_type_element_location),
    @SerializedName("hostedby") HOSTED_BY(R.string.relationship_type_hosted_by),
    @SerializedName("hostedservice") HOSTED_SERVICE(R.string.relationship_type_hosted_service),
    @SerializedName("hostedsystemcomponents") HOSTED_SYSTEM_COMPONENT(R.string.relationship_type_hosted_system),
    @SerializedName("hostedaccesspoint") HOSTED_ACCESS_POINT(R.string.relationship_type_hosted_access),
    @SerializedName("impact") IMPACT(R.string.relationship_type_impact),
    @SerializedName("impactedby") IMPACTED_BY(R.string.relationship_type_impacted_by),
    @SerializedName("impacts") IMPACTS(R.string.relationship_type_impacts),
    @SerializedName("investigatedby") INVESTIGATED_BY(R.string.relationship_type_investigated_by),
    @SerializedName("investigates") INVESTIGATES(R.string.relationship_type_investigates),
    @SerializedName("managedby") MANAGED_BY(R.string.relationship_type_managed_by),
    @SerializedName("memberofcollection") MEMBER_OF_COLLECTION(R.string.relationship_type_member_of),
    @SerializedName("originalof") ORIGINAL_OF(R.string.relationship_type_original_of),
    @SerializedName("ownedby") OWNED_BY(R.string.relationship_type_owned_by),
    @SerializedName("referencedby") REFERENCED_BY(R.string.referenced_by),
    @SerializedName("references") REFERENCES(R.string.references),
    @SerializedName("relatedto") RELATED_TO(R.string.relationship_type_related_to),
    @SerializedName("reopenedby") REOPENED_BY(R.string.relationship_type_reopened_by),
    @SerializedName("reopenedfrom") REOPENED_FROM(R.string.relationship_type_reopened_from),
    @SerializedName("resolvedby") RESOLVED_BY(R.string.relationship_type_resolved_by),
    @SerializedName("resolved") RESOLVED(R.string.relationship_type_resolved),
    @SerializedName("restoredby") RESTORED_BY(R.string.relationship_type_restored_by),
    @SerializedName("restores") RESTORES(R.string.relationship_type_restores),
    @SerializedName("request") REQUEST(R.string.service_request),
    @SerializedName("settingsof") SETTINGS_OF(R.string.relationship_type_settings_of),
    @SerializedName("supportedby") SUPPORTED_BY(R.string.relationship_type_supported_by),
    @SerializedName("usedby") USED_BY(R.string.relationship_type_used_by),
    @SerializedName("initiates") INITIATES(R.string.relationship_type_initiates),
    @SerializedName("initiatedby") INITIATED_BY(R.string.relationship_type_initiated_by),
    @SerializedName("identified") IDENTIFIED(R.string.relationship_type_identified),
    @SerializedName("identifiedby") IDENTIFIED_BY(R.string.relationship_type_identified_by),

    @SerializedName("upgrades") UPGRADES(R.string.upgrades),
    @SerializedName("repairs") REPAIRS(R.string.repairs),
    @SerializedName("installs") INSTALLS(R.string.installs),
    @SerializedName("moves") MOVES(R.string.moves),
    @SerializedName("changes") CHANGES(R.string.changes),
    @SerializedName("removes") REMOVES(R.string.removes),
    @SerializedName("corrects") CORRECTS(R.string.corrects),
    @SerializedName("dependent") DEPENDENT(R.string.dependent),

    @SerializedName("allrelated") ALL_RELATED(R.string.all_related),
    @SerializedName("POI") POI(R.string.crowdsourced_assets_from_myit),

    @SerializedName("memberof") MEMBER_OF(R.string.relationship_type_member_of_1),
    @SerializedName("changedby") CHANGED_BY(R.string.relationship_type_changed_by),
    @SerializedName("installedby") INSTALLED_BY(R.string.relationship_type_installed_by),
    @SerializedName("movedby") MOVED_BY(R.string.relationship_type_moved_by),
    @SerializedName("removedby") REMOVED_BY(R.string.relationship_type_removed_by),
    @SerializedName("repairedby") REPAIRED_BY(R.string.relationship_type_repaired_by),
    @SerializedName("upgradedby") UPGRADED_BY(R.string.relationship_type_upgraded_by),
    @SerializedName("consistsof") CONSIST_OF(R.string.consist_of),
    ;

    /**
     * String resource id of the localized label returned by getDisplayString and toString.
     */
    public final int mDisplayStringId;

    RelationshipType(int displayStringId) {
        mDisplayStringId = displayStringId;
    }

    /**
     * Returns the localized label, so string concatenation or logging shows display text rather
     * than the constant name.
     */
    @Override
    public String toString() {
        return getDisplayString();
    }

    public String getDisplayString() {
        // Needs MyITSMApplication.instance to be set before any label is read.
        return MyITSMApplication.instance.getString(mDisplayStringId);
    }

    /**
     * Delegates to SerializationUtils.toSerializedName; fromRawString compares incoming strings
     * against this value.
     */
    public String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }

    /**
     * Maps a raw string to its localized label, not to the constant. Matching ignores case, and
     * null or an unknown string gives null. Each call scans all constants in declaration order.
     */
    public static String fromRawString(String rawString) {
        if (rawString != null) {
            for (RelationshipType relationshipType : RelationshipType.values()) {
                if (rawString.equalsIgnoreCase(relationshipType.getRaw())) {
                    return relationshipType.getDisplayString();
                }
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a localized label to its constant, ignoring case, so the result depends
     * on the current locale's strings. Null or no match returns null, and if two labels coincide,
     * the constant declared first wins.
     */
    public static RelationshipType fromString(String rawString) {
        if (rawString != null) {
            for (RelationshipType relationshipType : RelationshipType.values()) {
                if (rawString.equalsIgnoreCase(relationshipType.getDisplayString())) {
                    return relationshipType;
                }
            }
        }
        return null;
    }
}
