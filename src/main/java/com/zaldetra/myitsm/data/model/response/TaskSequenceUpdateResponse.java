/*
 * Turns a task-sequence update reply into an array of relations, keeping only those that pass
 * every validator passed in.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Relation;

import java.util.ArrayList;
import java.util.List;

public class TaskSequenceUpdateResponse extends Response<ResponseObject<Relation>> {

    public Relation[] getRelations(Relation.Validator... validators) {
        // A missing or empty first item yields an empty array, never null, so callers can loop
        // over the result without a check.
        if (items == null || items.length == 0 || items[0] == null || items[0].responseObject == null) {
            return new Relation[0];
        }

        List<Relation> result = new ArrayList<>();
        Relation relation;
        // Example: three items whose second has a null responseObject give at most two relations,
        // and fewer if isValid rejects any of them.
        for (ResponseObject<Relation> item : items) {
            relation = item.responseObject;
            if (relation != null && relation.isValid(validators)) {
                result.add(relation);
            }
        }

        return result.toArray(new Relation[result.size()]);
    }

}
