/*
 * Describes one category field: its name and label, the attributes it depends on, and the ordered
 * tier descriptors it is made of. Each descriptor names its own dependency. The getters return the
 * stored lists themselves, so a caller that edits a returned list edits this object.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.List;

public class CategoryMetaData implements Serializable{

    public List<String> dependAttributes;
    public String label;
    /**
     * Each entry is a CategoryTierMetaData carrying its own name, label and dependAttribute.
     */
    public List<CategoryTierMetaData> listOfTiers;
    /**
     * Plain strings, unlike listOfTiers, which holds full tier descriptors.
     */
    public List<String> listOfTiersToShow;
    public String name;

    public List<String> getDependAttributes() {
        return dependAttributes;
    }

    public String getLabel() {
        return label;
    }

    public List<CategoryTierMetaData> getListOfTiers() {
        return listOfTiers;
    }

    public List<String> getListOfTiersToShow() {
        return listOfTiersToShow;
    }

    public String getName() {
        return name;
    }

    public void setDependAttributes(List<String> dependAttributes) {
        this.dependAttributes = dependAttributes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListOfTiers(List<CategoryTierMetaData> listOfTiers) {
        this.listOfTiers = listOfTiers;
    }

    public void setListOfTiersToShow(List<String> listOfTiersToShow) {
        this.listOfTiersToShow = listOfTiersToShow;
    }

    public void setName(String name) {
        this.name = name;
    }
}
