/*
 * Carries one saved preference as read-only data: id, name, tenant, create and modify times, the
 * defaultpreset and systemgenerated flags, and the value text that callers parse.
 */
package com.zaldetra.myitsm.data.model.response;

/**
 * A saved preference whose value is a JSON text of preset values.
 */
public class CustomPreferenceResponse {

    public String id;
    public String name;
    /**
     * Boxed, so a missing tenant or time stays null. Callers null-check before unboxing.
     */
    public Long tenantId;
    public Long createDate;
    public Long modifiedDate;
    public String value;
    /**
     * Primitives, so they read false when absent.
     */
    public boolean defaultpreset;
    public boolean systemgenerated;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public String getValue() {
        return value;
    }

    public boolean isDefaultpreset() {
        return defaultpreset;
    }

    public boolean isSystemgenerated() {
        return systemgenerated;
    }
}
