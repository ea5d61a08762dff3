/*
 * Holds one saved filter preset for asset items and satisfies the FilterPreset contract, so preset
 * screens can read and rename it without knowing its type. Only asset filter criteria can be
 * stored: setCriteria accepts any FilterModel but keeps only an AssetFilterModel. Other fields are
 * plain values with matching getters and setters, and none of them are checked.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;

import app.callbacks.FilterPreset;

import java.io.Serializable;

/**
 * Serializable, so the whole preset, criteria included, can be passed between components.
 */
public class PreferenceResponseCI implements Serializable, FilterPreset {
    public String id;
    public String name;
    public String engName;
    public Long createDate;
    public Long modifiedDate;
    public Long tenantId;
    public int count;
    public AssetFilterModel criteria;
    public boolean systemgenerated;
    public boolean defaultpreset;

    public PreferenceResponseCI() {
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getEngName() {
        return engName;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public int getCount() {
        return count;
    }

    public boolean isSystemgenerated() {
        return systemgenerated;
    }

    @Override
    public boolean isDefaultpreset() {
        return defaultpreset;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    /**
     * Any other FilterModel subtype, or null, is ignored and the earlier criteria stay in place,
     * because the instanceof check fails for null as well.
     */
    public void setCriteria(FilterModel criteria) {
        if (criteria instanceof AssetFilterModel)
            this.criteria = (AssetFilterModel) criteria;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    public void setSystemgenerated(boolean systemgenerated) {
        this.systemgenerated = systemgenerated;
    }

    @Override
    public void setDefaultpreset(boolean defaultpreset) {
        this.defaultpreset = defaultpreset;
    }

    /**
     * Narrows the return type to AssetFilterModel, which Java allows for an overriding method.
     */
    @Override
    public AssetFilterModel getCriteria() {
        return criteria;
    }
}
