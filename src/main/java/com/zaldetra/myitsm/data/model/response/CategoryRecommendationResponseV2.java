/*
 * Response typed on CategoryRecommendation, adding no members of its own.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.CategoryRecommendation;

public class CategoryRecommendationResponseV2 extends Response<CategoryRecommendation>
{

}
