/*
 * Counts the active filter criteria for a global search restricted to knowledge articles. List
 * criteria add their size, while source and companies add one each when set.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.AdvancedSearchStatus;
import com.zaldetra.myitsm.data.model.TicketType;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSearchFilterModel extends GlobalSearchFilterModel {

    public KnowledgeSearchFilterModel() {
        // The type list always starts with only the knowledge-article type, so searches through
        // this model are confined to articles.
        types = new ArrayList<>();
        types.add(TicketType.KNOWLEDGE_ARTICLE);
    }

    @Override
    public int getCheckedItemCount() {
        List<AdvancedSearchStatus> statusMappings = getStatusMappings();
        int count = 0;
        if (statusMappings != null) {
            // With 2 statuses, a source, 3 categories and companies set, the total is 2 + 1 + 3 +
            // 1 = 7.
            count += getStatusMappings().size();
        }
        if (getSource() != null) {
            count++;
        }
        if (getCategory() != null) {
            count += getCategory().size();
        }
        // Companies add one no matter how many are chosen, unlike statuses and categories.
        if (getSearchCompanies() != null) {
            count++;
        }
        return count;
    }
}
