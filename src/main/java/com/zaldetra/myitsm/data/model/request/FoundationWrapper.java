/*
 * Wraps one of a person, an organization foundation or a support group, records which kind it is
 * through type, and keeps a single id drawn from that part. The setters keep type and id in step
 * with the part just set, and getCompanyName relies on type to pick the part to read. Equality and
 * hashing both go by the wrapped part's getId, checked person first, then foundation, then support
 * group. Setting one part does not clear the others.
 */
package com.zaldetra.myitsm.data.model.request;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.FoundationType;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;

import app.util2.FieldAnnotation;

import java.io.Serializable;

public class FoundationWrapper implements Serializable{
	
	@FieldAnnotation
	public Person person;
	
	@FieldAnnotation
	public Foundation foundation;
	
	@FieldAnnotation
	public SupportGroup supportGroup;

	@FieldAnnotation
	public FoundationType type;
	
	public String id;
	
	@Override
	public boolean equals(Object o) {
		// Compares the first kind present on both sides. Two wrappers whose persons both have id
		// "p1" are equal whatever else they hold, and if no kind is present on both sides the
		// result is false.
		if (o == null || !(o instanceof FoundationWrapper)) {
			return false;
		}

		FoundationWrapper p = (FoundationWrapper) o;

		if (person != null && p.person != null) {
			return TextUtils.equals(person.getId(), p.person.getId());
		}
		else if (foundation != null && p.foundation != null) {
			return TextUtils.equals(foundation.getId(), p.foundation.getId());
		}
		else if (supportGroup != null && p.supportGroup != null) {
			return TextUtils.equals(supportGroup.getId(), p.supportGroup.getId());
		}

		return false;
	}
	
	/**
	 * Reads the company from the part that type names, so type must have been set by a setter and
	 * that part must be non-null. It returns null when that part has no company or attribute map.
	 */
	public String getCompanyName(){
		switch (type) {
		case ORGANIZATION:{
			if (foundation.getAttributeMap() != null){
				return foundation.getAttributeMap().getCompanyName();
			}
			break;
		}
		case PERSON:{
			if (person.getCompany() != null){
				return person.getCompany().getName();
			}
			break;
		}
		case SUPPORT_GROUP:{
			if (supportGroup.getCompany() != null){
				return supportGroup.getCompany().getName();
			}
			break;
		}
		default:
			break;
		}
		return null;
	}

	public Foundation getFoundation() {
		return foundation;
	}
	
	public Person getPerson() {
		return person;
	}
	
	public SupportGroup getSupportGroup() {
		return supportGroup;
	}
	
	/**
	 * Takes the first non-null part in the order person, foundation, support group and hashes its
	 * id. It returns 0 when no part is set or that id is null.
	 */
	@Override
	public int hashCode() {
		Object key = null;
		if (person != null) {
			key = person.getId();
		} else if (foundation != null) {
			key = foundation.getId();
		} else if (supportGroup != null) {
			key = supportGroup.getId();
		}
		return key != null ? key.hashCode() : 0;
	}

	/**
	 * Only a non-null foundation sets type to ORGANIZATION, and its id comes from the attribute
	 * map rather than getId. If the attribute map is null, id keeps its previous value.
	 */
	public void setFoundation(Foundation foundation) {
		this.foundation = foundation;
		if (this.foundation != null){
			type = FoundationType.ORGANIZATION;
			if (this.foundation.getAttributeMap() != null){
				id = this.foundation.getAttributeMap().getId();
			}
		} else {
			id = null;
		}
	}

	/**
	 * type becomes PERSON even for a null person. id prefers getPersonId and falls back to getId,
	 * so a person with no person id but id "p1" gives id "p1".
	 */
	public void setPerson(Person person) {
		this.person = person;
		type = FoundationType.PERSON;
		if (this.person != null){
			id = this.person.getPersonId();
			if (id == null){
				id = this.person.getId();
			}
		} else {
			id = null;
		}
	}

	/**
	 * type becomes SUPPORT_GROUP even for a null group, and id is the group's getId.
	 */
	public void setSupportGroup(SupportGroup supportGroup) {
		this.supportGroup = supportGroup;
		type = FoundationType.SUPPORT_GROUP;
		if (this.supportGroup != null){
			id = this.supportGroup.getId();
		} else {
			id = null;
		}
	}
	
	/**
	 * Checks the support group before the foundation, an order that differs from equals and
	 * hashCode. With no part set it returns the empty string.
	 */
	@Override
	public String toString() {
		if (person != null){
			return person.toString();
		} else if (supportGroup != null){
			return supportGroup.toString();
		} else if (foundation != null){
			return foundation.toString();
		}
		return "";
	}
}
