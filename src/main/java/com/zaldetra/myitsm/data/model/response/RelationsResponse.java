/*
 * Response whose items wrap pages of Relation objects, with a filter that returns only the valid
 * ones.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Relation;

import java.util.ArrayList;
import java.util.List;

public class RelationsResponse extends Response<ResponseObjects<Relation>> {
    /**
     * Reads only the first page in items and ignores any later ones; returns an empty array, never
     * null, when nothing is there.
     */
    public Relation[] getRelations(Relation.Validator... validators) {
        if (items == null || items.length == 0 || items[0] == null || items[0].objects == null) {
            return new Relation[] {};
        }
        List<Relation> filtered = new ArrayList<>();
        for (Relation relation : items[0].objects) {
            // Drops null entries, then keeps each relation that passes isValid for the validators
            // given.
            if (relation != null && relation.isValid(validators)) {
                filtered.add(relation);
            }
        }
        return filtered.toArray(new Relation[filtered.size()]);
    }
}
