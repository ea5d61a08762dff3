/*
 * Contract for any item that can expose its list of categorizations.
 */
package com.zaldetra.myitsm.data.model.response;

import java.util.List;

public interface CategorizedItem
{
    List<Categorization> getCategorizations();
}
