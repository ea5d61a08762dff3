/*
 * Carries outage data through Java serialization, either as one outage's own fields or as a
 * wrapper that holds a nested responseObject and an array of Outage objects. Dates are boxed
 * Longs, so an absent value stays null instead of 0, unlike the primitive longs in Outage. Status
 * info and access mappings travel alongside the outage fields. Every field has a plain getter and
 * setter and is also public.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class OutageItem implements Serializable {

  public ArrayList<AccessMapping> accessMappings;
  public AssetItemObject affectedAsset;
  public Company company;
  /**
   * The four dates are Long, not long, so code reading them through the getters must allow for
   * null before unboxing.
   */
  public Long actualEndDate;
  public Long actualStartDate;
  public Long scheduledEndDate;
  public Long scheduledStartDate;
  /**
   * Uses the same type for the nested payload, so one class can describe both the outer envelope
   * and the inner record.
   */
  public OutageItem responseObject;
  /**
   * Holds Outage instances rather than OutageItem; these can be passed to Outage.asSectionItems to
   * build list rows.
   */
  public Outage[] objects;
  public StatusInfoResponse statusInfo;
  public String displayId;
  public String desc;
  public String type;
  public String id;
  public Status status;

  public ArrayList<AccessMapping> getAccessMappings() {
    return accessMappings;
  }

  public Long getActualEndDate() {
    return actualEndDate;
  }

  public Long getActualStartDate() {
    return actualStartDate;
  }

  public AssetItemObject getAffectedAsset() {
    return affectedAsset;
  }

  public Company getCompany() {
    return company;
  }

  public String getDesc() {
    return desc;
  }

  public String getDisplayId() {
    return displayId;
  }

  public String getId() {
    return id;
  }

  public Outage[] getObjects() {
    return objects;
  }

  /**
   * Returns the nested item, which may be null when this object is itself the inner record.
   */
  public OutageItem getResponseObject() {
    return responseObject;
  }

  public Long getScheduledEndDate() {
    return scheduledEndDate;
  }

  public Long getScheduledStartDate() {
    return scheduledStartDate;
  }

  public Status getStatus() {
    return status;
  }

  public StatusInfoResponse getStatusInfo() {
    return statusInfo;
  }

  public String getType() {
    return type;
  }

  public void setAccessMappings(ArrayList<AccessMapping> accessMappings) {
    this.accessMappings = accessMappings;
  }

  public void setActualEndDate(Long actualEndDate) {
    this.actualEndDate = actualEndDate;
  }

  public void setActualStartDate(Long actualStartDate) {
    this.actualStartDate = actualStartDate;
  }

  public void setAffectedAsset(AssetItemObject affectedAsset) {
    this.affectedAsset = affectedAsset;
  }

  public void setCompany(Company company) {
    this.company = company;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setDisplayId(String displayId) {
    this.displayId = displayId;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Stores the array reference given, so later changes to that array show through getObjects.
   */
  public void setObjects(Outage[] objects) {
    this.objects = objects;
  }

  /**
   * Nothing stops an item from referring to itself here; setting a self-reference would create a
   * cycle.
   */
  public void setResponseObject(OutageItem responseObject) {
    this.responseObject = responseObject;
  }

  public void setScheduledEndDate(Long scheduledEndDate) {
    this.scheduledEndDate = scheduledEndDate;
  }

  public void setScheduledStartDate(Long scheduledStartDate) {
    this.scheduledStartDate = scheduledStartDate;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  public void setStatusInfo(StatusInfoResponse statusInfo) {
    this.statusInfo = statusInfo;
  }

  public void setType(String type) {
    this.type = type;
  }
}
