/*
 * Holds the result of a login: access mappings, enabled features, attachment and content security
 * settings, server details and session values. Only the server version, encrypted password and
 * sender email are set by the constructor; every other field is public and filled in directly.
 * Login is allowed only when at least one access mapping is present.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.ContentSecurityPolicy;

import java.util.ArrayList;

public class LoginResponse {

  public ArrayList<AccessMapping> accessObjects;
  public ArrayList<Feature> enabledApplications;
  public AttachmentSecurityConfiguration attachmentSecurityConfiguration;
  public ContentSecurityPolicy securityPolicy;
  public String gcmSenderId;
  public String senderEmailId;
  public String encPassword;
  public String serverVersion;
  public boolean isCKEditorSourceEditable;
  /**
   * Primitive int, so it reads 0 until setSession or a direct assignment sets it.
   */
  public int session;

  public String appZoneToken;
  public String appZoneUrl;
  public String chatterToken;
  public String redirectUrl;

  public LoginResponse(String serverVersion, String encPassword, String senderEmailId) {
    this.serverVersion = serverVersion;
    this.encPassword = encPassword;
    this.senderEmailId = senderEmailId;
  }

  public ArrayList<AccessMapping> getAccessObjects() {
    return accessObjects;
  }

  public AttachmentSecurityConfiguration getAttachmentSecurityConfiguration() {
    return attachmentSecurityConfiguration;
  }

  public ArrayList<Feature> getEnabledApplications() {
    return enabledApplications;
  }

  public String getEncPassword() {
    return encPassword;
  }

  public String getGcmSenderId() {
    return gcmSenderId;
  }

  public ContentSecurityPolicy getSecurityPolicy() {
    return securityPolicy;
  }

  public String getSenderEmailId() {
    return senderEmailId;
  }

  public String getServerVersion() {
    return serverVersion;
  }

  public int getSession() {
    return session;
  }

  /**
   * Returns true only for a non-null, non-empty list; a null list is treated like an empty one, so
   * both deny login.
   */
  public boolean hasEnoughPermissionsToLogIn() {
    return !(accessObjects == null || accessObjects.isEmpty());
  }

  /**
   * With setSession, one of two setters; encPassword can be replaced after construction while most
   * other fields are assigned directly.
   */
  public void setEncPassword(String encPassword) {
    this.encPassword = encPassword;
  }

  public void setSession(int session) {
    this.session = session;
  }
}
