/*
 * Holds one approval record: its raw and parsed status, type and subtype, the approver or approver
 * group, approval time, comment, justification, signature id and alternate-approver details. It
 * can travel between Android components as a Parcel or through Java serialization. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, because a Parcel
 * carries no field names. The parsed status is worked out from the raw status on first request and
 * kept in statusParsed, which is also parceled so a copy keeps it. The approvers list is filled
 * only by addApprovers and is neither serialized nor parceled.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class ApprovalSummary implements Serializable, Parcelable {
    public static final long serialVersionUID = -1297259626352218347L;
    /**
     * Being transient, this list is skipped by Java serialization, and writeToParcel does not
     * write it either, so a copy made either way starts with null here.
     */
    public transient ArrayList<Approver> approvers;
    public final Status status;
    public final String type;
    public final String subType;
    public final Approver approver;
    public final SupportGroup approverGroup;
    /**
     * Not final because getStatusParsed fills it in on first call when it arrives null.
     */
    public ApprovalStatus statusParsed;
    public final Long approvalTime;
    public final String comment;
    public final String justification;
    public final String signatureId;
    public final Boolean userIsAlternateApprover;
    public final Approver alternateApprover;

    public enum ApprovalStatus {
        PENDING,
        APPROVED,
        REJECTED,
        HOLD,
        MORE_INFORMATION,
        CANCELLED,
        ERROR,
        CLOSED
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with subType last in both, so a
     * new field must go in at the same position in both methods.
     */
    public ApprovalSummary(Parcel in) {
        status = (Status) in.readValue(Status.class.getClassLoader());
        type = in.readString();
        approver = (Approver) in.readValue(Approver.class.getClassLoader());
        approverGroup = (SupportGroup) in.readValue(SupportGroup.class.getClassLoader());
        statusParsed = (ApprovalStatus) in.readValue(ApprovalStatus.class.getClassLoader());
        // A marker byte of 0 means the time was null and no long follows; any other byte means a
        // long follows.
        approvalTime = in.readByte() == 0x00 ? null : in.readLong();
        comment = in.readString();
        justification = in.readString();
        signatureId = in.readString();
        userIsAlternateApprover = (Boolean) in.readValue(Boolean.class.getClassLoader());
        alternateApprover = (Approver) in.readValue(Approver.class.getClassLoader());
        subType = in.readString();
    }

    /**
     * The list is created on first use, so getApprovers returns null until at least one approver
     * has been added.
     */
    public void addApprovers(final Approver approver) {
        if (approvers == null) {
            approvers = new ArrayList<>();
        }

        approvers.add(approver);
    }

    public Approver getAlternateApprover() {
        return alternateApprover;
    }

    public Long getApprovalTime() {
        return approvalTime;
    }

    public Approver getApprover() {
        return approver;
    }

    public SupportGroup getApproverGroup() {
        return approverGroup;
    }

    public ArrayList<Approver> getApprovers() {
        return approvers;
    }

    public String getComment() {
        return comment;
    }

    public String getJustification() {
        return justification;
    }

    public String getSignatureId() {
        return signatureId;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Upper-cases with Locale.US so the result does not depend on the device locale. Example:
     * "More Information" becomes "MORE INFORMATION" and maps to MORE_INFORMATION, while "Approved"
     * becomes APPROVED. A null status or value throws NullPointerException, and a value naming no
     * constant makes valueOf throw IllegalArgumentException.
     */
    public ApprovalStatus getStatusParsed() {
        if (statusParsed == null) {
            final String upperStatus = status.getValue().toUpperCase(Locale.US);
            // the enum constant uses an underscore where the status value has a space
            statusParsed = ApprovalStatus.valueOf("MORE INFORMATION".equals(upperStatus) ? "MORE_INFORMATION" : upperStatus);
        }

        return statusParsed;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    /**
     * A null flag counts as false.
     */
    public boolean isUserIsAlternateApprover() {
        return Boolean.TRUE.equals(userIsAlternateApprover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeString(type);
        dest.writeValue(approver);
        dest.writeValue(approverGroup);
        dest.writeValue(statusParsed);
        // Writes the marker byte the constructor expects: 0 alone for null, or 1 followed by the
        // long.
        if (approvalTime == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(approvalTime);
        }
        dest.writeString(comment);
        dest.writeString(justification);
        dest.writeString(signatureId);
        dest.writeValue(userIsAlternateApprover);
        dest.writeValue(alternateApprover);
        dest.writeString(subType);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and newArray to give typed arrays
     * when arrays of these are parceled.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ApprovalSummary> CREATOR = new Parcelable.Creator<ApprovalSummary>() {
        @Override
        public ApprovalSummary createFromParcel(Parcel in) {
            return new ApprovalSummary(in);
        }

        @Override
        public ApprovalSummary[] newArray(int size) {
            return new ApprovalSummary[size];
        }
    };
}
