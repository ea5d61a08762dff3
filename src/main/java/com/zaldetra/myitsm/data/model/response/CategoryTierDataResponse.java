/*
 * Response over string arrays. getTierData returns only the first item, or null when items is null
 * or empty.
 */
package com.zaldetra.myitsm.data.model.response;

public class CategoryTierDataResponse extends Response<String[]>
{
    public String[] getTierData()
    {
        if (items != null && items.length > 0)
        {
            return items[0];
        }
        return null;
    }
}
