/*
 * Pairs an int label with a string value and adds settings for each item: an id, an edit view
 * type, a free-form extra object, and flags for clickable, mandatory and hidden label.
 */
package com.zaldetra.myitsm.data.model.local;

import com.zaldetra.myitsm.util.MyITSMConstants;

import java.io.Serializable;

public class LabelValue implements Serializable {

	public String id;
	public int label;
	public String value;
	public MyITSMConstants.EditViewType editViewType;
	/**
	 * Serializing a LabelValue also serializes extra, so any object stored here must itself be
	 * Serializable, or writing fails with NotSerializableException.
	 */
	public Object extra;
	public boolean isClickable;
	public boolean isMandatory;
	public boolean hideLabel;

	public LabelValue() {
	}

	/**
	 * Leaves id, editViewType and extra null and all three flags false.
	 */
	public LabelValue(int label, String value) {
		this.label = label;
		this.value = value;
	}

	public MyITSMConstants.EditViewType getEditViewType() {
		return editViewType;
	}

	public Object getExtra() {
		return extra;
	}

	public String getId() {
		return id;
	}

	public boolean isHideLabel() {
		return hideLabel;
	}

	public int getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public boolean isClickable() {
		return isClickable;
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public void setEditViewType(MyITSMConstants.EditViewType editViewType) {
		this.editViewType = editViewType;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setHideLabel(boolean hideLabel) {
		this.hideLabel = hideLabel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}

	public void setIsMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
