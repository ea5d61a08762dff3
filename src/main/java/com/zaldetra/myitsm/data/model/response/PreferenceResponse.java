/*
 * Holds one console filter preset and exposes it through FilterPreset, so preset lists can handle
 * it alongside other presets. Through that interface it offers name, English name, count, default
 * flag and criteria. The other setters fill id, tenant, times and the systemgenerated flag.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;

import app.callbacks.FilterPreset;

import java.io.Serializable;

/**
 * Saved filter preset of the ticket console, whose criteria are an MTCFilterModel.
 */
public class PreferenceResponse implements Serializable, FilterPreset {

    public String id;
    public String name;
    public String engName;
    /**
     * Written only through setCount, with no getter here; readers use the field, and it is 0 until
     * set.
     */
    public int count;
    /**
     * The whole filter kept as an object, whereas CustomPreferenceResponse keeps its value as
     * text.
     */
    public MTCFilterModel criteria;
    public boolean systemgenerated;
    public boolean defaultpreset;
    /**
     * Boxed, so these read null until set, unlike the primitive flags, which read false.
     */
    public Long tenantId;
    public Long createDate;
    public Long modifiedDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setSystemgenerated(boolean systemgenerated) {
        this.systemgenerated = systemgenerated;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean isDefaultpreset() {
        return defaultpreset;
    }

    @Override
    public void setDefaultpreset(boolean defaultpreset) {
        this.defaultpreset = defaultpreset;
    }

    @Override
    public MTCFilterModel getCriteria() {
        return criteria;
    }

    public void setCriteria(MTCFilterModel criteria) {
        this.criteria = criteria;
    }
}
