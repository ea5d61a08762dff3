/*
 * Serializable and Parcelable request describing an approval action on a parent record, holding
 * its type, parent, approver, justification, status and password. CREATOR rebuilds an instance
 * from a Parcel by reading eight strings in exactly the order writeToParcel writes them.
 * processName and the approver object are not part of that parcel. The four OPERATION constants
 * are plain operation name strings that nothing in this class reads.
 */
package com.zaldetra.myitsm.data.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.Approver;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class ApprovalRequest implements Serializable, Parcelable {

	public static final String OPERATION_APPROVE = "approve";
	public static final String OPERATION_HOLD = "hold";
	public static final String OPERATION_REJECT = "reject";
	public static final String OPERATION_LIST_APPROVERS = "getListOfApprovers";

	//Parcelable
	public static final Parcelable.Creator<ApprovalRequest> CREATOR = new Parcelable.Creator<ApprovalRequest>() {

		@Override
		public ApprovalRequest createFromParcel(Parcel source) {
			ApprovalRequest approvalRequest = new ApprovalRequest();

			// Reads in the same order writeToParcel writes: justification, parentId, parentType,
			// signatureId, type, approverId, status, password. Because all of them are strings,
			// swapping two reads would silently put values in the wrong fields.
			approvalRequest.justification = source.readString();
			approvalRequest.parentId = source.readString();
			approvalRequest.parentType = source.readString();
			approvalRequest.signatureId = source.readString();
			approvalRequest.type = source.readString();
			approvalRequest.approverId = source.readString();
			approvalRequest.status = source.readString();
			approvalRequest.password = source.readString();

			return approvalRequest;
		}

		@Override
		public ApprovalRequest[] newArray(int size) {
			return new ApprovalRequest[size];
		}
	};

	public String justification;
	public String parentType;
	public String parentId;

	public String signatureId;
	public String type;
	public String approverId;
	/**
	 * Transient, so Java serialization skips it; after serialization or parceling only approverId
	 * identifies the approver.
	 */
	public transient Approver approver;
	public String status;
	public String password;
	public String processName;

	public ApprovalRequest() {
	}

	public ApprovalRequest(String parentType, String parentId) {
		this.parentType = parentType;
		this.parentId = parentId;

	}

	/**
	 * Note the argument order: type comes first here, so a call with three strings must put type
	 * before parentType and parentId.
	 */
	public ApprovalRequest(String type, String parentType, String parentId) {
		this.parentType = parentType;
		this.parentId = parentId;
		this.type = type;

	}

	public Approver getApprover() {
		return approver;
	}

	public String getApproverId() {
		return approverId;
	}

	@Override
	public int describeContents() {

		// Zero means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	public String getJustification() {
		return justification;
	}

	public String getPassword() {
		return password;
	}

	public String getProcessName() {
		return processName;
	}

	public String getSignatureId() {
		return signatureId;
	}

	public String getType() {
		return type;
	}

	public String getstatus() {
		return status;
	}

	public void setApprover(Approver approver) {
		this.approver = approver;
	}

	public void setApproverId(String approverId) {
		this.approverId = approverId;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// Write order must stay in step with createFromParcel; processName and approver are left
		// out, so they arrive null on the receiving side.
		dest.writeString(justification);
		dest.writeString(parentId);
		dest.writeString(parentType);
		dest.writeString(signatureId);
		dest.writeString(type);
		dest.writeString(approverId);
		dest.writeString(status);
		dest.writeString(password);
	}
}
