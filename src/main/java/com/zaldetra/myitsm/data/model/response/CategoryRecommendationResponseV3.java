/*
 * Response wrapping ResponseObjects of string arrays. Both helpers look only at the first wrapper;
 * they return null or false when items is null or empty, and getResultList casts resultList to
 * String[][].
 */
package com.zaldetra.myitsm.data.model.response;

public class CategoryRecommendationResponseV3 extends Response<ResponseObjects<String[]>>
{
    public String[][] getResultList()
    {
        if (items != null && items.length > 0)
        {
            return (String[][]) items[0].resultList;
        }
        return null;
    }

    @Override
    public boolean isExceedsChunkSize()
    {
        if (items != null && items.length > 0)
        {
            return items[0].exceedsChunkSize;
        }
        return false;
    }

}
