/*
 * Serves as a Serializable container of ticket option lists and settings: categories, types,
 * urgencies, statuses, priorities and many other lists of TicketMetadataItem, plus string
 * mappings, configuration objects and two text flags. Every field is public, and most have a
 * getter and setter that store or return the same reference without copying it. Only
 * getLanguageLabels does any work, turning the languages list into a new list of label strings.
 * Because the class is Serializable, every object reachable from its fields must also be
 * serializable at runtime, or Java serialization of the whole object fails.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetRack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Field types mix ArrayList and List; each setter takes the declared type, so callers of setters
 * such as setTypes or setStatuses must pass an ArrayList, while the List-typed ones accept any
 * List.
 */
public class TicketMetadata implements Serializable {
    public String metadatatype;
    /**
     * Categories and resCategories are kept as two separate CategoryMetaData lists; setting one
     * leaves the other untouched.
     */
    public List<CategoryMetaData> categories;
    public List<CategoryMetaData> resCategories;
    public ArrayList<TicketMetadataItem> types;
    public ArrayList<TicketMetadataItem> urgencies;
    public ArrayList<TicketMetadataItem> impacts;
    public ArrayList<TicketMetadataItem> statuses;
    public ArrayList<TicketMetadataItem> priorities;
    public ArrayList<TicketMetadataItem> collisionStatuses;
    public List<TicketMetadataItem> timings;
    public List<TicketMetadataItem> riskLevels;
    public List<TicketMetadataItem> timingReasons;
    /**
     * depreciated, assetTypes, virtualSystemType, languages, systemType, typeOfRacks,
     * currencyFields, configurationParameters, systemConfigurations, businessJustifications and
     * both applyCognitive fields have getters but no setters, so they can only be filled by
     * assigning the public field or by deserialization.
     */
    public ArrayList<TicketMetadataItem> depreciated;
    public ArrayList<TicketMetadataItem> assetTypes;
    public ArrayList<TicketMetadataItem> virtualSystemType;
    public List<TicketMetadataItem> primaryCapabilities;
    public List<TicketMetadataItem> visibilities;
    public ArrayList<TicketMetadataItem> milestones;
    public ArrayList<TicketMetadataItem> investigationDrivers;
    public List<TicketMetadataItem> changeReasons;
    public ArrayList<TicketMetadataItem> viewAccesses;
    public List<DocumentType> documentTypes;
    public ArrayList<TicketMetadataItem> languages;
    public AssetItemObject.Financial currencyFields;
    /**
     * Each key maps to an array of strings, not a single value; the map is null until set.
     */
    public Map<String, String[]> ootbMapping;
    public Map<String, String> availableValueFields;
    public List<String> requiredOOTBObjectName;
    public List<WorkInfoType> workinfoTypes;
    public List<TicketMetadataItem> systemType;
    public List<AssetRack> typeOfRacks;
    public ConfigurationParameters configurationParameters;
    public SystemConfigurations systemConfigurations;
    /**
     * Held as raw text rather than a Boolean; nothing here parses it, so any comparison is left to
     * the caller.
     */
    public String applyCognitiveForCategorization;
    public ArrayList<TicketMetadataItem> businessJustifications;
    public String applyCognitiveForTemplates;

    /**
     * Leaves every field null; no list is preallocated, so each getter returns null until that
     * field is filled.
     */
    public TicketMetadata() {

    }

    public String getMetadatatype() {
        return metadatatype;
    }

    public void setMetadatatype(String metadatatype) {
        this.metadatatype = metadatatype;
    }

    /**
     * Getters return the stored reference itself, so changes made through a returned list also
     * change this metadata object.
     */
    public List<CategoryMetaData> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryMetaData> categories) {
        this.categories = categories;
    }

    public List<CategoryMetaData> getResCategories() {
        return resCategories;
    }

    public void setResCategories(List<CategoryMetaData> resCategories) {
        this.resCategories = resCategories;
    }

    public ArrayList<TicketMetadataItem> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<TicketMetadataItem> types) {
        this.types = types;
    }

    public ArrayList<TicketMetadataItem> getUrgencies() {
        return urgencies;
    }

    public void setUrgencies(ArrayList<TicketMetadataItem> urgencies) {
        this.urgencies = urgencies;
    }

    public ArrayList<TicketMetadataItem> getImpacts() {
        return impacts;
    }

    public void setImpacts(ArrayList<TicketMetadataItem> impacts) {
        this.impacts = impacts;
    }

    public ArrayList<TicketMetadataItem> getStatuses() {
        return statuses;
    }

    public void setStatuses(ArrayList<TicketMetadataItem> statuses) {
        this.statuses = statuses;
    }

    public ArrayList<TicketMetadataItem> getPriorities() {
        return priorities;
    }

    public void setPriorities(ArrayList<TicketMetadataItem> priorities) {
        this.priorities = priorities;
    }

    public ArrayList<TicketMetadataItem> getCollisionStatuses() {
        return collisionStatuses;
    }

    public void setCollisionStatuses(ArrayList<TicketMetadataItem> collisionStatuses) {
        this.collisionStatuses = collisionStatuses;
    }

    public List<TicketMetadataItem> getTimings() {
        return timings;
    }

    public void setTimings(List<TicketMetadataItem> timings) {
        this.timings = timings;
    }

    public List<TicketMetadataItem> getRiskLevels() {
        return riskLevels;
    }

    public void setRiskLevels(List<TicketMetadataItem> riskLevels) {
        this.riskLevels = riskLevels;
    }

    public List<TicketMetadataItem> getTimingReasons() {
        return timingReasons;
    }

    public void setTimingReasons(List<TicketMetadataItem> timingReasons) {
        this.timingReasons = timingReasons;
    }

    public ArrayList<TicketMetadataItem> getDepreciated() {
        return depreciated;
    }

    public ArrayList<TicketMetadataItem> getAssetTypes() {
        return assetTypes;
    }

    public ArrayList<TicketMetadataItem> getVirtualSystemType() {
        return virtualSystemType;
    }

    public List<TicketMetadataItem> getPrimaryCapabilities() {
        return primaryCapabilities;
    }

    public List<TicketMetadataItem> getVisibilities() {
        return visibilities;
    }

    public ArrayList<TicketMetadataItem> getMilestones() {
        return milestones;
    }

    public void setMilestones(ArrayList<TicketMetadataItem> milestones) {
        this.milestones = milestones;
    }

    public ArrayList<TicketMetadataItem> getInvestigationDrivers() {
        return investigationDrivers;
    }

    public void setInvestigationDrivers(ArrayList<TicketMetadataItem> investigationDrivers) {
        this.investigationDrivers = investigationDrivers;
    }

    public List<TicketMetadataItem> getChangeReasons() {
        return changeReasons;
    }

    public ArrayList<TicketMetadataItem> getViewAccesses() {
        return viewAccesses;
    }

    public void setViewAccesses(ArrayList<TicketMetadataItem> viewAccesses) {
        this.viewAccesses = viewAccesses;
    }

    public List<DocumentType> getDocumentTypes() {
        return documentTypes;
    }

    public ArrayList<TicketMetadataItem> getLanguages() {
        return languages;
    }

    /**
     * Always returns a new list, empty when languages is null, holding each item's label in list
     * order; duplicate and null labels are kept as they are. Example: items labelled English and
     * French give a list of English and French.
     */
    public ArrayList<String> getLanguageLabels() {
        ArrayList<String> languageLabels = new ArrayList<>();
        if(getLanguages() != null) {
            for (TicketMetadataItem language : getLanguages()) {
                languageLabels.add(language.getLabel());
            }
        }
        return languageLabels;
    }

    public AssetItemObject.Financial getCurrencyFields() {
        return currencyFields;
    }

    public Map<String, String[]> getOotbMapping() {
        return ootbMapping;
    }

    public void setOotbMapping(Map<String, String[]> ootbMapping) {
        this.ootbMapping = ootbMapping;
    }

    public Map<String, String> getAvailableValueFields() {
        return availableValueFields;
    }

    public void setAvailableValueFields(Map<String, String> availableValueFields) {
        this.availableValueFields = availableValueFields;
    }

    public List<String> getRequiredOOTBObjectName() {
        return requiredOOTBObjectName;
    }

    public void setRequiredOOTBObjectName(List<String> requiredOOTBObjectName) {
        this.requiredOOTBObjectName = requiredOOTBObjectName;
    }

    public List<WorkInfoType> getWorkinfoTypes() {
        return workinfoTypes;
    }

    public void setWorkinfoTypes(List<WorkInfoType> workinfoTypes) {
        this.workinfoTypes = workinfoTypes;
    }


    /**
     * Setter for documentTypes, declared apart from its getter; it stores the given list as is.
     */
    public void setDocumentTypes(List<DocumentType> documentTypes) {
        this.documentTypes = documentTypes;
    }

    public List<TicketMetadataItem> getSystemType() {
        return systemType;
    }

    public List<AssetRack> getTypeOfRacks() {
        return typeOfRacks;
    }

    public ConfigurationParameters getConfigurationParameters() {
        return configurationParameters;
    }

    public SystemConfigurations getSystemConfigurations() {
        return systemConfigurations;
    }

    public void setPrimaryCapabilities(List<TicketMetadataItem> primaryCapabilities) {
        this.primaryCapabilities = primaryCapabilities;
    }

    public void setVisibilities(List<TicketMetadataItem> visibilities) {
        this.visibilities = visibilities;
    }

    public void setChangeReasons(List<TicketMetadataItem> changeReasons) {
        this.changeReasons = changeReasons;
    }

    /**
     * Returned exactly as stored and may be null.
     */
    public String getApplyCognitiveForCategorization() {
        return applyCognitiveForCategorization;
    }

    public ArrayList<TicketMetadataItem> getBusinessJustifications() {
        return businessJustifications;
    }

    public String getApplyCognitiveForTemplates() {
        return applyCognitiveForTemplates;
    }
}
