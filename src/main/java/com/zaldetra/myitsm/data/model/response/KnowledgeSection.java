/*
 * Describes one section of a knowledge article. Equality covers all five fields, and the sort
 * order comes from the order field alone. equals and hashCode use the same fields, so equal
 * sections always hash alike.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * Object representing the KnowledgeSection for the KnowledgeArticle
 */
public class KnowledgeSection implements Serializable, Comparable<KnowledgeSection> {

    public String name;
    public String label;
    public String snippet;
    public Integer order;
    public int embeddedImageLimit;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || KnowledgeSection.class != o.getClass()) return false;

        KnowledgeSection that = (KnowledgeSection) o;

        if (embeddedImageLimit != that.embeddedImageLimit) return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (label != null ? !label.equals(that.label) : that.label != null)
            return false;
        if (snippet != null ? !snippet.equals(that.snippet) : that.snippet != null)
            return false;
        return !(order != null ? !order.equals(that.order) : that.order != null);

    }

    @Override
    public int hashCode() {
        // Each field is folded in with the multiplier 31, and a null field counts as 0;
        // embeddedImageLimit is added as its raw int.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (snippet != null ? snippet.hashCode() : 0);
        result = 31 * result + (order != null ? order.hashCode() : 0);
        result = 31 * result + embeddedImageLimit;
        return result;
    }

    @Override
    public int compareTo(KnowledgeSection otherObject) {
        // A null argument, or one with no order, returns -1 so this section sorts first. Otherwise
        // a null order on this section returns 1 and places it after.
        if (otherObject == null || otherObject.order == null) {
            return -1;
        } else if (this.order == null) {
            return 1;
        }
        // The difference of the two orders gives the sign. For example, orders 2 and 5 give -3, so
        // the section with order 2 sorts first.
        return this.order.intValue() - otherObject.order.intValue();
    }
}
