/*
 * Response typed on two-dimensional string arrays, with an extra categorizationMethod string and
 * its getter.
 */
package com.zaldetra.myitsm.data.model.response;

public class CategoryRecommendationResponse extends Response<String[][]>
{
    public String categorizationMethod;

    public String getCategorizationMethod()
    {
        return categorizationMethod;
    }
}
